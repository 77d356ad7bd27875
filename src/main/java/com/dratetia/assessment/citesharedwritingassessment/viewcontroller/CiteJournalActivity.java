/*
 * A journal-writing screen. It is launched with createIntent, reads the asset and ids from the
 * intent, and keeps a retained, UI-less SharedWritingFragment tagged "DATA_HOLDER". If the holder
 * already has a writingItem, the journal editor is shown at once. Otherwise a spinner shows while
 * the holder fetches in JOURNAL mode. Editor entries arrive through the AssetActionListener
 * callbacks, are tracked as completed journal events and are submitted through the holder.
 * onSubmissionResult closes with RESULT_OK on success or shows an error worded by network state. A
 * saved flag reopens the progress dialog when the screen is recreated during a submission.
 */
package com.dratetia.assessment.citesharedwritingassessment.viewcontroller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dratetia.assessment.R;
import com.dratetia.assessment.activity.BackPressHandler;
import com.dratetia.assessment.activity.BaseFinishableActivity;
import com.dratetia.assessment.citesharedwritingassessment.model.CiteWritingDisplayItem;
import com.dratetia.assessment.contract2.TotEventListener;
import com.dratetia.assessment.events.asset.AssetActionListener;
import com.dratetia.assessment.display.items.ContentSpanHelper;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.utils.DeviceUtils;
import com.dratetia.assessment.utils.DebugLog;
import com.dratetia.assessment.utils.DialogHelper;
import com.dratetia.assessment.utils.ThemeSettings;
import com.dratetia.assessment.utils.UiUtils;
import com.dratetia.assessment.utils.ViewUtils2;
import com.dratetia.assessment.writing.presenter.WritingMode;

public class CiteJournalActivity extends BaseFinishableActivity implements AssetActionListener {

    private static final String TAG = CiteJournalActivity.class.getSimpleName();
    /**
     * attemptId and itemId come from the intent, and courseId comes from the asset. They are used
     * for fetching, unload reports and the returned result.
     */
    private String attemptId;
    private String itemId;
    private String courseId;
    private AssignmentAsset assignment;

    ProgressBar progressBar;

    TextView statusView;

    /**
     * The holder is retained across recreation and looked up again by its "DATA_HOLDER" tag.
     */
    private SharedWritingFragment writerDataHolder;

    /**
     * Convenience method to instantiate the {@link CiteJournalActivity} with all the parameters
     * required for a journal.
     *
     * @param context    Context used to build the intent.
     * @param attempt    Journal details.
     * @param attemptId  Id of the attempt.
     * @param itemId     Id of the part of the course in which the journal is present.
     * @param bookStatus Status of the book.
     * @return Intent to instantiate {@link CiteJournalActivity} with all the params added to it.
     */
    public static Intent createIntent(Context context, AssignmentAsset attempt, String attemptId, String itemId, String bookStatus) {
        Intent intent = new Intent(context, CiteJournalActivity.class);
        // These keys must match the ones read in onCreate. The asset travels as a Parcelable under
        // "ASSETS".
        intent.putExtra("ASSETS", attempt);
        intent.putExtra("attemptId", attemptId);
        intent.putExtra("itemId", itemId);
        intent.putExtra("BOOK_STATUS", bookStatus);
        return intent;
    }


    @Override
    public void onUrl(String urlOrUrn) {
    }

