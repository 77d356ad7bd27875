/*
 * Hosts the shared-writing flow for one assignment. A retained SharedWritingFragment, tagged
 * WRITER_DATA_HOLDER, is created on first run or found by tag after recreation; it fetches content
 * and submits entries. Child fragments are swapped into R.id.container according to the item's
 * status. As AssetActionListener, this fragment takes submitted entries (onAssetSelected) and
 * cancel, back and URL events; those report unload through onRetry, set an activity result
 * carrying the assignment ids, and may finish the activity. The public show methods and
 * showErrorDialog each hide the progress bar first.
 */
package com.dratetia.assessment.citesharedwritingassessment.viewcontroller;

import android.app.Activity;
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dratetia.assessment.R;
import com.dratetia.assessment.writing.view.ConversationListFragment;
import com.dratetia.assessment.activity.BackPressHandler;
import com.dratetia.assessment.activity.BaseAssessmentActivity2;
import com.dratetia.assessment.citesharedwritingassessment.model.CiteWritingDisplayItem;
import com.dratetia.assessment.common.view.base.ToolbarFragment;
import com.dratetia.assessment.common.widget.model.CiteGAEventData;
import com.dratetia.assessment.contract2.TotEventListener;
import com.dratetia.assessment.events.asset.AssetActionListener;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.utils.DeviceUtils;
import com.dratetia.assessment.utils.DialogHelper;
import com.dratetia.assessment.utils.ViewUtils2;
import com.dratetia.assessment.writing.presenter.WritingMode;

public class CiteSharedWritingFragment extends ToolbarFragment implements AssetActionListener {

    private ProgressBar progressBar;
    /**
     * Retained holder whose writingItem and fetchInProgress decide in onViewCreated whether a load
     * starts.
     */
    private SharedWritingFragment dataHolder;
    private AssignmentAsset assignment;
    /**
     * Cached in onViewCreated; null before that.
     */
    private AppCompatActivity activity;

    public static CiteSharedWritingFragment newInstance(AssignmentAsset assignment) {
        CiteSharedWritingFragment fragment = new CiteSharedWritingFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("ASSIGNMENT", assignment);
        fragment.setArguments(arguments);
        return fragment;
    }


    /**
     * Looks in the activity's fragment manager, not this fragment's child manager. Returns false
     * when the fragment there is not a BackPressHandler.
     */
    private boolean childHandlesBack() {
        Fragment child = activity.getSupportFragmentManager().findFragmentById(R.id.container);

        if(!(child instanceof BackPressHandler)) {
            return false;
        }
        return ((BackPressHandler)child).isBackBlocked();
    }




    //GA support
    private void notifyExitItem() {
        if(activity instanceof BaseAssessmentActivity2) {
            ((BaseAssessmentActivity2)activity).trackAssessmentEvent(assignment, TotEventListener.ActionType.EXIT_ITEM, TotEventListener.BrixType.ASSESSMENT_NAVIGATION, buildGAEventData());
        }
    }


    /**
     * The "assessmentUrl" and "activityUrl" extras carry the assignment's assessment and activity
     * ids.
     */
    private void setResultWithIds() {
        if (activity != null) {
            Intent result = new Intent();
            result.putExtra("courseId", assignment.getCourseId());
            result.putExtra("assessmentUrl", assignment.getAssessmentId());
            result.putExtra("activityUrl", assignment.getActivityId());
            activity.setResult(Activity.RESULT_OK, result);
        }
    }


    /**
     * Same extras plus user_entry. There is no activity null check here; its caller checks.
     */
    private void setResultWithEntry(String entry) {
        Intent result = new Intent();
        result.putExtra("courseId", assignment.getCourseId());
        result.putExtra("assessmentUrl", assignment.getAssessmentId());
        result.putExtra("activityUrl", assignment.getActivityId());
        result.putExtra("user_entry", entry);
        activity.setResult(Activity.RESULT_OK, result);
    }


    @Override
    public void onUrl(String urlStr) {
        // Unload is reported before the URL is returned as user_entry and the activity finishes.
        onRetry();

        if (activity != null) {
            setResultWithEntry(urlStr);
            activity.finish();
        }
    }

    @Override
    public boolean isBackBlocked() {
        // Unload, the exit event and the result are sent on every call, even when the child then
        // blocks back.
        onRetry();

        notifyExitItem();
        setResultWithIds();

        Fragment child = getChildFragmentManager().findFragmentById(R.id.container);
        if(child instanceof BackPressHandler) {
            return ((BackPressHandler) child).isBackBlocked();
        }

        return super.isBackBlocked();
    }

