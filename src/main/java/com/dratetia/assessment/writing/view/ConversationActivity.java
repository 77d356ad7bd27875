/*
 * Hosts a shared-writing assignment screen. It reads the assignment from the launching intent and
 * keeps a retained headless WritingFragment that fetches writer details and submits entries. It
 * fills the container with either a response editor or a conversation list, depending on the quiz
 * status passed to showActivityContent. Child fragments report through the AssetActionListener
 * callbacks. The close, back, cancel and url exits first send an unload event through onRetry,
 * then set an OK result carrying the assignment ids and a user entry, then finish.
 */
package com.dratetia.assessment.writing.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dratetia.assessment.R;
import com.dratetia.assessment.activity.BackPressHandler;
import com.dratetia.assessment.activity.BaseFinishableActivity;
import com.dratetia.assessment.contract2.TotEventListener.ActionType;
import com.dratetia.assessment.contract2.TotEventListener.BrixType;
import com.dratetia.assessment.contract2.TotEventListener.ScreenType;
import com.dratetia.assessment.events.asset.AssetActionListener;
import com.dratetia.assessment.display.items.ContentSpanHelper;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.revelassessment.model.quiz.Activity;
import com.dratetia.assessment.revelassessment.model.quiz.QuizStatus;
import com.dratetia.assessment.utils.DialogHelper;
import com.dratetia.assessment.utils.ThemeSettings;
import com.dratetia.assessment.utils.ViewUtils2;
import com.dratetia.assessment.writing.presenter.WritingMode;

public class ConversationActivity extends BaseFinishableActivity implements AssetActionListener {

    /**
     * Tapping this view gives it focus and opens the soft keyboard; the listener is wired in
     * onCreate.
     */
    TextView commentsView;
    ProgressBar progressBar;

    private AssignmentAsset assignment;
    private String bookStatus;

    /**
     * Created on first launch and looked up by tag after recreation. It must be non-null before
     * onRetry, onMessage or the fetch check in onCreate run.
     */
    private WritingFragment dataFragment;

