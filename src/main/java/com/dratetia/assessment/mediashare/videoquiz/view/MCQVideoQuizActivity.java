/*
 * Hosts a multiple-choice video quiz. onCreate reads the launch extras, builds the presenter and
 * asks it to load the quiz, and the presenter reports back through the QuizView methods. showQuiz
 * chooses a player fragment from the video's source and URL. The answer, question and submit
 * callbacks are forwarded to the presenter with the ids stored from the intent. Feedback passed to
 * logEvent is kept and returned as the activity result when the quiz finishes. Missing extras lead
 * to an error dialog that closes the screen.
 */
package com.dratetia.assessment.mediashare.videoquiz.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.appcompat.app.ActionBar;

import com.dratetia.assessment.AssessmentSdk;
import com.dratetia.assessment.R;
import com.dratetia.assessment.activity.BaseFinishableActivity;
import com.dratetia.assessment.mediashare.videoquiz.data.VideoQuiz;
import com.dratetia.assessment.mediashare.videoquiz.mcq.VideoMcqFragment;
import com.dratetia.assessment.mediashare.videoquiz.mcq.YouTubeVideoMcqFragment;
import com.dratetia.assessment.mediashare.videoquiz.presenter.MCQVideoQuizPresenterImpl;
import com.dratetia.assessment.mediashare.videoquiz.presenter.QuizView;
import com.dratetia.assessment.mediashare.videoquiz.util.MediaHelper;
import com.dratetia.assessment.mediashare.videoquiz.widget.VideoQuizFragment;
import com.dratetia.assessment.utils.DialogHelper;
import com.dratetia.assessment.utils.UiUtils;
import com.dratetia.assessment.utils.ViewUtils2;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * This class implements the MCQVideoQuizActivity extending BaseFinishableActivity.
 */
public class MCQVideoQuizActivity extends BaseFinishableActivity implements QuizView, com.dratetia.assessment.mediashare.videoquiz.QuizView {
    //region member variables
    private String courseId;
    private String assessmentId;
    private String assignmentId;
    private String assignmentTitle;
    private String quizStatus;
    private String itemId;
    private ProgressBar progressBar;
    private View toolbarShadow;
    private HashMap<String, String> feedbackMap;
    private ScrollView errorView;
    private VideoQuizFragment quizFragment;
    private MCQVideoQuizPresenterImpl presenter;
    //endregion

