/*
 * A screen for a shared-writing conversation. It reads an AssignmentAsset from the "ASSIGNMENT"
 * intent extra and keeps a retained, UI-less SharedWritingFragment tagged "WRITER_DATA_HOLDER"
 * that fetches writer details and submits entries. While the holder has no writingItem and no
 * fetch is running, onCreate shows a spinner and starts a fetch. The public showWriterFragment and
 * showErrorDialog methods hide the spinner and either swap a writing fragment into R.id.container
 * or show a dialog. Entries arrive through the AssetActionListener callbacks and go to the holder
 * in SHARED_WRITING mode. Leaving by back or home returns RESULT_OK with the course, assessment
 * and activity ids.
 */
package com.dratetia.assessment.citesharedwritingassessment.viewcontroller;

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
import com.dratetia.assessment.citesharedwritingassessment.model.CiteWritingDisplayItem;
import com.dratetia.assessment.events.asset.AssetActionListener;
import com.dratetia.assessment.display.items.ContentSpanHelper;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.utils.DialogHelper;
import com.dratetia.assessment.utils.ThemeSettings;
import com.dratetia.assessment.utils.ViewUtils2;
import com.dratetia.assessment.writing.presenter.WritingMode;
import com.dratetia.assessment.writing.view.ConversationListFragment;

public class CiteConversationActivity extends BaseFinishableActivity implements AssetActionListener {

    private TextView commentsView = null;
    private ProgressBar progressBar;
    /**
     * The holder is retained, so after a configuration change the same instance, with its
     * writingItem and fetch flag, is found again by tag.
     */
    private SharedWritingFragment writerDataHolder;
    /**
     * This may be null when the intent has no extra. The fetch in onCreate, setAssessmentResult
     * and showWriterFragment read its ids without a null check, so the extra is in effect
     * required.
     */
    private AssignmentAsset assignment;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The assessment style that matches the current app theme is applied before setContentView
        // so that the inflated layout uses it.
        setTheme(ContentSpanHelper.getAssessmentsStyle(ThemeSettings.INSTANCE.getCurrentTheme()));
        setContentView(R.layout.activity_conversation);

        commentsView = findViewById(R.id.comments);

        progressBar = findViewById(R.id.progressBar);

        Intent intent = getIntent();
        if (intent != null) {
            assignment = intent.getParcelableExtra("ASSIGNMENT");
        }

        // The screen name is only set when the extra is present, which avoids a null dereference
        // at this step.
        if (assignment != null)
            setScreenName(assignment.getCourseId());

        // setupToolbar reads assignment for the title, so it must run after the intent has been
        // read.
        setupToolbar();

        FragmentManager fragmentManager = getSupportFragmentManager();

        //If there is no saved instance, initialize the writer data holder
        if (savedInstanceState == null) {

            writerDataHolder = new SharedWritingFragment();

            Bundle args = new Bundle();

            // The holder receives the assignment through its arguments. The same Bundle is later
            // passed to fetchWriterDetails as its extras.
            args.putParcelable("ASSIGNMENT", assignment);

            writerDataHolder.setArguments(args);
            writerDataHolder.setRetainInstance(true);

            FragmentTransaction transaction = fragmentManager.beginTransaction();

            // The fragment is added without a container view, so it has no UI. The tag must match
            // the findFragmentByTag lookup in the else branch.
            transaction.add(writerDataHolder, "WRITER_DATA_HOLDER");
            transaction.commit();
        } else {

            //Otherwise setup the writer holder with the correct reference
            writerDataHolder = (SharedWritingFragment) fragmentManager.findFragmentByTag("WRITER_DATA_HOLDER");
        }

        // This avoids a duplicate request after recreation. For example, after a rotation during a
        // fetch, fetchInProgress is true and no second fetch starts. If writingItem was already
        // loaded, no fetch is made either.
        if (writerDataHolder.writingItem == null && !writerDataHolder.fetchInProgress) {
            ViewUtils2.showView(progressBar);
            // The ids are passed in the order course, assignment, assessment, followed by platform
            // type and the SHARED_WRITING mode.
            writerDataHolder.fetchWriterDetails(assignment.getCourseId(), assignment.getAssignmentId(), assignment.getAssessmentId(), assignment.getPlatformType(),
                    WritingMode.SHARED_WRITING, writerDataHolder.getArguments());

        }


