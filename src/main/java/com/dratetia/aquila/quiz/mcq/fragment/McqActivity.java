/*
 * Runs a multiple-choice quiz as an abstract activity that shows one question fragment at a time
 * in the container frame. The subclass supplies the data set through loadDataSet or bindDataSet
 * and receives every analytics event through logEvent. Each event bundle carries the content id,
 * title and component version. Answer callbacks from the fragment become SELECT and ANSWER events,
 * and onContentReady advances or finishes based on a stored last-question flag. questionPosition
 * and that flag are the shared state, and both are saved across recreation.
 */
package com.dratetia.aquila.quiz.mcq.fragment;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dratetia.aquila.common.ComponentVersion;
import com.dratetia.aquila.common.InteractionEvent;
import com.dratetia.aquila.common.analytics.AnalyticsMetadata;
import com.dratetia.altair.sdk.base.BaseActivity;
import com.dratetia.aquila.quiz.R;
import com.dratetia.aquila.quiz.common.BaseQuizFragment;
import com.dratetia.aquila.quiz.mcq.data.Body;
import com.dratetia.aquila.quiz.mcq.data.Content;
import com.dratetia.aquila.quiz.mcq.data.McqDataSet;
import com.dratetia.aquila.quiz.mcq.data.Part;

import java.util.List;

/**
 * Used to show Multiple Choice Question(MCQ).
 *
 */
public abstract class McqActivity extends BaseActivity implements BaseQuizFragment.Listener {

    protected FrameLayout containerFrame;
    protected ProgressBar progressBar;
    protected Toolbar toolbar;
    protected TextView toolbarTitle;

    /**
     * Zero-based index into the data set's parts, used for the content and the 1-based title.
     */
    private int questionPosition = 0;
    /**
     * Recomputed each time a question fragment is created. onContentReady relies on it alone to
     * choose between advancing and finishing.
     */
    private boolean isLastQuestion = false;
    private AnalyticsMetadata tracker;
    private McqDataHolderFragment dataHolder;
    private McqDataSet dataSet;

    /**
     * Adds content_id and content_title, empty when missing, then any action properties, then the
     * component version. Later puts win, so action properties can replace the id or title but not
     * the version key.
     */
    private Bundle createComponentBundle(final Bundle actionProperties) {
        final Bundle componentBundle = new Bundle();
        componentBundle.putString("content_id", (dataSet != null && dataSet.id != null) ? dataSet.id : "");
        componentBundle.putString("content_title", (dataSet != null && dataSet.title != null) ? dataSet.title : "");
        if (null != actionProperties) {
            componentBundle.putAll(actionProperties);
        }
        componentBundle.putString(ComponentVersion.COMPONENT_VERSION.propertyName, ComponentVersion.COMPONENT_VERSION.propertyValue);
        return componentBundle;
    }

    private BaseQuizFragment createQuestionFragment() {
        isLastQuestion = false;
        // With 4 questions, position 3 gives 3 + 1 == 4 and marks the last question; the flag is
        // kept on the activity as well as passed to the fragment.
        if (questionPosition + 1 == dataSet.noOfQuestions()) {
            isLastQuestion = true;
        }
        return McqCardFragment.newInstance(getCurrentContent(), isLastQuestion);
    }

    /**
     * Null when the data set, body or parts are missing; otherwise it reads the part at
     * questionPosition, so the position must be below the list size.
     */
    private Content getCurrentContent() {
        Content content = null;
        if (dataSet != null && dataSet.body != null && dataSet.body.parts != null) {
            final List<Part> mcqItems = dataSet.body.parts;
            content = mcqItems.get(questionPosition).getMultiChoiceContent();
        }
       return content;
    }

    /**
     * Toolbar title with the questionPosition increased by 1 to show 1-based result.
     */
    @NonNull
    private String getToolbarTitle() {
        // Index 1 of 5 questions gives the format arguments 2 and 5; dataSet must be bound first.
        return getString(R.string.mcq_toolbar_title, questionPosition + 1, dataSet.noOfQuestions());
    }

    /**
     * Increments first so the new fragment, the last flag and the title all use the next index.
     */
    private void advanceQuestion() {
        //Moving to next question
        questionPosition += 1;
        if (questionPosition <= dataSet.noOfQuestions()) {
            showQuestion(createQuestionFragment());
            refreshTitle();
        }
    }

