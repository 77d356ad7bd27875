/*
 * Hosts the shared writing flow for one assignment and connects a retained, headless
 * WritingFragment that loads and submits data to the child screens that show it. On first creation
 * it adds that holder under a tag in the activity's fragment manager; after recreation it finds
 * the same instance again, and it starts a fetch only when nothing is loaded or in progress.
 * showActivity places a response editor in the child container when the activity is not started,
 * or else the conversation list; showReviewFragment and showErrorDialog give other outcomes. As
 * the AssetActionListener for CommentFragment it submits posted messages through the holder. Every
 * exit path sends an unload event through onRetry and stores an activity result with the course,
 * assessment and activity ids.
 */
package com.dratetia.assessment.writing.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dratetia.assessment.R;
import com.dratetia.assessment.activity.BackPressHandler;
import com.dratetia.assessment.activity.BaseAssessmentActivity;
import com.dratetia.assessment.activity.BaseJournalActivity;
import com.dratetia.assessment.common.view.base.ToolbarFragment;
import com.dratetia.assessment.display.items.ContentSpanHelper;
import com.dratetia.assessment.events.asset.AssetActionListener;
import com.dratetia.assessment.contract2.TotEventListener.ActionType;
import com.dratetia.assessment.contract2.TotEventListener.BrixType;
import com.dratetia.assessment.contract2.TotEventListener.ScreenType;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.revelassessment.model.quiz.Activity;
import com.dratetia.assessment.revelassessment.model.quiz.QuizStatus;
import com.dratetia.assessment.utils.DeviceUtils;
import com.dratetia.assessment.utils.DialogHelper;
import com.dratetia.assessment.utils.ThemeSettings;
import com.dratetia.assessment.utils.ViewUtils2;
import com.dratetia.assessment.writing.presenter.WritingMode;

public class SharedWritingFragment extends ToolbarFragment implements AssetActionListener {

    private AssignmentAsset assignment;
    private AppCompatActivity activity;
    ProgressBar progressBar;
    /**
     * Retained headless fragment that does the fetching and submitting; it is null until
     * onViewCreated runs with a host activity.
     */
    private WritingFragment dataHolder;
    private String bookStatus;
    private String userEntry;

    @Override
    public void onAssetSelected(AssignmentAsset item, CharSequence message, Bundle params) {
        // NOP
    }

    /**
     * Ends the flow with the given url as the result's user entry and finishes the host activity.
     */
    @Override
    public void onUrl(String url) {
        onRetry();
        setSubmissionResult(url);
        activity.finish();
    }

    @Override
    public boolean isBackBlocked() {
        // An empty result and the unload event are set before the child is asked, so both happen
        // even when the child goes on to block back.
        onRetry();
        setSubmissionResult("");

        // The child in the container, such as the response editor or the conversation list,
        // decides whether back is blocked when it handles back presses itself.
        Fragment dataFragment = getChildFragmentManager().findFragmentById(R.id.container);
        if (dataFragment instanceof BackPressHandler) {
            return ((BackPressHandler) dataFragment).isBackBlocked();
        }

        return super.isBackBlocked();
    }

    @Override
    public void onMessage(CharSequence message, Bundle params) {

        // A null or empty message is dropped; otherwise the progress bar stays visible until
        // showActivity, showReviewFragment or showErrorDialog hides it.
        if (!TextUtils.isEmpty(message)) {
            ViewUtils2.showView(progressBar);
            dataHolder.submitAssignmentEntry(assignment, message.toString(), WritingMode.SHARED_WRITING, params);
        }
    }

    @Override
    public void onCancel() {
        // Sends the unload event while still resumed, then records an empty entry and closes the
        // host activity.
        onRetry();
        setSubmissionResult("");
        activity.finish();
    }


    @Override
    public void onRetry() {

        // Skipped while paused or being removed, so no unload event is sent once the fragment is
        // leaving.
        if (!isResumed() || isRemoving()) {
            return;
        }

        dataHolder.sendUnloadEvent(assignment.getCourseId(), assignment.getAssessmentId(), assignment.getActivityId());
    }

