/*
 * Routes writing-item loads and answer submissions to a WriterPresenter, then passes the
 * presenter's callbacks either to the host activity or to the CiteSharedWritingFragment found in
 * R.id.container, depending on the WritingMode. fetchWriterDetails and submitEntry each set a busy
 * flag, and the matching load and submit callbacks clear it. The presenter is created on the first
 * fetch or submit and is released when the fragment is destroyed. In shared-writing mode,
 * submitEntry keeps the caller's Bundle, and the success callbacks later write topicId and
 * earnedPoints into that same object. In journal mode, every callback treats the host as a
 * CiteJournalActivity.
 */
package com.dratetia.assessment.citesharedwritingassessment.viewcontroller;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dratetia.assessment.R;
import com.dratetia.assessment.contract2.TotEventListener;
import com.dratetia.assessment.activity.BaseAssessmentActivity2;
import com.dratetia.assessment.citeassessment.model.feedback.AnswerResponse;
import com.dratetia.assessment.citeassessment.model.feedback.Comment;
import com.dratetia.assessment.citeassessment.model.feedback.PostBodyRequest;
import com.dratetia.assessment.citeassessment.model.feedback.SubmissionContentItem;
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAnswerResponse;
import com.dratetia.assessment.citesharedwritingassessment.model.CiteWritingDisplayItem;
import com.dratetia.assessment.common.widget.model.CiteGAEventData;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.utils.DebugLog;
import com.dratetia.assessment.utils.ProgramType;
import com.dratetia.assessment.presenter.CiteWriterPresenter;
import com.dratetia.assessment.presenter.WriterPresenter;
import com.dratetia.assessment.writing.presenter.WritingMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as a headless bridge between the writer presenter and whichever host activity holds it:
 * journal, a BaseAssessmentActivity2 with a CiteSharedWritingFragment in R.id.container, or a
 * CiteConversationActivity.
 */
@SuppressLint("ValidFragment")
public class SharedWritingFragment extends Fragment implements WriterPresenter.WriterView {
    private static final String TAG = SharedWritingFragment.class.getSimpleName();
    /**
     * Set by fetchWriterDetails and cleared only by onItemLoaded or onLoadError, so until the
     * presenter reports back, every further fetch request is refused.
     */
    public boolean fetchInProgress = false;
    /**
     * Set by submitEntry and cleared only by onSubmitError, onPufAnswer or onAnswerResponse, so a
     * second submit is refused until one of those callbacks runs.
     */
    public boolean submitInProgress = false;
    /**
     * Holds the last item delivered by onItemLoaded; submitEntry copies its id into the outgoing
     * content item, and while it is null the item is sent without an id.
     */
    public CiteWritingDisplayItem writingItem;
    /**
     * Created on first use by fetchWriterDetails or submitEntry, so reportUnload does nothing
     * before either has run.
     */
    private WriterPresenter presenter;
    /**
     * Holds the Bundle from the last shared-writing submitEntry call; the success callbacks write
     * into this same object, so the caller's Bundle sees topicId and earnedPoints.
     */
    private Bundle extras;

    // we are showing parent activity server error ( this is applicable mostly for CiteConversationActivity showing the parent dialog)
    private void showServerError() {
        // The cast assumes a host that is not a BaseAssessmentActivity2 is always a CiteConversationActivity; a null
        // activity passes the cast and is caught by the null check.
        CiteConversationActivity citeConversationActivity = (CiteConversationActivity) getActivity();
        if (citeConversationActivity == null || citeConversationActivity.isDestroyed()) {
            DebugLog.logError(TAG, "Parent activity seems to be destroyed");
            return;
        }
        citeConversationActivity.showErrorDialog(R.string.label_server_error, R.string.message_server_error);
    }

