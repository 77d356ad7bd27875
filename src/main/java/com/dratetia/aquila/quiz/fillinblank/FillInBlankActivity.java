/*
 * Abstract activity that shows one fill-in-the-blank item and reports interactions through the
 * subclass's dispatchEvent. onCreate binds the views, then onPostCreate asks the subclass for the
 * item through loadBlank. A null result shows the spinner until the subclass calls bindContent.
 * bindBlank gathers MathML fallback image URLs and requests each from Picasso's cache. The content
 * appears when the target with the last index reports back, or at once when there are no images.
 * Answer changes are serialized to JSON and sent as SUBMIT events. OPEN and CLOSE events carry the
 * same extras built by buildExtras.
 */
package com.dratetia.aquila.quiz.fillinblank;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.dratetia.aquila.common.ComponentVersion;
import com.dratetia.aquila.common.InteractionEvent;
import com.dratetia.aquila.common.analytics.AnalyticsMetadata;
import com.dratetia.aquila.common.data.Content;
import com.dratetia.altair.sdk.base.BaseActivity;
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;
import com.dratetia.aquila.quiz.R;
import com.dratetia.aquila.quiz.common.SpanImageTarget;
import com.dratetia.aquila.quiz.fillinblank.data.Choices;
import com.dratetia.aquila.quiz.fillinblank.data.FibContent;
import com.dratetia.aquila.quiz.fillinblank.data.FillInBlank;
import com.dratetia.aquila.quiz.fillinblank.ui.widget.AnswerCardView;
import com.dratetia.aquila.quiz.fillinblank.ui.widget.QuestionCardView;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class FillInBlankActivity extends BaseActivity implements AnswerCardView.Callback2 {

    protected ProgressBar progressBar;
    protected Toolbar toolbar;
    protected MathMlTextView titleView;
    protected QuestionCardView questionCard;
    protected AnswerCardView answerCard;
    /**
     * Set to this activity in onCreate and passed to Picasso for every image request.
     */
    private Context context;

    private FillInBlank blank;
    private AnalyticsMetadata contentInfo;
    /**
     * Maps a content or fallback-image id to its image URL. Repeated ids collapse into one entry,
     * so its size counts distinct ids, not blanks.
     */
    private HashMap<String, String> mathMlImages = new HashMap<String, String>();
    /** Strong references to image targets, which the image library holds only weakly. */
    private final List<SpanImageTarget> imageTargets = new ArrayList<SpanImageTarget>();
    /**
     * Index handed to the next image target. The target whose index equals mathMlImages.size() - 1
     * is the one that displays the content.
     */
    private int blankIndex;

    /**
     * content_id is empty when there is no item or id. Caller extras are copied afterwards and can
     * overwrite it, while the component version is written last so it always wins.
     */
    private Bundle buildExtras(Bundle extras) {
        Bundle bundle = new Bundle();
        String contentId = "";
        if (blank != null && blank.id != null) {
            contentId = blank.id;
        }
        bundle.putString("content_id", contentId);
        if (extras != null) {
            bundle.putAll(extras);
        }
        bundle.putString(ComponentVersion.COMPONENT_VERSION.propertyName, ComponentVersion.COMPONENT_VERSION.propertyValue);
        return bundle;
    }

    /**
     * Returns null when selectedChoiceMap is null. For selections q1 to a and q2 to b with
     * correctness q1 true and q2 false, it yields an entry for q1 with answer a and true, one for
     * q2 with answer b and false, then a final element with correctness false. Entry order follows
     * HashMap iteration.
     */
    private String buildResponseJson(HashMap<String, Choices> selectedChoiceMap, HashMap<String, Boolean> correctnessMap){
        String answerString = null;
        if(selectedChoiceMap != null){
            JSONArray answerArray = new JSONArray();
            Iterator it = selectedChoiceMap.entrySet().iterator();
            while (it.hasNext()) {
                HashMap.Entry<String, Choices> pair = (HashMap.Entry) it.next();
                String questionId = pair.getKey();
                Choices choice = pair.getValue();
                boolean isCorrect = false;
                // A question missing from correctnessMap is recorded as incorrect.
                if (correctnessMap != null && correctnessMap.containsKey(questionId)) {
                    isCorrect = correctnessMap.get(questionId);
                }
                JSONObject json = new JSONObject();
                try {
                    json.put("questionId", questionId == null ? "" : questionId);
                    json.put("answerId", choice.id == null ? "" : choice.id);
                    json.put("correctness", isCorrect);
                } catch (JSONException e) {

                    e.printStackTrace();
                }
                answerArray.put(json);
            }

            JSONObject overallResult = new JSONObject();
            try {
                // Overall correctness is true only when no answer is false, so an empty map gives
                // true. A null map gives an empty string instead of a boolean.
                overallResult.put("correctness", correctnessMap == null ? "": !correctnessMap.containsValue(false));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            answerArray.put(overallResult);
            answerString = answerArray.toString();
        }
        return answerString;
    }

    private void bindBlank(FillInBlank fillInBlank) {
        if(fillInBlank.getQuestionContent() != null && !fillInBlank.getQuestionContent().isEmpty()) {
            for (Content question : fillInBlank.getQuestionContent()) {
                // Question content is keyed by its own id with the fallback image's src, whereas
                // blank content below is keyed by the fallback image's id with its media URL.
                if(question != null && question.type != null && "mathML".equalsIgnoreCase(question.type)){
                    mathMlImages.put(question.id, question.fallbackImage.src());
                }
            }
        }
        if(fillInBlank.getFibContent() != null && !fillInBlank.getFibContent().isEmpty()) {
            for (FibContent fibContent : fillInBlank.getFibContent()) {
                if(fibContent != null && fibContent.type != null && "mathML".equalsIgnoreCase(fibContent.type)){
                    mathMlImages.put(fibContent.fallbackImage.id, fibContent.getMediaUrl());
                }
            }
        }
        if(mathMlImages.size() > 0) {
            for (Map.Entry<String, String> image : mathMlImages.entrySet()) {
                Picasso picasso = Picasso.with(context);
                RequestCreator requestCreator = picasso.load(image.getValue());
                // OFFLINE makes Picasso skip the network and use only its caches on this first
                // attempt.
                requestCreator.networkPolicy(NetworkPolicy.OFFLINE);
                SpanImageTarget target = createImageCallback(blankIndex, image.getValue());
                // Added to imageTargets before into() so the target stays reachable until its
                // callback runs.
                imageTargets.add(target);
                requestCreator.into(target);
                blankIndex++;
            }
        } else {
            // Without images the content is shown immediately; the image path does the same work
            // in onBitmapLoaded.
            String contentId = "";
            if (fillInBlank.id != null) {
                contentId = fillInBlank.id;
            }
            String title = "";
            if (fillInBlank.title != null) {
                title = fillInBlank.title;
            }
            // Set before OPEN so that event carries this content's metadata. The image path sets
            // it in the image callback.
            contentInfo = AnalyticsMetadata.of(contentId, title);
            sendEvent(InteractionEvent.OPEN);
            showContent();
            questionCard.setValues(fillInBlank.getQuestionContent());
            answerCard.setValues(fillInBlank.body);
        }
    }


    private SpanImageTarget createImageCallback(final int finalIndex,  final String mathUrl){
        return new SpanImageTarget() {
            private boolean retried;

            @Override
            public void onBitmapFailed(Drawable drawable) {
                if (retried) {
                    onBitmapLoaded(null, null);
                    return;
                }
                retried = true;
                Picasso picasso = Picasso.with(context);
                RequestCreator requestCreator = picasso.load(mathUrl);
                // The retry uses this same target; a repeated failure continues without the image.
                requestCreator.into(this);
            }

            @Override
            public void onPrepareLoad(Drawable drawable) {
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                // Only the target carrying the last index triggers display, and the bitmap
                // argument is not used here. With three images given indexes 0, 1 and 2, the
                // target with index 2 shows the content.
                if(finalIndex == (mathMlImages.size() -1)){
                    contentInfo = AnalyticsMetadata.of(blank.id == null ? "" : blank.id, blank.title == null ? "" : blank.title);
                    sendEvent(InteractionEvent.OPEN);
                    showContent();
                    questionCard.setValues(blank.getQuestionContent());
                    answerCard.setValues(blank.body);
                }
            }
        };
    }

    private void sendEvent(InteractionEvent event) {
        sendEventWithExtras(event, null);
    }

    private void sendEventWithExtras(InteractionEvent event, Bundle extras) {
        // contentInfo is still null if an event is sent before the item is bound, for example a
        // CLOSE before loading finishes.
        dispatchEvent(event, buildExtras(extras), contentInfo);
    }

    protected abstract FillInBlank loadBlank();

    protected void setupToolbar() {
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
            actionBar.setHomeActionContentDescription(R.string.a11y_close);
            // show the toolbar shadow view before Lollipop
            View shadow = findViewById(R.id.toolbar_shadow);
            if (shadow != null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    shadow.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    protected void bindContent(FillInBlank fillInBlank) {
        blank = fillInBlank;
        // A null item hides the spinner and both cards, leaving nothing visible.
        if (fillInBlank != null) {
            bindBlank(fillInBlank);
        } else {
            hideContent();
        }
    }

    protected void hideContent() {
        progressBar.setVisibility(View.GONE);
        questionCard.setVisibility(View.GONE);
        answerCard.setVisibility(View.GONE);
    }

    public abstract void dispatchEvent(InteractionEvent interactionEvent, Bundle bundle, AnalyticsMetadata analyticsMetadata);

    @Override
    public void finish() {
        // CLOSE is sent before the activity finishes, using whatever contentInfo is set at that
        // moment.
        sendEvent(InteractionEvent.CLOSE);
        super.finish();
    }

    @Override
    public void onAnswersChanged(HashMap<String, Choices> selectedChoiceMap, HashMap<String, Boolean> correctnessMap) {
        Bundle bundle = new Bundle();
        // fib_response holds the JSON array from buildResponseJson, or null when no selections
        // were passed.
        bundle.putString("fib_response", buildResponseJson(selectedChoiceMap, correctnessMap));
        sendEventWithExtras(InteractionEvent.SUBMIT, bundle);
    }

    public void setTitleContent(List<Content> content) {
        titleView.setContent(content);
    }

    protected void showContent() {
        questionCard.setVisibility(View.VISIBLE);
        answerCard.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    protected void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        questionCard.setVisibility(View.GONE);
        answerCard.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fillinblank);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (MathMlTextView) findViewById(R.id.toolbar_title);
        questionCard = (QuestionCardView) findViewById(R.id.question_card);
        answerCard = (AnswerCardView) findViewById(R.id.answer_card);
        // The views and context must be set here because onPostCreate and the image callbacks use
        // them.
        context = this;
        setupToolbar();
        // Registers this activity so that answer changes reach onAnswersChanged.
        answerCard.setCallback(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after onCreate, so every view used by bindContent and showLoading
        // already exists.
        blank = loadBlank();
        if (blank == null) {
            showLoading();
        } else {
            bindContent(blank);
        }
    }
}