    public void showErrorDialog(int titleId, int messageId) {

        ViewUtils2.hideView(progressBar);
        DialogHelper
                .getInstance()
                .showDialogWithListener(getActivity(), getString(titleId), getString(messageId), null, DialogHelper.DialogType.OTHERS, true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (assignment != null) {
            assignment.getTitle();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the theme style for the current app theme so the layout picks up themed
        // attributes.
        LayoutInflater themedInflater = inflater.cloneInContext(new ContextThemeWrapper(getContext(), ContentSpanHelper.getAssessmentsStyle(ThemeSettings.INSTANCE.getCurrentTheme())));
        return themedInflater.inflate(R.layout.fragment_conversation_frontmatter, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        // The home arrow sends unload and stores an empty result but consumes the event without
        // finishing the activity here.
        if (id == android.R.id.home) {
            onRetry();

            setSubmissionResult("");
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem menuItemNext = menu.findItem(R.id.action_next);
        MenuItem menuItemPrevious = menu.findItem(R.id.action_previous);
        MenuItem menuItemHelp = menu.findItem(R.id.action_help);

        // Next, previous and help are hidden so they are never offered in this flow.
        menuItemHelp.setVisible(false);
        menuItemNext.setVisible(false);
        menuItemPrevious.setVisible(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = (AppCompatActivity) getActivity();

        progressBar = view.findViewById(R.id.progressBar);
        final Bundle arguments = getArguments();
        if (arguments != null) {
            assignment = arguments.getParcelable("ASSIGNMENT");
            bookStatus = arguments.getString("BOOK_STATUS");
            userEntry = arguments.getString("user_entry");
        }

        if (assignment != null) {

            if (activity instanceof BaseJournalActivity) {
                if (!TextUtils.isEmpty(assignment.getCourseId())) {
                    ((BaseJournalActivity) activity).setScreenName(assignment.getCourseId());
                }
            }
        }

        final FragmentActivity hostActivity = this.activity;
        if (hostActivity != null) {

            final FragmentManager fragmentManager = hostActivity.getSupportFragmentManager();
            // With no saved state a new holder is created and kept across configuration changes;
            // it is added without a container because it has no view.
            if (savedInstanceState == null) {
                dataHolder = new WritingFragment();

                final Bundle args = new Bundle();
                args.putParcelable("ASSIGNMENT", assignment);
                args.putString("BOOK_STATUS", bookStatus);
                dataHolder.setArguments(args);
                dataHolder.setRetainInstance(true);
                final FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(dataHolder, "WRITER_DATA_HOLDER");
                transaction.commit();
            } else {
                // After recreation the retained holder is found by the same tag, along with its
                // loaded data and fetch flag.
                dataHolder = (WritingFragment) fragmentManager.findFragmentByTag("WRITER_DATA_HOLDER");
            }

            // Fetches only when no activity data is loaded and no fetch is running, so a rotation
            // during a fetch does not start a second one.
            if (dataHolder.assessmentActivity == null && !dataHolder.fetchInProgress) {
                submitWriting();
            }
        }
    }

    /**
     * Needs a network connection and a holder; offline it shows the connectivity error and fetches
     * nothing, and it passes the holder's own arguments, which carry the assignment and book
     * status.
     */
    public void submitWriting() {
        Context context = getContext();
        if (context != null) {
            if (DeviceUtils.isNetworkConnected(context)) {

                if (dataHolder == null) {
                    return;
                }
                ViewUtils2.showView(progressBar);
                dataHolder.fetchWriterDetails(assignment.getCourseId(), assignment.getAssessmentId(), assignment.getActivityId(), WritingMode.SHARED_WRITING, dataHolder.getArguments());
            } else {
                DialogHelper.getInstance().showSimpleDialog(context, getString(R.string.error_connectivity_shared_writing), DialogHelper.DialogType.OTHERS, true);
            }
        }
    }

    /**
     * Hides the progress bar first; if the prompt has no content data, no arguments are added and
     * the child screen stays unchanged.
     */
    public void showActivity(Activity activityData, Bundle args) {
        ViewUtils2.hideView(progressBar);
        final FragmentManager fragmentManager = getChildFragmentManager();

        Fragment fragment = fragmentManager.findFragmentById(R.id.container);
        Activity.Data[] dataArrays = activityData.item.extendedTextInteraction.prompt.content.data;
        int minimumCharactersReq = activityData.item.extendedTextInteraction.minChars;


        if (dataArrays != null && dataArrays.length > 0) {
            args.putInt("MIN_CHARACTERS", minimumCharactersReq);
            args.putBoolean("SHOW_CHAR_COUNT",true);
            // The editor hint is formatted with the minimum length, so minChars 150 puts 150 into
            // the hint text.
            args.putString("EDITOR_HINT", getString(R.string.shared_writing_editor_hint, minimumCharactersReq));
            args.putString("EXIT_CONFIRMATION_HEADER", getString(R.string.leave_conversation_confirm_header));
            args.putParcelable("mcq_activity", activityData);
            args.putString("COURSE_ID", assignment.getCourseId());
            args.putString("ASSIGNMENT_ID", assignment.getAssessmentId());
            args.putString("user_entry", userEntry);
            args.putParcelable("ASSIGNMENT", assignment);

            final AppCompatActivity hostActivity = this.activity;
            if (hostActivity != null) {
                String title = getString(R.string.shared_writing_no_of_question, 1, 1);
                ((BaseAssessmentActivity) hostActivity).setToolbarTitleWithColor(title, ContentSpanHelper.getPrimaryTextColorRes());
            }
            final QuizStatus quizStatus = activityData.status;
            // A NOT_STARTED status opens the response editor, unless one is already shown; any
            // other status, including a missing one, goes to the conversation list branch.
            if (quizStatus != null && QuizStatus.Type.NOT_STARTED == quizStatus.state) {
                // Not started yet
                if ((!(fragment instanceof ResponseEditorFragment))) {
                    final boolean fullscreen = false;
                    final Fragment content = ResponseEditorFragment.newInstance(fullscreen, args);
                    final FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.container, content);
                    // Allowing state loss lets this run after the state is saved without throwing,
                    // at the cost that the swap may be missing after recreation.
                    transaction.commitAllowingStateLoss();
                }

            } else {

                if ((!(fragment instanceof ConversationListFragment))) {
                    // The conversation list opens only when a last submission exists, and its
                    // topic id is "" when the submission has none.
                    if (activityData.status != null) {
                        if (activityData.status.lastSubmission != null) {
                            String topicId = "";
                            if (!TextUtils.isEmpty(activityData.status.lastSubmission.topicId)) {
                                topicId = activityData.status.lastSubmission.topicId;
                            }
                            ViewUtils2.hideView(progressBar);
                            args.putString("topicId", topicId);
                            args.putString("assessementTitle", assignment.getTitle());
                            if (getActivity() instanceof BaseJournalActivity) {
                                ((BaseJournalActivity) getActivity()).trackAssessmentView(ScreenType.WriterFragment.getLabel(), assignment, ActionType.REVIEWED, BrixType.SHARED_WRITTING);
                            }
                            final FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.replace(R.id.container, ConversationListFragment.newInstance(args));
                            transaction.commitAllowingStateLoss();
                        }
                    }
                }
            }
        }
    }

    /**
     * Always replaces the container with the conversation list, using an empty title when no
     * assignment is loaded.
     */
    public void showReviewFragment(Bundle args) {
        ViewUtils2.hideView(progressBar);
        args.putString("assessementTitle", assignment != null ? assignment.getTitle() : "");
        final FragmentManager fragmentManager = getChildFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, ConversationListFragment.newInstance(args));
        transaction.commitAllowingStateLoss();
    }

    /**
     * Always reports RESULT_OK, whether for cancel, back or a url; callers pass "" for exits
     * without an entry.
     */
    private void setSubmissionResult(String url) {
        Intent dataIntent = new Intent();
        dataIntent.putExtra("courseId", assignment.getCourseId());
        dataIntent.putExtra("assessmentUrl", assignment.getAssessmentId());
        dataIntent.putExtra("activityUrl", assignment.getActivityId());
        dataIntent.putExtra("user_entry", url);
        activity.setResult(android.app.Activity.RESULT_OK, dataIntent);
    }
}