    private boolean isBackHandledByFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.container);
        // Unlike a plain query, this calls the handler's onBackPressed(), so the fragment may act
        // on the press. A true result means the fragment has consumed it.
        return (fragment != null && (fragment instanceof BackPressHandler) && ((BackPressHandler) fragment).onBackPressed());
    }

    @Override
    public void onAssetSelected(AssignmentAsset asset, CharSequence entry, Bundle extras) {
        // A null or empty entry is logged and dropped before any tracking or submission takes
        // place.
        if (TextUtils.isEmpty(entry)) {
            DebugLog.logError(TAG, "Invalid entry. Aborting journal submission");
            return;
        }
        // The completed event is tracked before submission, so it is recorded even if the
        // submission later fails.
        trackAssessmentView(TotEventListener.ScreenType.JournalActivity.getLabel(), assignment, TotEventListener.ActionType.COMPLETED, TotEventListener.BrixType.JOURNAL);
        // The submission uses the activity's assignment rather than the asset passed in.
        writerDataHolder.submitEntry(assignment, entry.toString(), WritingMode.JOURNAL, extras);
    }

    @Override
    public void onMessage(CharSequence entry, Bundle extras) {
        if (TextUtils.isEmpty(entry)) {
            DebugLog.logError(TAG, "Invalid entry. Aborting journal submission");
            return;
        }
        trackAssessmentView(TotEventListener.ScreenType.JournalActivity.getLabel(), assignment, TotEventListener.ActionType.COMPLETED, TotEventListener.BrixType.JOURNAL);
        writerDataHolder.submitEntry(assignment, entry.toString(), WritingMode.JOURNAL, extras);
    }

    @Override
    public void onRetry() {
        // Reports an unload using the course, attempt and item ids, in that order.
        writerDataHolder.reportUnload(courseId, attemptId, itemId);
    }

    @Override
    public void onCancel() {
        onRetry();
        // Finishes without setting a result, so the caller sees the default result.
        finish();
    }

    @Override
    public void onBackPressed() {
        if (!isBackHandledByFragment()) {
            // The default behaviour runs, which finishes the activity.
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies from the start of creation.
        setTheme(ContentSpanHelper.getAssessmentsStyle(ThemeSettings.INSTANCE.getCurrentTheme()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_journal);

        Toolbar toolbar = findViewById(R.id.assessment_toolbar_layout);
        progressBar = findViewById(R.id.progressbar);
        statusView = findViewById(R.id.status);

        // The toolbar title here does not depend on the intent, so the toolbar can be set up
        // before the extras are read.
        setupToolbar();

        final Intent intent = getIntent();
        if (intent != null) {
            assignment = intent.getParcelableExtra("ASSETS");
            // getCourseId is called with no null check, so an intent without an "ASSETS" extra
            // fails at this point.
            courseId = assignment.getCourseId();
            setScreenName(courseId);
            attemptId = intent.getStringExtra("attemptId");
            itemId = intent.getStringExtra("itemId");
        }

        FragmentManager fragmentManager = getSupportFragmentManager();

        //If there is no saved instance, initialize the writer data holder
        if (savedInstanceState == null) {

            writerDataHolder = new SharedWritingFragment();
            // The holder gets an empty arguments Bundle. That Bundle is later passed to
            // fetchWriterDetails as its extras.
            final Bundle args = new Bundle();

            writerDataHolder.setArguments(args);
            writerDataHolder.setRetainInstance(true);

            final FragmentTransaction transaction = fragmentManager.beginTransaction();

            transaction.add(writerDataHolder, "DATA_HOLDER");
            transaction.commit();
        } else {

            //Otherwise setup the writer holder with the correct reference
            writerDataHolder = (SharedWritingFragment) fragmentManager.findFragmentByTag("DATA_HOLDER");
        }

        // If a submission was running when state was saved, the progress dialog is reopened so the
        // user still sees it.
        if (savedInstanceState != null && savedInstanceState.getBoolean("IS_SUBMISSION_IN_PROGRESS", false)) {
            showSubmissionProgress();
        }

        if (writerDataHolder != null && writerDataHolder.writingItem != null) {
            // A cached item from the retained holder is reused. showJournalFragment skips adding a
            // second editor when one was restored into the container.
            showJournalFragment(writerDataHolder.writingItem);
        } else {
            // The spinner stays visible until showJournalFragment or showStatusMessage hides it.
            ViewUtils2.showView(progressBar);
            writerDataHolder.fetchWriterDetails(courseId, attemptId, itemId, assignment.getPlatformType(), WritingMode.JOURNAL, writerDataHolder.getArguments());
        }
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
            actionBar.setHomeActionContentDescription(R.string.a11y_close);
            setToolbarTitle(getString(R.string.journal_default_title));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Home mirrors back, but when the fragment does not handle the press it calls
                // finish() directly. In either case the event counts as handled.
                if (!isBackHandledByFragment()) {
                    finish();
                }
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
        // The flag comes from the holder's submitInProgress, and is false when no holder exists.
        outstate.putBoolean("IS_SUBMISSION_IN_PROGRESS", (writerDataHolder != null) && writerDataHolder.submitInProgress);
    }

    /**
     * Called with the result of the journal submission.
     *
     * @param isSuccessful true if the entry was submitted.
     */
    public void onSubmissionResult(boolean isSuccessful) {
        // The progress dialog is dismissed whether or not the submission succeeded.
        DialogHelper.getInstance().dismissProgress();

        if (isSuccessful) {
            Intent retIntent = new Intent();

            // On success the caller receives the same three ids, under the keys used in
            // createIntent.
            retIntent.putExtra("courseId", courseId);
            retIntent.putExtra("attemptId", attemptId);
            retIntent.putExtra("itemId", itemId);

            setResult(RESULT_OK, retIntent);
            finish();
        } else {
            DebugLog.logError(TAG, "Entry submission failed!");

            int msgId;

            // The message is chosen by connectivity. With a connection the failure is treated as
            // not network-related; without one, the network-specific message is used.
            if (DeviceUtils.isNetworkConnected(this)) {
                //Implies that the submission failed some other reason rather than network.
                msgId = R.string.error_journal_submission_failure;
            } else {
                msgId = R.string.error_journal_submission_failure_network;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AssessmentAppCompatAlertDialogStyle));

            builder.setMessage(msgId);
            // The only button is an OK button with no listener, which simply closes the dialog and
            // leaves the screen open.
            builder.setNegativeButton(android.R.string.ok, null);
            builder.show();
        }
    }

    /**
     * Replaces the spinner with a text status message.
     */
    public void showStatusMessage(int msgId) {
        ViewUtils2.hideView(progressBar);
        statusView.setText(msgId);
        ViewUtils2.showView(statusView);
    }

    public void showSubmissionProgress() {
        DialogHelper.getInstance().showProgress(this,
                getString(R.string.journal_submission_in_progress), false);
    }

    public void showJournalFragment(CiteWritingDisplayItem writingItem) {
        if (writingItem == null) {
            DebugLog.logError(TAG, "Invalid journal. Aborting");
            return;
        }

        ViewUtils2.hideView(progressBar);
        String journalTitle = writingItem.getTitle();
        // The title is only replaced when the item has one. Otherwise the default journal title
        // from setupToolbar stays.
        if (!TextUtils.isEmpty(journalTitle)) {
            UiUtils.setActionBarTitle(this, journalTitle);
        }

        final FragmentManager fragmentManager = getSupportFragmentManager();

        Fragment fragment = fragmentManager.findFragmentById(R.id.container);

        // This guard stops a restored or existing editor from being replaced, for example after a
        // rotation.
        if (fragment != null && fragment instanceof WritingResponseFragment) {
            DebugLog.logError(TAG, "Aborting. Writer already added!");
        } else {
            String journalPrompt = writingItem.getPrompt();
            // The item's sequence number becomes the editor's minimum character count.
            int journalLimit = writingItem.getSequenceNumber();

            final Bundle args = new Bundle();

            args.putInt("MIN_CHARACTERS", journalLimit);
            args.putString("DEFAULT_ENTRY", null);
            args.putBoolean("IS_READ_ONLY", false);
            args.putBoolean("SHOW_CHAR_COUNT", false);
            args.putBoolean("isJournal", true);
            args.putParcelable("ASSIGNMENT", assignment);
            // The prompt is used as the editor hint, falling back to an empty hint when there is
            // no prompt.
            args.putString("EDITOR_HINT", TextUtils.isEmpty(journalPrompt) ? "" : journalPrompt);
            args.putString("EXIT_CONFIRMATION_HEADER", getString(R.string.leave_journal_confirmation_header));

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container, WritingResponseFragment.newInstance(false, args));
            transaction.commit();
        }
    }
}