    /**
     * Every swap animates, including the first question, and the title is set before the
     * transaction.
     */
    private void showQuestion(BaseQuizFragment fragment) {
        if (fragment == null) {
            return;
        }
        setTitle(getToolbarTitle());
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.aquila_slide_in_right,
                R.anim.aquila_slide_out_left,
                R.anim.aquila_slide_in_left,
                R.anim.aquila_slide_out_right);
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }

    /**
     * Sends no extra properties, but createComponentBundle still adds the id, title and version.
     */
    private void trackSimpleAction(InteractionEvent action) {
        trackActionWithData(action, null);
    }

    private void trackActionWithData(InteractionEvent action, Bundle actionData) {
        logEvent(action, createComponentBundle(actionData), tracker);
    }

    @Override
    public void finish() {
        trackSimpleAction(InteractionEvent.CLOSE);
        super.finish();
    }

    /**
     * Invalidating the options menu lets it be rebuilt for the new question.
     */
    private void refreshTitle() {
        setTitle(getToolbarTitle());
        supportInvalidateOptionsMenu();
    }

    protected void setupToolbar() {
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            final boolean enableUpButton = true;
            actionBar.setDisplayShowHomeEnabled(enableUpButton);
            actionBar.setDisplayHomeAsUpEnabled(enableUpButton);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
            actionBar.setHomeActionContentDescription(R.string.a11y_close);

            final View shadow = findViewById(R.id.toolbar_shadow);
            // View elevation arrived in API 21, so older versions show a separate shadow view
            // under the toolbar instead.
            if (shadow != null && Build.VERSION.SDK_INT < 21) {
                shadow.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        containerFrame.setVisibility(View.GONE);
    }

    /**
     * Leaves both the progress bar and the container hidden; bindDataSet uses this when it
     * receives null.
     */
    protected void hideContent() {
        progressBar.setVisibility(View.GONE);
        containerFrame.setVisibility(View.GONE);
    }

    protected void showContent() {
        progressBar.setVisibility(View.GONE);
        containerFrame.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mcq);
        containerFrame = (FrameLayout) findViewById(R.id.container);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);

        final FragmentManager fragmentManager = getSupportFragmentManager();

        if (savedInstanceState == null) {
            //Create dataholder fragment if activity is first launched
            dataHolder = McqDataHolderFragment.newInstance();
            final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(dataHolder, "mcqActivity.dataHolder");
            fragmentTransaction.commit();
        } else {
            //Find dataholder fragment if activity is re-launched
            dataHolder = (McqDataHolderFragment) fragmentManager.findFragmentByTag("mcqActivity.dataHolder");
        }

        setupToolbar();
    }

    // ------------------------ Data Loading ----------------------------------

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Asked again on every creation. Null keeps the progress bar up until bindDataSet receives
        // a data set.
        dataSet = loadDataSet();

        if (dataSet == null) {
            showLoading();
        } else {
            bindDataSet(dataSet);
        }
    }

    /**
     * Subclass hook; returning null defers the quiz until a later bindDataSet call.
     */
    protected abstract McqDataSet loadDataSet();

    protected void bindDataSet(final McqDataSet mcqDataSet) {
        dataSet = mcqDataSet;

        if (mcqDataSet != null) {
            tracker = AnalyticsMetadata.of(mcqDataSet.id, mcqDataSet.title);
            showContent();
            // This tracker replaces the one built above, turning a missing id or title into an
            // empty string.
            tracker = AnalyticsMetadata.of(mcqDataSet.id != null ? mcqDataSet.id : "",
                    mcqDataSet.title != null ? mcqDataSet.title : "");
            trackSimpleAction(InteractionEvent.OPEN);
            refreshTitle();

            final FragmentManager fragmentManager = getSupportFragmentManager();
            // A question is created only when the container is empty, so a fragment restored after
            // recreation stays in place.
            if (fragmentManager.findFragmentById(R.id.container) == null) {
                showQuestion(createQuestionFragment());
            }

        } else {
            hideContent();
        }
    }
    // ------------------------ Data Loading ends here ----------------------------------

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        outState.putInt("mcqActivity.questionPosition", questionPosition);
        // The flag is saved because no new fragment is created after recreation to recompute it.
        outState.putBoolean("mcqActivity.isLastQuestion", isLastQuestion);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Runs before onPostCreate, so the title refreshed while binding uses the restored index.
        questionPosition = savedInstanceState.getInt("mcqActivity.questionPosition");
        isLastQuestion = savedInstanceState.getBoolean("mcqActivity.isLastQuestion");
    }
    // ------------------------ Listener methods ----------------------------------

    @Override
    public void setTitle(final CharSequence title) {
        // Null or empty titles clear the custom toolbar title view.
        toolbarTitle.setText(TextUtils.isEmpty(title) ? null : title);
    }

    @Override
    public void onAnswerSelected(String questionId, String answerText, boolean isCorrect) {
        // Only correct selections are logged, as SELECT with the question id and answer text.
        if (isCorrect) {
            final Bundle eventProperties = new Bundle();
            eventProperties.putString("question_id", questionId);
            eventProperties.putString("current_item_title", answerText);
            trackActionWithData(InteractionEvent.SELECT, eventProperties);
        }
    }

    @Override
    public void onOptionSelected(String questionId, String answerText, boolean isCorrect) {
        // Every answer is logged as ANSWER, with correctness sent as an int; a wrong answer gives
        // attempt_correctness 0.
        final int isAttemptCorrect = isCorrect ? 1 : 0;
        final Bundle eventProperties = new Bundle();
        eventProperties.putInt("attempt_correctness", isAttemptCorrect);
        eventProperties.putString("question_id", questionId);
        eventProperties.putString("current_item_title", answerText);
        trackActionWithData(InteractionEvent.ANSWER, eventProperties);
    }

    @Override
    public void onContentReady(String questionId) {
        // Uses the stored flag rather than the count; with 4 questions, position 3 finishes the
        // quiz.
        if (!isLastQuestion) {
            advanceQuestion();
        } else {
            finish();
        }
    }

    /**
     * Track analytics events needed by McqActivity
     *
     * @param action      interaction to track
     * @param componentProperties bundled metadata information
     * @param analyticsMetadata analytics metadata used to build the attributes.
     */
    public abstract void logEvent(@NonNull InteractionEvent action,
                                  @NonNull Bundle componentProperties,
                                  @NonNull AnalyticsMetadata analyticsMetadata);

    /**
     * Retained fragment that survives configuration changes
     */
    public static class McqDataHolderFragment extends Fragment {
        static McqDataHolderFragment newInstance() {
            final McqDataHolderFragment fragment = new McqDataHolderFragment();
            // setRetainInstance keeps the same instance across configuration changes instead of
            // destroying it with the activity.
            fragment.setRetainInstance(true);
            return fragment;
        }
    }
}
