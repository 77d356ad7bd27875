/*
 * Runs a journal writing screen. loadJournalActivity turns the fetched activity into a
 * ResponseEditorFragment configured as editable or read-only. The editor reports back through
 * AssetActionListener: onMessage submits the entry through the writer fragment, and
 * onSubmissionResult then finishes with RESULT_OK or shows an error dialog. onUrl and onCancel
 * send the writer's unload event before finishing. The course, assessment and activity ids are
 * copied into every result Intent.
 */
package com.dratetia.assessment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dratetia.assessment.R;
import com.dratetia.assessment.contract2.TotEventListener;
import com.dratetia.assessment.display.items.ContentSpanHelper;
import com.dratetia.assessment.events.asset.AssetActionListener;
import com.dratetia.assessment.models.WritingAssessment;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.revelassessment.model.quiz.Activity;
import com.dratetia.assessment.revelassessment.model.quiz.QuizStatus;
import com.dratetia.assessment.utils.DeviceUtils;
import com.dratetia.assessment.utils.DialogHelper;
import com.dratetia.assessment.utils.Log2;
import com.dratetia.assessment.utils.ReaderTheme;
import com.dratetia.assessment.utils.ThemeSettings;
import com.dratetia.assessment.utils.ViewUtils2;
import com.dratetia.assessment.writing.presenter.WritingMode;
import com.dratetia.assessment.writing.view.ResponseEditorFragment;
import com.dratetia.assessment.writing.view.WritingFragment;

/**
 * Base class for all Journal screens
 */

public abstract class BaseJournalActivity extends BaseAssessmentActivity implements AssetActionListener {

    private static final String TAG = BaseJournalActivity.class.getSimpleName();

    /**
     * Selects the toolbar style and supplies the asset for tracking; setupToolbar and
     * loadJournalActivity skip that work when it is null.
     */
    private WritingAssessment writingAssessment;

    private TextView titleView;

    private ProgressBar progressBar;

    private WritingFragment writerFragment;

    /**
     * Copied into each result Intent built by returnResult and onSubmissionResult; userEntry is
     * passed to the editor as its "user_entry" argument.
     */
    private String courseId, assessmentUrl, activityUrl, userEntry;
    public abstract ReaderTheme getThemeType();