    //region view actions
    private DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (MCQVideoQuizActivity.this.presenter != null) {
                MCQVideoQuizActivity.this.presenter.onDestroy();
            }
            MCQVideoQuizActivity.this.finish();
        }
    };
    //endregion

    public static Intent createIntent(Context context, String courseId, String assessmentId, String assignmentId, String assignmentTitle, String quizStatus, String itemID) {
        Intent intent = new Intent(context, MCQVideoQuizActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra("courseId", courseId);
        intent.putExtra("assessmentId", assessmentId);
        intent.putExtra("assignmentId", assignmentId);
        intent.putExtra("assignmentTitle", assignmentTitle);
        intent.putExtra("quizStatus", quizStatus);
        intent.putExtra("itemId", itemID);
        intent.putExtras(bundle);
        return intent;
    }

    private void initViews() {
        progressBar = findViewById(R.id.progress_bar);
        toolbarShadow = findViewById(R.id.toolbar_shadow);
        errorView = findViewById(R.id.boclip_error);

        // The activity is passed twice, once for each QuizView interface it implements, along with
        // its lifecycle. loadQuiz uses the id fields, so initViews must run only after onCreate
        // has read them.
        presenter = new MCQVideoQuizPresenterImpl(this, this, getLifecycle());
        presenter.loadQuiz(courseId, assessmentId, assignmentId, assignmentTitle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tdx_video_quiz);

        Intent callingIntent = getIntent();
        // Without extras, neither the views nor the presenter are set up, and only the error
        // dialog is shown.
        if (callingIntent != null && callingIntent.getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            courseId = bundle.getString("courseId");
            assessmentId = bundle.getString("assessmentId");
            assignmentId = bundle.getString("assignmentId");
            assignmentTitle = bundle.getString("assignmentTitle");
            quizStatus = bundle.getString("quizStatus");
            itemId = bundle.getString("itemId");
            initViews();
            setupToolbar();
        } else {
            showError(R.string.label_server_error, R.string.message_server_error);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Also restyles the toolbar title; null titles only go to the superclass.
        if (getSupportActionBar() != null && title != null) {
            setToolbarTitleBlack(String.valueOf(title));
        }
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setHomeAsUpIndicator(R.drawable.all_backicon_18dp);
            actionbar.setHomeActionContentDescription(R.string.a11y_close);
            setToolbarTitleBlack(getString(R.string.video_quiz));
        }
    }

    @Override
    public void setLoading(boolean b) {

    }

    @Override
    public void showProgress() {
        ViewUtils2.showView(progressBar);
    }

    @Override
    public void hideProgress() {
        ViewUtils2.hideView(progressBar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showQuiz(VideoQuiz videoquiz2, int lastQuestionViewed) {

        // Videos whose source is BOCLIP, in any letter case, are not played. The error layout is
        // shown instead, and the progress bar and toolbar shadow are hidden.
        if (videoquiz2 != null && videoquiz2.video != null && "BOCLIP".equalsIgnoreCase(videoquiz2.video.source)) {
            errorView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            toolbarShadow.setVisibility(View.GONE);
        } else {
            // Skips attaching a fragment when the activity is already finishing or destroyed, for
            // example when loading completes after the user has left.
            if (videoquiz2 != null && videoquiz2.video != null && !isFinishing() && !isDestroyed()) {

                String youtubeId = MediaHelper.getYoutubeVideoId(videoquiz2.video.url);
                // A URL from which MediaHelper extracts a non-empty YouTube id gets the YouTube
                // fragment. Any other URL gets the generic video fragment.
                if (!TextUtils.isEmpty(youtubeId))
                    quizFragment = new YouTubeVideoMcqFragment();
                else
                    quizFragment = new VideoMcqFragment();

                // The fragment is placed in the container first; setQuiz then hands it the quiz
                // and the index of the last question viewed, so it can resume from there.
                UiUtils.replaceFragmentInternal(this, quizFragment, false, R.id.container);
                quizFragment.setQuiz(videoquiz2, lastQuestionViewed, false);
            }
        }
    }

    @Override
    public boolean checkAnswers(Map<String, Set<String>> map) {
        // The answer map is not used. Submission relies only on the ids from the intent, and the
        // method always returns true.
        presenter.submitQuiz(courseId, assessmentId, assignmentId, assignmentTitle, quizStatus, itemId);
        return true;
    }

    @Override
    public void clearAnswers() {
    }

    @Override
    public boolean matchesChoices(String blockId, Set<String> choices) {
        String answer = null;
        if (choices != null && choices.size() > 0) {
            // Only the first element the set yields is sent. A null or empty set submits a null
            // answer.
            answer = String.valueOf(choices.toArray()[0]);
        }
        presenter.submitAnswer(courseId, assessmentId, blockId, answer);
        return true;
    }

    @Override
    public void markAnswer(String s, int i) {

    }

    @Override
    public void showHint(int i, String s) {

    }

    @Override
    public void showMessage(String s) {
        // The message string is treated as the id of the last viewed question and saved through
        // the presenter.
        presenter.saveLastViewedQuestion(courseId, assessmentId, s);
    }

    @Override
    public void onQuizFinished() {
        // A result is set only if logEvent has stored feedback. Otherwise the activity finishes
        // without calling setResult, so the caller gets Android's default canceled result.
        if (feedbackMap != null)
            sendResult();
        finish();
    }

    @Override
    public void onAnswerSaved() {
        if (quizFragment != null)
            quizFragment.onAnswerSaved();
    }

    private void sendResult() {
        Intent returnIntent = new Intent();
        // The caller receives the stored feedback map under "eventValue", with "eventType" set to
        // media_share.
        returnIntent.putExtra("eventValue", feedbackMap);
        returnIntent.putExtra("eventType", "media_share");
        setResult(Activity.RESULT_OK, returnIntent);
    }


    @Override
    public void logEvent(HashMap<String, String> eventValue) {
        // Null values are ignored, so earlier feedback is kept. A later non-null map replaces it.
        if (eventValue != null)
            feedbackMap = eventValue;
    }

    @Override
    public void logBundleEvent(Bundle eventValue) {
        // Bundle events bypass the stored feedback and go straight to SDK tracking, tagged with
        // the course id.
        AssessmentSdk.getInstance().trackEvent(eventValue, courseId, "media_share");
    }

    @Override
    public void showError(Throwable throwable) {

    }

    @Override
    public void showError(int titleId, int messageId) {
        // Both strings are resolved from the resource ids. The exitListener tears down the
        // presenter and finishes the activity.
        DialogHelper.getInstance().showDialogWithListener(this, this.getString(titleId), this.getString(messageId), exitListener, DialogHelper.DialogType.OTHERS, false);
    }
}