    @Override
    public void onSubmitError(WritingMode mode) {
        DebugLog.logDebug(TAG, "Submission failed");
        submitInProgress = false;

        // Journal hosts are told of the failure through onSubmissionResult(false) rather than an
        // error dialog.
        if (WritingMode.JOURNAL == mode) {
            CiteJournalActivity citeJournalActivity = (CiteJournalActivity) getActivity();
            if (citeJournalActivity == null || citeJournalActivity.isDestroyed()) {
                DebugLog.logError(TAG, "Parent activity seems to be destroyed");
                return;
            }
            citeJournalActivity.onSubmissionResult(false);
        } else if (WritingMode.SHARED_WRITING == mode) {
            // With a BaseAssessmentActivity2 host, the error goes to the CiteSharedWritingFragment in
            // R.id.container; if that slot holds another fragment, nothing is shown.
            if (getActivity() instanceof BaseAssessmentActivity2) {
                // Only the fragment currently in R.id.container is looked at; a
                // CiteSharedWritingFragment on the back stack is not reached.
                Fragment currentFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.container);
                if (currentFragment instanceof CiteSharedWritingFragment) {
                    ((CiteSharedWritingFragment) currentFragment).
                            showErrorDialog(R.string.label_server_error, R.string.message_server_error);
                }
            } else {
                showServerError();
            }
        }
    }

    @Override
    public void onPufAnswer(WritingMode mode, PufAnswerResponse pufAnswerResponse, AssignmentAsset asset) {
        DebugLog.logDebug(TAG, "Successful submission");
        submitInProgress = false;
        // In journal mode the PUF response is not read at all; the host only learns that the
        // submission succeeded.
        if (WritingMode.JOURNAL == mode) {
            CiteJournalActivity citeJournalActivity = (CiteJournalActivity) getActivity();
            if (citeJournalActivity == null || citeJournalActivity.isDestroyed()) {
                DebugLog.logError(TAG, "Parent activity seems to be destroyed");
                return;
            }
            citeJournalActivity.onSubmissionResult(true);
        } else if (WritingMode.SHARED_WRITING == mode) {
            AppCompatActivity sharedWritingActivity = (AppCompatActivity) getActivity();
            if (sharedWritingActivity instanceof BaseAssessmentActivity2) {
                Fragment currentFragment = sharedWritingActivity.getSupportFragmentManager().findFragmentById(R.id.container);
                if (currentFragment instanceof CiteSharedWritingFragment) {
                    // we are passing the topic id to review screen as it's common for both answerResponse and pufAnswerResponse for shared writing
                    String topicId = "";
                    // The topic id is taken from the first content item of the first part. If any
                    // link in the chain is null or either list is empty, the exception is logged
                    // and topicId stays "", and that empty string is still stored.
                    try {
                        topicId = pufAnswerResponse.getState().getParts().get(0).getContentItems().get(0).getTopicId();
                    } catch (NullPointerException | IndexOutOfBoundsException e) {
                        DebugLog.logError(TAG, e.getMessage());
                    }
                    // extras here is the Bundle stored by the shared-writing submitEntry call, not
                    // one passed to this callback.
                    extras.putString("topicId", topicId);
                    // earnedPoints comes from the asset handed back by the presenter; it is stored
                    // so the review screen can show it alongside the topic id.
                    extras.putInt("earnedPoints", asset.getEarnedPoints());
                    ((CiteSharedWritingFragment) currentFragment).showReviewFragment(extras);
                }
            } else {
                // A host that is not a BaseAssessmentActivity2 is taken to be a CiteConversationActivity;
                // the cast fails with ClassCastException for any other activity type.
                CiteConversationActivity citeConversationActivity = (CiteConversationActivity) sharedWritingActivity;
                if (citeConversationActivity == null || citeConversationActivity.isDestroyed()) {
                    DebugLog.logError(TAG, "Parent activity seems to be destroyed");
                    return;
                }
                // Under a conversation host, only earnedPoints is written, into the stored Bundle,
                // and then the activity finishes; no topicId is stored on this path.
                extras.putInt("earnedPoints", asset.getEarnedPoints());
                citeConversationActivity.finish();
            }
        }
    }

    /**
     * Synchronized with submitEntry and reportUnload, so the in-progress check and the lazy
     * presenter creation cannot interleave with one another. The extras given here go to the
     * presenter, which hands them back through onItemLoaded; they are not stored in the field.
     */
    public synchronized void fetchWriterDetails(
            String partnerOrgCode, String
            writingItemId, String sessionId,
            ProgramType programType, final WritingMode mode, Bundle extras) {
        DebugLog.logDebug(TAG, String.format(Locale.getDefault(), "Fetch writer details: %s, %s, %s", partnerOrgCode, writingItemId, sessionId));
        // Duplicate requests are dropped, not queued, and the caller receives no callback for the
        // dropped call.
        if (fetchInProgress) {
            DebugLog.logError(TAG, "Aborting. Fetch already in progress");
            return;
        }

        fetchInProgress = true;
        if (presenter == null) {
            presenter = CiteWriterPresenter.newInstance(this);
        }
        // The result arrives asynchronously through onItemLoaded or onLoadError, and either one
        // clears fetchInProgress.
        presenter.loadItem(partnerOrgCode, writingItemId, sessionId, programType, mode, extras);
    }

    /**
     * Sends the unload tracking event only when a presenter exists, meaning only after a fetch or
     * submit has already happened.
     */
    public synchronized void reportUnload(String partnerOrgCode, String itemId, String writerType) {
        if (presenter == null) {
            return;
        }
        presenter.trackEvent(TotEventListener.TotEvent.TOT_ON_UNLOAD, partnerOrgCode, itemId, writerType);
    }

    /**
     * Builds a submission body holding exactly one content item with the user's text, then sends
     * it through a presenter call chosen by mode.
     */
    public synchronized void submitEntry(AssignmentAsset asset, String userResponse, WritingMode mode, Bundle extras) {
        DebugLog.logDebug(TAG, "Submit entry: " + userResponse);
        if (submitInProgress) {
            DebugLog.logError(TAG, "Aborting. Submission already in progress");
            return;
        }

        submitInProgress = true;

        // For example, in journal mode with a loaded item, the body is type "submission" with one
        // item of type "journalInteraction" that carries the response text and writingItem's id.
        PostBodyRequest postBodyRequest = new PostBodyRequest();
        postBodyRequest.setType("submission");
        postBodyRequest.setContentItems(new ArrayList<>());

        SubmissionContentItem contentItem = new SubmissionContentItem();
        // For any mode other than these two, the content item's type is left unset.
        if (WritingMode.JOURNAL == mode) {
            contentItem.setType("journalInteraction");
        } else if (WritingMode.SHARED_WRITING == mode) {
            contentItem.setType("sharedWritingInteraction");
        }

        contentItem.setUserResponse(userResponse);
        if (writingItem != null) {
            contentItem.setId(writingItem.getId());
        }
        postBodyRequest.getContentItems().add(contentItem);
        // Shared writing and journal use different presenter calls. Only shared writing keeps the
        // extras, because only its success callbacks write to them.
        if (WritingMode.SHARED_WRITING == mode) {
            if (presenter == null) {
                presenter = CiteWriterPresenter.newInstance(this);
            }
            // The Bundle is stored before submitAnswer is called, so it is already in place when a
            // success callback writes into it.
            this.extras = extras;
            presenter.submitAnswer(asset, postBodyRequest, mode);
        } else if (WritingMode.JOURNAL == mode) {
            if (presenter == null) {
                presenter = CiteWriterPresenter.newInstance(this);
            }
            presenter.submitAssessmentAnswer(asset, postBodyRequest, mode);
        }
    }

    @Override
    public void onLoadError(WritingMode mode) {
        DebugLog.logError(TAG, "Unable to fetch the writer info");
        fetchInProgress = false;
        if (WritingMode.JOURNAL == mode) {
            CiteJournalActivity citeJournalActivity = (CiteJournalActivity) getActivity();
            if (citeJournalActivity == null || citeJournalActivity.isDestroyed()) {
                DebugLog.logError(TAG, "Parent activity seems to be destroyed");
                return;
            }
            // Journal load failures appear as a status message on the host, not as a dialog.
            citeJournalActivity.showStatusMessage(R.string.error_unable_to_fetch_journal);
        } else if (WritingMode.SHARED_WRITING == mode) {
            AppCompatActivity citeConversationActivity = (AppCompatActivity) getActivity();
            if (citeConversationActivity instanceof BaseAssessmentActivity2) {
                Fragment currentFragment = citeConversationActivity.getSupportFragmentManager().findFragmentById(R.id.container);
                if (currentFragment instanceof CiteSharedWritingFragment) {
                    ((CiteSharedWritingFragment) currentFragment).
                            showErrorDialog(R.string.label_server_error, R.string.message_server_error);
                }
            } else {
                showServerError();
            }
        }
    }

    @Override
    public void onCommentsLoaded(List<Comment> commentList) {
    }

    @Override
    public void onCommentError() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onGaEvent(TotEventListener.ActionType actionType, TotEventListener.BrixType brixType, AssignmentAsset asset,
                          CiteGAEventData citeGAEventData) {
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        // Analytics events are forwarded only to BaseAssessmentActivity2 activities; under other hosts they
        // are dropped.
        if (appCompatActivity instanceof BaseAssessmentActivity2) {
            ((BaseAssessmentActivity2) appCompatActivity).trackAssessmentEvent(asset, actionType, brixType, citeGAEventData);
        }
    }

    @Override
    public void onAnswerResponse(WritingMode mode, AnswerResponse answerResponse, AssignmentAsset asset) {
        DebugLog.logDebug(TAG, "Successful submission");
        submitInProgress = false;
        if (WritingMode.JOURNAL == mode) {
            CiteJournalActivity citeJournalActivity = (CiteJournalActivity) getActivity();
            if (citeJournalActivity == null || citeJournalActivity.isDestroyed()) {
                DebugLog.logError(TAG, "Parent activity seems to be destroyed");
                return;
            }
            citeJournalActivity.onSubmissionResult(true);
        } else if (WritingMode.SHARED_WRITING == mode) {
            AppCompatActivity sharedWritingActivity = (AppCompatActivity) getActivity();
            if (sharedWritingActivity instanceof BaseAssessmentActivity2) {
                Fragment currentFragment = sharedWritingActivity.getSupportFragmentManager().findFragmentById(R.id.container);
                if (currentFragment instanceof CiteSharedWritingFragment) {
                    // we are passing the topic id to review screen as it's common for both answerResponse and pufAnswerResponse for shared writing
                    String topicId = "";
                    try {
                        // The lookup reads the same first part and first content item as in
                        // onPufAnswer, so both response types supply the topic id the same way.
                        topicId = answerResponse.getState().getParts().get(0).getContentItems().get(0).getTopicId();
                    } catch (NullPointerException | IndexOutOfBoundsException e) {
                        DebugLog.logError(TAG, e.getMessage());
                    }
                    extras.putString("topicId", topicId);
                    extras.putInt("earnedPoints", asset.getEarnedPoints());
                    ((CiteSharedWritingFragment) currentFragment).showReviewFragment(extras);
                }
            } else {
                CiteConversationActivity citeConversationActivity = (CiteConversationActivity) sharedWritingActivity;
                if (citeConversationActivity == null || citeConversationActivity.isDestroyed()) {
                    DebugLog.logError(TAG, "Parent activity seems to be destroyed");
                    return;
                }
                extras.putInt("earnedPoints", asset.getEarnedPoints());
                citeConversationActivity.finish();
            }
        }
    }

    @Override
    public void onItemLoaded(CiteWritingDisplayItem writingItem, WritingMode mode, Bundle extras) {
        DebugLog.logDebug(TAG, "Fetched writing details info");
        fetchInProgress = false;
        this.writingItem = writingItem;
        if (WritingMode.JOURNAL == mode) {
            CiteJournalActivity citeJournalActivity = (CiteJournalActivity) getActivity();
            if (citeJournalActivity == null || citeJournalActivity.isDestroyed()) {
                DebugLog.logError(TAG, "Parent activity seems to be destroyed");
                return;
            }
            citeJournalActivity.showJournalFragment(this.writingItem);
        } else if (WritingMode.SHARED_WRITING == mode) {
            AppCompatActivity sharedWritingComponent = (AppCompatActivity) getActivity();
            // Unlike the other shared-writing callbacks, this path checks the host type with
            // instanceof and checks that it is still alive. If the host is neither type, or is
            // destroyed, the item is kept but shown nowhere.
            if (sharedWritingComponent instanceof BaseAssessmentActivity2 && !sharedWritingComponent.isDestroyed() && isAdded()) {
                Fragment currentFragment = sharedWritingComponent.getSupportFragmentManager().findFragmentById(R.id.container);
                if (currentFragment instanceof CiteSharedWritingFragment) {
                    ((CiteSharedWritingFragment) currentFragment).showItem(this.writingItem, extras);
                }
            } else if (sharedWritingComponent instanceof CiteConversationActivity && !sharedWritingComponent.isDestroyed()) {
                CiteConversationActivity citeConversationActivity = (CiteConversationActivity) sharedWritingComponent;
                // The Bundle returned by the presenter, which came from fetchWriterDetails, is
                // passed along unchanged with the item.
                citeConversationActivity.showWriterFragment(this.writingItem, extras);
            }
        }
    }
}