    /**
     * True only when the container fragment implements BackPressHandler and reports back as
     * blocked. It also hides the soft keyboard on every call, even when the exit goes ahead.
     */
    private boolean isFragmentBlockingExit() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        ViewUtils2.hideKeyboard(this);
        return fragment != null && fragment instanceof BackPressHandler && ((BackPressHandler) fragment).isBackBlocked();
    }

    /**
     * Only records the result; each caller calls finish() itself. Back, close and cancel pass an
     * empty user entry, while onUrl passes the received response.
     */
    private void setResultAndFinish(String response) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("courseId", assignment.getCourseId());
        resultIntent.putExtra("assessmentUrl", assignment.getAssessmentId());
        resultIntent.putExtra("activityUrl", assignment.getActivityId());
        resultIntent.putExtra("user_entry", response);
        setResult(RESULT_OK, resultIntent);
    }


    @Override
    public void onUrl(String response) {
        // onRetry is reused here only for its unload event, which must go out before the activity
        // finishes.
        onRetry();
        setResultAndFinish(response);
        finish();
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        final ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
            bar.setHomeActionContentDescription(R.string.a11y_close);
            // The assignment is null when the intent had no ASSIGNMENT extra, so the title falls
            // back to an empty string.
            setToolbarTitle(assignment != null ? assignment.getTitle() : "");
        }
    }

    @Override
    public void onAssetSelected(AssignmentAsset asset, CharSequence text, Bundle arguments) {

    }

    @Override
    public void onMessage(CharSequence text, Bundle arguments) {
        // Null or empty text is ignored, so the progress bar appears only when an entry is
        // actually submitted. In this class it is hidden again by showErrorDialog or
        // showActivityContent.
        if (!TextUtils.isEmpty(text)) {
            ViewUtils2.showView(progressBar);
            dataFragment.submitAssignmentEntry(assignment, text.toString(), WritingMode.SHARED_WRITING, arguments);
        }
    }

    @Override
    public void onRetry() {
        // Sends an unload event for the three assignment ids. It needs both the assignment field
        // and dataFragment to be non-null.
        dataFragment.sendUnloadEvent(assignment.getCourseId(), assignment.getAssessmentId(), assignment.getActivityId());
    }

    @Override
    public void onCancel() {
        onRetry();
        setResultAndFinish("");
        finish();
    }

    public void showErrorDialog(int titleId, int messageId) {
        // The spinner is hidden before the dialog appears, so a failed fetch or submit does not
        // leave it running.
        ViewUtils2.hideView(progressBar);
        DialogHelper.getInstance().showDialogWithListener(this, getString(titleId),
                getString(messageId), null, DialogHelper.DialogType.OTHERS, true);
    }

    /**
     * The parameter shadows the field: 'assignment' is the fetched quiz Activity, while
     * 'this.assignment' is the AssignmentAsset from the intent. The chain down to
     * prompt.content.data is dereferenced without checks.
     */
    public void showActivityContent(Activity assignment, Bundle args) {
        ViewUtils2.hideView(progressBar);
        FragmentManager manager = getSupportFragmentManager();
        Fragment currentFragment = manager.findFragmentById(R.id.container);
        Activity.ExtendedTextInteraction item = assignment.item.extendedTextInteraction;
        int minChars = item.minChars;
        Activity.Data[] contentArray = item.prompt.content.data;

        // When the prompt has no content, no arguments are added and the container is left
        // unchanged.
        if(contentArray != null && contentArray.length > 0) {
            args.putInt("MIN_CHARACTERS", minChars);
            args.putBoolean("SHOW_CHAR_COUNT", true);
            // The hint string is formatted with the minimum, so a minChars of 50 puts 50 into the
            // editor hint.
            args.putString("EDITOR_HINT", getString(R.string.shared_writing_editor_hint, minChars));
            args.putString("EXIT_CONFIRMATION_HEADER", getString(R.string.leave_conversation_confirm_header));
            args.putParcelable("mcq_activity", assignment);
            args.putString("COURSE_ID", this.assignment.getCourseId());
            args.putString("ASSIGNMENT_ID", this.assignment.getAssessmentId());

            QuizStatus status = assignment.status;
            // A NOT_STARTED status shows the editor. The instanceof guard stops repeated calls
            // from stacking a second editor, because add does not remove an existing fragment.
            if(status != null && QuizStatus.Type.NOT_STARTED == status.state) {
                if(currentFragment == null || !(currentFragment instanceof ResponseEditorFragment)) {
                    trackScreenView(ScreenType.WriterFragment.getLabel(), this.assignment);
                    currentFragment = ResponseEditorFragment.newInstance(false, args);
                    FragmentTransaction ft = manager.beginTransaction();
                    ft.add(R.id.container, currentFragment);
                    ft.commit();
                    trackAssessmentView(ScreenType.ConversationFragment.getLabel(), this.assignment, ActionType.STARTED, BrixType.SHARED_WRITTING);
                }
            } else {
                // Any other state, including a null status, leads here. The list is shown only
                // when a last submission exists; otherwise the screen stays as it was, with the
                // spinner already hidden.
                if(currentFragment == null || !(currentFragment instanceof ConversationListFragment)) {
                    if(status != null && status.lastSubmission != null) {
                        trackScreenView(ScreenType.ConversationFragment.getLabel(), this.assignment);
                        // A null or empty topicId becomes an empty string, so the list fragment
                        // always receives a non-null value.
                        String topicId = !TextUtils.isEmpty(assignment.status.lastSubmission.topicId) ?
                                assignment.status.lastSubmission.topicId : "";
                        ViewUtils2.hideView(progressBar);
                        args.putString("topicId", topicId);
                        args.putString("assessementTitle", this.assignment != null ? this.assignment.getTitle() : "");
                        FragmentTransaction ft = manager.beginTransaction();
                        // Replace removes an editor left from a NOT_STARTED state when the
                        // submission moves the quiz on.
                        ft.replace(R.id.container, ConversationListFragment.newInstance(args));
                        ft.commit();
                    }
                }
            }

        }
    }

    /**
     * Finishes without setting a result or sending the unload event, unlike the other exits.
     */
    public void closeOnResult(Bundle bundle) {
        finish();
    }

    @Override
    public void onBackPressed() {
        if(!isFragmentBlockingExit()) {
            onRetry();
            setResultAndFinish("");
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // The theme is applied before setContentView so the inflated layout picks it up.
        setTheme(ContentSpanHelper.getAssessmentsStyle(ThemeSettings.INSTANCE.getCurrentTheme()));
        setContentView(R.layout.activity_conversation);
        commentsView = (TextView) findViewById(R.id.comments);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        Intent intent = getIntent();
        if(intent != null) {
            // The assignment can stay null here. The fetch below dereferences it, so launching
            // without this extra fails.
            assignment = intent.getParcelableExtra("ASSIGNMENT");
            bookStatus = intent.getStringExtra("BOOK_STATUS");
        }

        if (assignment != null) {
            setScreenName(assignment.getCourseId());
        }
        setupToolbar();

        FragmentManager fragmentManager = getSupportFragmentManager();

        // Retained headless fragment that keeps the writer data across configuration changes
        if(savedState == null) {
            dataFragment = new WritingFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("ASSIGNMENT", assignment);
            bundle.putString("BOOK_STATUS", bookStatus);
            dataFragment.setArguments(bundle);
            dataFragment.setRetainInstance(true);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(dataFragment, "WRITER_DATA_HOLDER");
            ft.commit();
        } else {
            // This lookup depends on the tag matching the one used when the fragment was added
            // above.
            dataFragment = (WritingFragment) fragmentManager.findFragmentByTag("WRITER_DATA_HOLDER");
        }

        // After a configuration change, the retained fragment may already hold the data or have a
        // fetch in flight; both cases skip a second request.
        if(dataFragment.assessmentActivity == null && !dataFragment.fetchInProgress) {
            ViewUtils2.showView(progressBar);
            dataFragment.fetchWriterDetails(assignment.getCourseId(), assignment.getAssessmentId(), assignment.getActivityId(),
                    WritingMode.SHARED_WRITING, dataFragment.getArguments());
        }

        commentsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.requestFocus();
                ViewUtils2.showKeyboard(ConversationActivity.this);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            // Uses the same blocked check as the back button. It returns true even when blocked,
            // so the home press is consumed either way.
            if(!isFragmentBlockingExit()) {
                onRetry();
                setResultAndFinish("");
                finish();
                // The slide animation is applied only for the toolbar close, not for the back
                // button.
                overridePendingTransition(R.anim.stay, R.anim.slide_in_out);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