    /**
     * Only sets the result; callers must finish afterwards, and the result has to be set before
     * finish to reach the caller.
     */
    private void returnResult(String json) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("courseId", courseId);
        resultIntent.putExtra("assessmentUrl", assessmentUrl);
        resultIntent.putExtra("activityUrl", activityUrl);
        resultIntent.putExtra("user_entry", json);
        setResult(RESULT_OK, resultIntent);
    }

    @Override
    public void onUrl(String url) {
        // Sends the unload event first, then returns the URL as "user_entry" and closes.
        onRetry();
        returnResult(url);
        finish();
    }

    @Override
    public void onAssetSelected(AssignmentAsset asset, CharSequence data, Bundle args) {

    }

    @Override
    public void onCancel() {
        // No result is set here, so the caller gets any result set earlier, or RESULT_CANCELED if
        // none was.
        onRetry();
        finish();
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        // With no assessment the toolbar keeps its base setup.
        if (writingAssessment != null) {
            if ((WritingMode.JOURNAL == writingAssessment.getWriterType())) {
                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setHomeAsUpIndicator(R.drawable.ic_back_button);
                    actionBar.setHomeActionContentDescription(R.string.a11y_close);
                    setToolbarTitleWithColor(getString(R.string.journal_default_title),ContentSpanHelper.getPrimaryTextColorRes());
                }
            } else {
                // Any writer mode other than JOURNAL keeps the base title and only hides the
                // light/dark toggle.
                Toolbar toolbar = findViewById(R.id.assessment_toolbar_layout);
                if (toolbar != null) {
                    ImageView light_dark_mode = toolbar.findViewById(R.id.light_dark_mode);
                    light_dark_mode.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onMessage(CharSequence message, Bundle data) {
        // A null or empty entry is logged and dropped without tracking or submission.
        if (TextUtils.isEmpty(message)) {
            Log2.logError(TAG, "Invalid entry. Aborting journal submission");
            return;
        }
        trackAssessmentView(TotEventListener.ScreenType.JournalActivity.getLabel(), writingAssessment.getAssignmentAsset(),
                TotEventListener.ActionType.COMPLETED, TotEventListener.BrixType.JOURNAL);
        // Journal entries are submitted with a null fourth argument and the JOURNAL writer mode.
        writerFragment.submitEntry(courseId, assessmentUrl, activityUrl, null, message.toString(), WritingMode.JOURNAL, data);
    }

    @Override
    public void onRetry() {
        // Only sends the writer's unload event for the current ids; without a writer fragment it
        // does nothing.
        if (writerFragment != null) {
            writerFragment.sendUnloadEvent(courseId, assessmentUrl, activityUrl);
        }

    }

    public void onSubmissionResult(boolean result) {
        // Closes the progress dialog opened by showSubmissionProgress, whatever the outcome.
        DialogHelper.getInstance().dismissProgress();
        if (result) {
            // A success result carries the three ids but no "user_entry", unlike returnResult.
            Intent resultIntent = new Intent();
            resultIntent.putExtra("courseId", courseId);
            resultIntent.putExtra("assessmentUrl", assessmentUrl);
            resultIntent.putExtra("activityUrl", activityUrl);
            setResult(RESULT_OK, resultIntent);
            finish();
        } else {
            Log2.logError(TAG, "Entry submission failed!");
            // The message depends on connectivity at reporting time: when connected it shows the
            // generic failure, when offline the network failure. The screen stays open so the user
            // can retry.
            int error_message = DeviceUtils.isNetworkConnected(this)
                    ? R.string.error_journal_submission_failure : R.string.error_journal_submission_failure_network;
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(new androidx.appcompat.view.ContextThemeWrapper(BaseJournalActivity.this, R.style.AssessmentAppCompatAlertDialogStyle));
            builder.setMessage(error_message);
            builder.setNegativeButton(android.R.string.ok, null);
            builder.show();
        }
    }

    /**
     * Takes a string resource id and swaps the spinner for that text.
     */
    public void showMessage(int message) {
        ViewUtils2.hideView(progressBar);
        titleView.setText(message);
        ViewUtils2.showView(titleView);
    }

    public void showSubmissionProgress() {
        DialogHelper.getInstance().showProgress(BaseJournalActivity.this, getString(R.string.journal_submission_in_progress), false);
    }

    public void loadJournalActivity(Activity journalContent) {
        // An invalid journal aborts before the spinner is hidden, so the loading indicator stays
        // visible.
        if (journalContent == null || journalContent.item == null) {
            Log2.logError(TAG, "Invalid journal. Aborting");
            return;
        }
        ViewUtils2.hideView(progressBar);
        // An empty title leaves the current toolbar title in place.
        if (!TextUtils.isEmpty(journalContent.title)) {
            setToolbarTitleWithColor(journalContent.title,ContentSpanHelper.getPrimaryTextColorRes());
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment journalFragment = fragmentManager.findFragmentById(R.id.container);
        // Repeated calls never stack a second editor: if a ResponseEditorFragment already fills
        // the container, the call is only logged.
        if (journalFragment == null || !(journalFragment instanceof ResponseEditorFragment)) {
            // Defaults to 1 and is replaced by the interaction's minChars when present, even if
            // that value is 0; any exception while reading it keeps the default.
            int minCharacters = 1;
            try {
                if (journalContent.item.extendedTextInteraction != null) {
                    minCharacters = journalContent.item.extendedTextInteraction.minChars;
                }
            } catch (Exception e) {
                // keep the default minimum
            }

            String defaultText = null;
            boolean readOnly = false;
            // Any known state other than NOT_STARTED makes the editor read-only. A started journal
            // therefore reopens showing its last submitted entry, while a null status or state
            // leaves it editable and empty.
            if (journalContent.status != null && journalContent.status.state != null && journalContent.status.state != QuizStatus.Type.NOT_STARTED) {
                readOnly = true;
            }
            if (readOnly) {
                if (journalContent.status.lastSubmission != null) {
                    defaultText = journalContent.status.lastSubmission.entry;
                }
            }

            if (writingAssessment != null) {
                // Tracking records REVIEWED for read-only views and STARTED for editable ones.
                trackAssessmentView(TotEventListener.ScreenType.JournalActivity.getLabel(), writingAssessment.getAssignmentAsset(),
                        readOnly ? TotEventListener.ActionType.REVIEWED : TotEventListener.ActionType.STARTED, TotEventListener.BrixType.JOURNAL);
            }
            Bundle args = new Bundle();
            args.putInt("MIN_CHARACTERS", minCharacters);
            args.putString("DEFAULT_ENTRY", defaultText);
            args.putBoolean("IS_READ_ONLY", readOnly);
            args.putBoolean("SHOW_CHAR_COUNT", false);
            args.putBoolean("isJournal", true);
            args.putString("EDITOR_HINT", getString(R.string.journal_editor_hint));
            args.putString("EXIT_CONFIRMATION_HEADER", getString(R.string.leave_journal_confirmation_header));
            args.putParcelable("mcq_activity", journalContent);
            args.putString("user_entry", userEntry);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container, ResponseEditorFragment.newInstance(false, args));
            // Allows the commit even after the state has been saved, for example when content
            // arrives late; such a transaction can be lost if the activity is later restored.
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            Log2.logError(TAG, "Aborting. Writer already added!");
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // On a fresh start the subclass's theme is stored globally; after recreation the theme
        // already stored is reused.
        if (null == bundle) {
            ReaderTheme readerTheme = getThemeType();
            ThemeSettings.INSTANCE.setCurrentTheme(readerTheme.name());
        }

        // The theme is applied before super.onCreate, so it is in place before any views are
        // created by the base class.
        setTheme(ContentSpanHelper.getAssessmentsStyle(ThemeSettings.INSTANCE.getCurrentTheme()));
        super.onCreate(bundle);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Records whether a submission is running; this is false when there is no writer fragment.
        savedInstanceState.putBoolean("IS_SUBMISSION_IN_PROGRESS", writerFragment != null && writerFragment.submitInProgress);
        super.onSaveInstanceState(savedInstanceState);
    }
}