        commentsView.setOnClickListener(new View.OnClickListener() { // clicking the comments view opens the keyboard
            @Override
            public void onClick(View v) {
                v.requestFocus();
                ViewUtils2.showKeyboard(CiteConversationActivity.this);
            }
        });
    }

    @Override
    public void onAssetSelected(AssignmentAsset asset, CharSequence entry, Bundle extras) {
        // TextUtils.isEmpty is true for both null and zero length, so blank entries are dropped
        // without any feedback. Otherwise the spinner shows until a later showWriterFragment or
        // showErrorDialog call hides it.
        if (!TextUtils.isEmpty(entry)) {
            ViewUtils2.showView(progressBar);
            writerDataHolder.submitEntry(asset, entry.toString(), WritingMode.SHARED_WRITING, extras);

        }
    }

    @Override
    public void onMessage(CharSequence entry, Bundle extras) {
        if (!TextUtils.isEmpty(entry)) {
            ViewUtils2.showView(progressBar);
            // Unlike onAssetSelected, this submits against the activity's own assignment rather
            // than an asset supplied by the caller.
            writerDataHolder.submitEntry(assignment, entry.toString(), WritingMode.SHARED_WRITING, extras);

        }
    }

    @Override
    public void onUrl(String urlOrUrn) {

    }

    @Override
    public void onRetry() {
        // Asks the holder to report an unload for this course, assessment and activity. onCancel
        // also reuses this call.
        writerDataHolder.reportUnload(assignment.getCourseId(), assignment.getAssessmentId(), assignment.getActivityId());
    }

    @Override
    public void onCancel() {
        // The result is set before finish() so that the calling activity receives the ids.
        onRetry();
        setAssessmentResult();
        this.finish();
    }

    /**
     * Hides the spinner first so that it does not stay visible behind the dialog. The dialog is
     * built with a null listener.
     */
    public void showErrorDialog(int titleMessageId, int bodyMessageId) {

        ViewUtils2.hideView(progressBar);
        DialogHelper.getInstance().showDialogWithListener(this, getString(titleMessageId), getString(bodyMessageId),
                null, DialogHelper.DialogType.OTHERS, true);
    }

    /**
     * If the container holds no WritingResponseFragment, this installs one. If a
     * WritingResponseFragment is already shown, it is replaced with a ConversationListFragment. A
     * null writingItem only hides the spinner. extras must be non-null because values are written
     * into it.
     */
    public void showWriterFragment(CiteWritingDisplayItem writingItem, Bundle extras) {
        ViewUtils2.hideView(progressBar);
        final FragmentManager fragmentManager = getSupportFragmentManager();

        Fragment fragment = fragmentManager.findFragmentById(R.id.container);

        if (writingItem != null) {

            final String editorHint = getString(R.string.cite_shared_writing_editor_hint);
            // The item's sequence number is used as the editor's minimum character count.
            final int minCharacters = writingItem.getSequenceNumber();

            extras.putInt("MIN_CHARACTERS", minCharacters);
            extras.putBoolean("SHOW_CHAR_COUNT", true);
            extras.putString("EDITOR_HINT", editorHint);
            extras.putString("EXIT_CONFIRMATION_HEADER", getString(R.string.leave_conversation_confirm_header));
            extras.putString("COURSE_ID", assignment.getCourseId());
            extras.putString("ASSIGNMENT_ID", assignment.getAssessmentId());
            extras.putParcelable("ASSIGNMENT", assignment);

            if (fragment != null && fragment instanceof WritingResponseFragment) {
                if (fragment == null || !(fragment instanceof ConversationListFragment)) {
                    ViewUtils2.hideView(progressBar);
                    // The conversation list is opened with an empty topicId and the assignment
                    // title.
                    extras.putString("topicId", "");
                    extras.putString("assessementTitle", assignment.getTitle());
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.container, ConversationListFragment.newInstance(extras));
                    transaction.commit();
                }

            } else {

                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.container, WritingResponseFragment.newInstance(false, extras));
                transaction.commit();

            }
        }

    }

    /**
     * Check if the back press needs to handled by the writing fragment or not.
     *
     * @return Returns true if the back is handled by the presented fragment. false otherwise.
     */
    private boolean isBackHandledByFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.container);
        // The keyboard is hidden on every check, so both back and home dismiss it, even when the
        // fragment then blocks leaving.
        ViewUtils2.hideKeyboard(this);
        // Returns true only when the container fragment implements BackPressHandler and reports
        // that back is blocked.
        return (fragment != null && (fragment instanceof BackPressHandler) && ((BackPressHandler) fragment).isBackBlocked());
    }

    @Override
    public void onBackPressed() {
        // When the fragment blocks back, the press is swallowed. Otherwise the screen finishes
        // with a result directly, without calling super.onBackPressed().
        if (!isBackHandledByFragment()) {
            setAssessmentResult();
            this.finish();
        }
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
            actionBar.setHomeActionContentDescription(R.string.a11y_close);
            // Falls back to an empty title when no assignment extra was supplied.
            setToolbarTitle(assignment != null ? assignment.getTitle() : "");
        }
    }

    private void setAssessmentResult() {
        Intent intent = new Intent();
        intent.putExtra("courseId", assignment.getCourseId());
        // The extras named assessmentUrl and activityUrl carry the assignment's assessment and
        // activity ids.
        intent.putExtra("assessmentUrl", assignment.getAssessmentId());
        intent.putExtra("activityUrl", assignment.getActivityId());
        setResult(RESULT_OK, intent);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:

                // Home behaves like back, with an extra closing animation. It returns true even
                // when the fragment blocks leaving, so the event is always consumed.
                if (!isBackHandledByFragment()) {
                    setAssessmentResult();
                    this.finish();
                    this.overridePendingTransition(R.anim.stay, R.anim.slide_in_out);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