    @Override
    public void onMessage(CharSequence entry, Bundle arguments) {
        //no-op
    }

    @Override
    public void onAssetSelected(AssignmentAsset sourceAsset, CharSequence entry, Bundle arguments) {
        // Null or empty entries are ignored. The progress bar stays visible until one of the show
        // methods hides it.
        if (!TextUtils.isEmpty(entry)) {
            ViewUtils2.showView(progressBar);
            dataHolder.submitEntry(sourceAsset, entry.toString(), WritingMode.SHARED_WRITING, arguments);
        }
    }

    @Override
    public void onRetry() {
        // Skipped when the fragment is not resumed or is being removed.
        if (isResumed() && !isRemoving()) {
            dataHolder.reportUnload(assignment.getCourseId(), assignment.getAssessmentId(), assignment.getActivityId());
        }
    }

    @Override
    public void onCancel() {
        onRetry();

        setResultWithIds();

        if (activity != null) {
            activity.finish();
        }
    }


    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);

        // The title is formatted with question 1 of 1.
        if (activity != null) {
            ((BaseAssessmentActivity2) activity).setToolbarTitle(getString(R.string.shared_writing_no_of_question, 1, 1));
        }
    }

    @Override
    public boolean onBackPressed() {
        // Hardware back defers entirely to the fragment in the activity container.
        return childHandlesBack();
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        return inflater.inflate(R.layout.fragment_cite_conversation_frontmatter, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int itemId = item.getItemId();

        // For the home arrow, unload is reported and the result set before the child is asked. If
        // the child blocks, the activity stays open.
        if(itemId == android.R.id.home) {
            onRetry();

            setResultWithIds();

            // delegate to child comment widget first
            if (childHandlesBack()) {
                return handled;
            }

            if (activity != null) {
                activity.finish();
            }
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem helpItem = menu.findItem(R.id.action_help);
        helpItem.setVisible(false);
        MenuItem nextItem = menu.findItem(R.id.action_next);
        nextItem.setVisible(false);
        MenuItem prevItem = menu.findItem(R.id.action_previous);
        prevItem.setVisible(false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedState) {
        super.onViewCreated(view, savedState);

        activity = (AppCompatActivity) getActivity();
        progressBar = view.findViewById(R.id.progressBar);

        Bundle args = getArguments();
        if (args != null) {
            assignment = args.getParcelable("ASSIGNMENT");
        }

        if (activity instanceof BaseAssessmentActivity2) {
            BaseAssessmentActivity2 baseActivity = (BaseAssessmentActivity2) activity;
            if (assignment != null && assignment.getCourseId() != null) {
                baseActivity.setScreenName(assignment.getCourseId());
            }

            FragmentManager mgr = activity.getSupportFragmentManager();
            if (mgr != null) {
                // get/create writer data holder fragment
                if (savedState == null) {
                    dataHolder = new SharedWritingFragment();
                    Bundle writerArgs = new Bundle();
                    writerArgs.putParcelable("ASSIGNMENT", assignment);
                    dataHolder.setArguments(writerArgs);

                    // Retaining the holder keeps fetched data and fetch state across configuration
                    // changes.
                    dataHolder.setRetainInstance(true);
                    FragmentTransaction txn = mgr.beginTransaction();
                    txn.add(dataHolder, "WRITER_DATA_HOLDER");
                    txn.commit();
                } else {
                    dataHolder = (SharedWritingFragment) mgr.findFragmentByTag("WRITER_DATA_HOLDER");
                }
            }
        }


        // Loads only when no item is held and no fetch is running, so recreation reuses existing
        // or pending data.
        if (dataHolder.writingItem != null) {
            //no-op
        } else if (dataHolder.fetchInProgress) {
            //no-op
        } else {
            loadAssignmentData();
        }
    }


    /**
     * (Re)loads the assignment content.
     */
    public void loadAssignmentData() {
        // Without a context it does nothing. When offline it shows a connectivity dialog instead
        // of fetching.
        Context ctx = getContext();
        if (ctx == null) {
            return;
        }

        if (DeviceUtils.isNetworkConnected(ctx)) {
            if (dataHolder == null) {
                return;                 // safeguard
            }

            ViewUtils2.showView(progressBar);
            dataHolder.fetchWriterDetails(assignment.getCourseId(), assignment.getAssignmentId(), assignment.getActivityId(), assignment.getPlatformType(), WritingMode.SHARED_WRITING, dataHolder.getArguments());
        } else {
            DialogHelper.getInstance().showSimpleDialog(ctx, getString(R.string.error_connectivity_shared_writing), DialogHelper.DialogType.OTHERS, true);
        }
    }


    public void showErrorDialog(int titleId, int bodyId) {
        ViewUtils2.hideView(progressBar);
        DialogHelper.getInstance().showDialogWithListener(getActivity(), getString(titleId), getString(bodyId), null, DialogHelper.DialogType.OTHERS, true);
    }



    /**
     * Adds display keys to args and picks the child from the item's instruction: "notstarted" or
     * "inprogress" gives WritingResponseFragment, and any other value gives
     * ConversationListFragment. The container is replaced only when the current child is not
     * already that type, so repeat calls keep the existing child. A null item changes nothing
     * beyond hiding the progress bar.
     */
    public void showItem(CiteWritingDisplayItem item, Bundle args) {
        ViewUtils2.hideView(progressBar);
        FragmentManager mgr = getChildFragmentManager();
        FragmentTransaction txn = null;

        Fragment contentFragment = mgr.findFragmentById(R.id.container);
        Fragment newFragment = null;
        boolean haveFragmentChanges = false;

        if (item != null) {
            args.putInt("MIN_CHARACTERS", item.getSequenceNumber());
            args.putBoolean("SHOW_CHAR_COUNT", true);
            args.putString("EDITOR_HINT", getString(R.string.cite_shared_writing_editor_hint));

            args.putString("EXIT_CONFIRMATION_HEADER", getString(R.string.leave_conversation_confirm_header));
            args.putString("question_id", item.getId());
            args.putString("COURSE_ID", assignment.getCourseId());
            args.putString("ASSIGNMENT_ID", assignment.getAssessmentId());
            args.putParcelable("ASSIGNMENT", assignment);


            // not yet submitted: show the writing response frag
            if("notstarted".equalsIgnoreCase(item.getInstruction())
                    || "inprogress".equalsIgnoreCase(item.getInstruction())) {
                if(!(contentFragment instanceof WritingResponseFragment)) {
                    haveFragmentChanges = true;
                    newFragment = WritingResponseFragment.newInstance(false, args);
                    txn = mgr.beginTransaction();
                    txn.replace(R.id.container, newFragment);
                }
                // show scores/responses frag
            } else {
                if(!(contentFragment instanceof ConversationListFragment)) {
                    haveFragmentChanges = true;
                    if(activity instanceof BaseAssessmentActivity2) {
                        ((BaseAssessmentActivity2)activity).trackAssessmentView(TotEventListener.ScreenType.WriterFragment.getLabel(), assignment, TotEventListener.ActionType.REVIEWED, TotEventListener.BrixType.SHARED_WRITTING);
                    }

                    args.putString("assessementTitle", assignment.getTitle());
                    args.putInt("earnedPoints", item.getRevision());
                    args.putParcelable("ASSIGNMENT", assignment);
                    args.putBoolean("isSharedWriting", true);

                    txn = mgr.beginTransaction();
                    newFragment = ConversationListFragment.newInstance(args);
                    txn.replace(R.id.container, newFragment);
                }
            }
        }

        if (txn != null && haveFragmentChanges) {
            // Allowing state loss lets the swap run even after state has been saved; the change
            // may then be lost on recreation.
            txn.commitAllowingStateLoss();
        }
    }


    /**
     * Always replaces the child with a new ConversationListFragment, whatever is shown. The title
     * falls back to "" when no assignment is set.
     */
    public void showReviewFragment(Bundle args) {
        ViewUtils2.hideView(progressBar);

        if(assignment != null) {
            args.putString("assessementTitle", assignment.getTitle());
        } else {
            args.putString("assessementTitle", "");
        }

        args.putBoolean("isSharedWriting", true);

        FragmentManager mgr = getChildFragmentManager();
        FragmentTransaction txn;

        Fragment newFragment;

        // show scores/responses frag
        txn = mgr.beginTransaction();
        newFragment = ConversationListFragment.newInstance(args);
        txn.replace(R.id.container, newFragment);
        txn.commitAllowingStateLoss();
    }

    /**
     * The screen title is always set; play mode, delivery mode and item id are added only once a
     * writing item is loaded.
     */
    public CiteGAEventData buildGAEventData() {
        CiteGAEventData gaEventData = new CiteGAEventData();
        gaEventData.setScreenTitle(TotEventListener.ScreenType.WriterFragment.getLabel());

        if(dataHolder != null && dataHolder.writingItem != null) {
            gaEventData.setPlayMode(dataHolder.writingItem.getInstruction());
            gaEventData.setDeliveryMode(dataHolder.writingItem.getNotes());
            gaEventData.setAssessmentItemId(dataHolder.writingItem.getId());
        }

        return gaEventData;
    }
}
