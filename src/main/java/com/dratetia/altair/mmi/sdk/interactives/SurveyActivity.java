/*
 * Builds its views in code in onCreate: a toolbar, a progress bar and a scrolling column of cards.
 * onPostCreate asks the subclass for the survey; onSurveyLoaded, called then or later by the
 * subclass, fills the column with a header and question cards. The survey and metadata fields it
 * stores feed every analytics event. OPEN is logged on load, ATTEMPT on each card submission
 * through onSubmit, and CLOSE in finish, but only once a survey has loaded. Each event's bundle
 * comes from buildBundle.
 */
package com.dratetia.altair.mmi.sdk.interactives;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.ArraySet;

import com.dratetia.altair.mmi.sdk.R;
import com.dratetia.aquila.basics.survey.data.Question;
import com.dratetia.aquila.basics.survey.data.Survey;
import com.dratetia.aquila.basics.survey.data.SurveyContent;
import com.dratetia.aquila.basics.survey.ui.widget.QuestionCardView;
import com.dratetia.aquila.basics.survey.ui.widget.SurveyHeaderView;
import com.dratetia.aquila.common.ComponentVersion;
import com.dratetia.aquila.common.InteractionEvent;
import com.dratetia.aquila.common.analytics.AnalyticsMetadata;

import java.util.ArrayList;
import java.util.List;

/**
 * Base survey screen: the survey header and one card per question, each with its choices and a
 * submit button. Subclasses supply the survey, its questions and the analytics sink.
 */
public abstract class SurveyActivity extends AppCompatActivity implements QuestionCardView.SubmissionListener {

    private Toolbar toolbar;
    private ProgressBar progressBar;
    private LinearLayout cardContainer;
    /**
     * Set by onSurveyLoaded and null until then or after a null load; buildBundle and finish read
     * it.
     */
    private Survey survey;
    /**
     * Built from the survey's id and title on load and passed with each later event.
     */
    private AnalyticsMetadata metadata;

    /** The survey to show, or null when it is still being fetched (onSurveyLoaded follows). */
    protected abstract Survey loadSurvey();

    /** The question with the given urn, or null. */
    public abstract Question getQuestion(String questionUrn);

    /**
     * Receives every event this class logs (OPEN, ATTEMPT, CLOSE) with its bundle and metadata.
     */
    public abstract void logEventWithBundle(InteractionEvent event, Bundle bundle, AnalyticsMetadata metadata);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        toolbar = new Toolbar(this);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar = new ProgressBar(this);
        root.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ScrollView scrollView = new ScrollView(this);
        cardContainer = new LinearLayout(this);
        cardContainer.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(cardContainer, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 lets the card list fill the space left below the toolbar and
        // progress bar.
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        // The toolbar becomes the action bar, which gives it the up arrow below;
        // onOptionsItemSelected handles that arrow.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Runs after onCreate has built the views, so onSurveyLoaded can fill them right away.
        super.onPostCreate(savedInstanceState);
        // The subclass has read its extras by now; a null survey keeps the progress bar up.
        Survey loaded = loadSurvey();
        if (loaded != null) {
            onSurveyLoaded(loaded);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // The toolbar is null until onCreate creates it; super.setTitle still stores the title. A
        // null or empty title is shown as "".
        if (toolbar != null) {
            toolbar.setTitle(TextUtils.isEmpty(title) ? "" : title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Going through finish also logs CLOSE when a survey is shown.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Shows the survey; a null survey (failed fetch) leaves an empty screen. */
    protected void onSurveyLoaded(Survey survey) {
        // The progress bar hides even for a null survey, which leaves an empty screen.
        progressBar.setVisibility(View.GONE);
        // Clears earlier cards, so a second call replaces the content instead of adding to it.
        cardContainer.removeAllViews();
        // Assigned before the null check and the logging, because buildBundle reads this field. A
        // null call also clears an earlier survey, so finish then logs no CLOSE.
        this.survey = survey;
        if (survey == null) {
            return;
        }
        setTitle(survey.getTitle());
        metadata = AnalyticsMetadata.of(survey.getId(), survey.getTitle());
        logEventWithBundle(InteractionEvent.OPEN, buildBundle(), metadata);

        SurveyHeaderView header = new SurveyHeaderView(this);
        header.bindSurvey(survey, 0);
        cardContainer.addView(header);

        List<SurveyContent> questions = survey.questions();
        // A survey with no question list shows only its header.
        if (questions == null) {
            questions = new ArrayList<>();
        }
        for (int i = 0; i < questions.size(); i++) {
            SurveyContent content = questions.get(i);
            Question question = getQuestion(content.urn);
            if (question == null) {
                // Questions the subclass cannot resolve get no card, but i still counts them. With
                // contents [a, b, c] and b unresolved, the cards use getQuestionId(0) and
                // getQuestionId(2).
                continue;
            }
            QuestionCardView card = new QuestionCardView(this, null);
            card.bind(survey.getQuestionId(i), question, null, R.string.submit);
            // Submissions from each card come back to onSubmit.
            card.setSubmissionListener(this);
            cardContainer.addView(card);
        }
    }

    @Override
    public void onSubmit(String questionId, ArraySet<String> choicesSelected) {
        Bundle bundle = buildBundle();
        bundle.putString("question_id", questionId);
        if (choicesSelected != null) {
            // The set is copied into a list for the bundle; the "choices" key is left out when no
            // set is given.
            bundle.putStringArrayList("choices", new ArrayList<>(choicesSelected));
        }
        logEventWithBundle(InteractionEvent.ATTEMPT, bundle, metadata);
    }

    @Override
    public void onChoiceChanged(String questionId, String choiceId, boolean checked) {
    }

    @Override
    public void finish() {
        // CLOSE is logged only when a survey was shown; the up arrow also ends here.
        if (survey != null) {
            logEventWithBundle(InteractionEvent.CLOSE, buildBundle(), metadata);
        }
        super.finish();
    }

    private Bundle buildBundle() {
        Bundle bundle = new Bundle();
        // Both title and id fall back to "" while no survey is loaded.
        bundle.putString("content_title", survey != null ? survey.getTitle() : "");
        bundle.putString("content_id", survey != null ? survey.getId() : "");
        bundle.putString(ComponentVersion.COMPONENT_VERSION.propertyName,
                ComponentVersion.COMPONENT_VERSION.propertyValue);
        return bundle;
    }
}
