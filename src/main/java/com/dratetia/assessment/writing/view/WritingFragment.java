/*
 * Loads and submits a writing activity through a WritingActivityPresenter, and routes the
 * presenter's callbacks to whichever host screen is showing. fetchWriterDetails and submitEntry
 * each set an in-progress flag that rejects repeat calls until the matching success or error
 * callback clears it. onActivityLoaded stores the loaded Activity, and submitEntry reads its node
 * id, so a fetch has to complete before a submit. Journal mode reports to a BaseJournalActivity.
 * Shared-writing mode reports to a SharedWritingFragment in R.id.container or to a
 * ConversationActivity, and on success it passes the saved bundle forward with the topic id and
 * the earned points.
 */
package com.dratetia.assessment.writing.view;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dratetia.assessment.AssessmentSdk;
import com.dratetia.assessment.R;
import com.dratetia.assessment.activity.BaseJournalActivity;
import com.dratetia.assessment.contract2.TotEventListener.ActionType;
import com.dratetia.assessment.contract2.TotEventListener.BrixType;
import com.dratetia.assessment.contract2.TotEventListener.ScreenType;
import com.dratetia.assessment.contract2.TotEventListener.TotEvent;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.revelassessment.model.quiz.Activity;
import com.dratetia.assessment.revelassessment.model.quiz.Response;
import com.dratetia.assessment.revelassessment.model.quiz.Submission;
import com.dratetia.assessment.utils.DebugLog;
import com.dratetia.assessment.writing.presenter.WritingActivityPresenter;
import com.dratetia.assessment.writing.presenter.WritingActivityPresenterImpl;
import com.dratetia.assessment.writing.presenter.WritingMode;

import java.util.Locale;

@SuppressLint("ValidFragment")
public class WritingFragment extends Fragment implements WritingActivityPresenter.WritingActivityView {

  private static final String TAG = WritingFragment.class.getSimpleName();

  /**
   * Created lazily by the first fetch or submit, and released in onDestroy.
   */
  private WritingActivityPresenter writingPresenter;

  /**
   * Set by submitEntry and cleared only by onAnswerSubmitted or onAnswerError.
   */
  public boolean submitInProgress;

  /**
   * Set by fetchWriterDetails and cleared only by onActivityLoaded or onActivityLoadError.
   */
  public boolean fetchInProgress;

  /**
   * Written by onActivityLoaded; submitEntry builds the Submission from its nodeId.
   */
  public Activity assessmentActivity;

  /**
   * Bundle from the last shared-writing submit. The success callback writes topicId and
   * earnedPoints into it before handing it on, so it must be set before submitAnswer runs.
   */
  private Bundle savedBundle;

  /**
   * Fetch the writer information from the backend
   *
   * @param repoUrl backend url to fetch the writer info
   * @param bundle props of the writer
   */
  public synchronized void fetchWriterDetails(
      String activityId, String repoUrl, String contentUrl, WritingMode writingMode, Bundle bundle) {
    DebugLog.logDebug(
        TAG, String.format(Locale.getDefault(), "Fetch writer details: %s, %s, %s", activityId, repoUrl, contentUrl));
    // Together with synchronized, this check lets only one fetch start. A second call is logged
    // and dropped, not queued.
    if (fetchInProgress) {
      DebugLog.logError(TAG, "Aborting. Fetch already in progress");
      return;
    } else {
      fetchInProgress = true;
    }
    if (writingPresenter == null) {
      writingPresenter = WritingActivityPresenterImpl.create(this);
    }
    // Unless the environment id equals "prod" in any case, both URLs have their repository host
    // rewritten to staging. For example, "qa" rewrites them and "PROD" does not.
    final String environmentId = AssessmentSdk.getInstance().getEnvironmentId();
    boolean prod = "prod".equalsIgnoreCase(environmentId);
    repoUrl = prod ? repoUrl : replaceRepoHost(repoUrl);
    contentUrl = prod ? contentUrl : replaceRepoHost(contentUrl);

    writingPresenter.loadActivity(activityId, repoUrl, contentUrl, writingMode, bundle);
  }

  private void showServerError() {
    // Casts the host to ConversationActivity and shows the dialog only when that activity exists
    // and is not destroyed.
    ConversationActivity conversationActivity = (ConversationActivity) getActivity();
    if (conversationActivity != null && !conversationActivity.isDestroyed()) {
      conversationActivity.showErrorDialog(R.string.label_server_error, R.string.message_server_error);
    } else {
      DebugLog.logError(TAG, "Parent activity seems to be destroyed");
    }
  }

  private String replaceRepoHost(String url) {
    // The primary host is checked first; a URL that contains neither host comes back unchanged.
    // String.replace swaps every occurrence.
    if (url.contains("repository.example")) {
      url = url.replace("repository.example", "repository-staging.example");
    } else if (url.contains("repository-legacy.example")) {
      url = url.replace("repository-legacy.example", "repository-staging.example");
    }
    return url;
  }

  public synchronized void sendUnloadEvent(final String instanceId, final String pagePosition, final String bookId) {
    // Nothing is sent until a fetch or submit has created the presenter.
    if (writingPresenter != null) {
      writingPresenter.trackTotEvent(TotEvent.TOT_ON_UNLOAD, instanceId, pagePosition, bookId);
    }
  }

  /**
   * Submit the answer entry to the backend
   * @param assignmentAsset Assignment asset
   * @param entry the entry provided by user
   * @param writingMode mode
   * @param bundle arguments
   */
  public synchronized void submitAssignmentEntry(final AssignmentAsset assignmentAsset, final String entry,
      final WritingMode writingMode, final Bundle bundle) {
    // Passes null id and URLs; the shared-writing path in submitEntry does not use them.
    submitEntry(null, null, null, assignmentAsset, entry, writingMode, bundle);
  }

  public synchronized void submitEntry(final String activityId, final String submitUrl, final String contentUrl,
      final AssignmentAsset assignmentAsset, final String entry, final WritingMode writingMode, final Bundle bundle) {
    // The same single-flight guard as the fetch; the flag stays set until a submit callback clears
    // it.
    if (submitInProgress) {
      DebugLog.logError(TAG, "Aborting. Submission already in progress");
      return;
    } else {
      DebugLog.logDebug(TAG, "Submit entry: " + entry);
      submitInProgress = true;
    }
    final Submission submission = new Submission(assessmentActivity.nodeId).setEntry(entry);
    if (writingPresenter == null) {
      writingPresenter = WritingActivityPresenterImpl.create(this);
    }
    if (writingMode == WritingMode.JOURNAL) {
      // Journal submits by activity id and URLs, then shows progress on the BaseJournalActivity
      // host while the presenter works.
      writingPresenter.submitAnswerForActivity(activityId, submitUrl, contentUrl, submission, writingMode);
      BaseJournalActivity baseJournalActivity = ((BaseJournalActivity) getActivity());
      if (baseJournalActivity != null && !baseJournalActivity.isDestroyed()) {
        baseJournalActivity.showSubmissionProgress();
      } else {
        DebugLog.logError(TAG, "Parent activity seems to be destroyed");
      }
    } else if (writingMode == WritingMode.SHARED_WRITING) {
      // Keep this before submitAnswer so the bundle is in place if the success callback arrives.
      savedBundle = bundle;
      writingPresenter.submitAnswer(assignmentAsset, submission, writingMode);
    }
  }

  @Override
  public void onCommentPosted() {
    // no op:
  }

  @Override
  public void onCommentError() {
    // no op:
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Clean up
    if (writingPresenter != null) {
      // Lets the presenter release its own resources after the fragment is destroyed.
      writingPresenter.onDestroy();
    }
  }

  @Override
  public void onActivityLoaded(Activity assessmentActivity, final WritingMode writingMode, final Bundle bundle) {
    DebugLog.logDebug(TAG, "Fetched writing details info");
    // Clearing the flag first allows another fetch even when no host screen takes the result
    // below.
    fetchInProgress = false;
    this.assessmentActivity = assessmentActivity;
    AppCompatActivity activity = (AppCompatActivity) getActivity();
    if (writingMode == WritingMode.JOURNAL && activity instanceof BaseJournalActivity &&
        !activity.isDestroyed()) {
      ((BaseJournalActivity) activity).loadJournalActivity(this.assessmentActivity);
    } else if (writingMode == WritingMode.SHARED_WRITING) {
      // The loaded activity and the fetch bundle go to the container's SharedWritingFragment when
      // hosted by a BaseJournalActivity, or otherwise to a ConversationActivity.
      if (activity instanceof BaseJournalActivity && !activity.isDestroyed() && isAdded()) {
        Fragment fragment =
            activity.getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof SharedWritingFragment) {
          ((SharedWritingFragment) fragment).showActivity(this.assessmentActivity, bundle);
        }
      } else if (activity  instanceof ConversationActivity && !activity.isDestroyed()) {
        ((ConversationActivity)activity).showActivityContent(this.assessmentActivity, bundle);
      }
    }
  }

  @Override
  public void onAnswerSubmitted(final WritingMode writingMode, Response response,
      final AssignmentAsset assignmentAsset) {
    DebugLog.logDebug(TAG, "Successful submission");
    // Clearing the flag lets a later submit run.
    submitInProgress = false;
    if (writingMode == WritingMode.JOURNAL) {
      BaseJournalActivity baseJournalActivity = ((BaseJournalActivity) getActivity());
      if (baseJournalActivity != null && !baseJournalActivity.isDestroyed()) {
        baseJournalActivity.onSubmissionResult(true);
      } else {
        DebugLog.logError(TAG, "Parent activity seems to be destroyed");
      }
    } else if (writingMode == WritingMode.SHARED_WRITING) {
      final AppCompatActivity activity = (AppCompatActivity) getActivity();
      if (activity instanceof BaseJournalActivity && !activity.isDestroyed()) {
        ((BaseJournalActivity) activity)
            .trackAssessmentView(ScreenType.ConversationFragment.getLabel(),
                assignmentAsset,
                ActionType.COMPLETED,
                BrixType.SHARED_WRITTING);
        Fragment fragment =
            activity.getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof SharedWritingFragment && isAdded()) {
          // Adds the topic id from the response's last submission and the asset's earned points to
          // the bundle that submitEntry stored, then opens the review screen.
          savedBundle.putString("topicId", response.status.lastSubmission.topicId);
          savedBundle.putInt("earnedPoints", assignmentAsset.getEarnedPoints());
          ((SharedWritingFragment) fragment).showReviewFragment(savedBundle);
        }
      } else {
        // Any host other than a BaseJournalActivity is treated as a ConversationActivity, which
        // closes with the enriched bundle.
        ConversationActivity conversationActivity = (ConversationActivity) activity;
        if (conversationActivity != null && !conversationActivity.isDestroyed()) {
          savedBundle.putString("topicId", response.status.lastSubmission.topicId);
          savedBundle.putInt("earnedPoints", assignmentAsset.getEarnedPoints());
          conversationActivity.closeOnResult(savedBundle);
        } else {
          DebugLog.logError(TAG, "Parent activity seems to be destroyed");
        }
      }
    }
  }

  @Override
  public void onAnswerError(final WritingMode writingMode) {
    DebugLog.logDebug(TAG, "Submission failed");
    // Clearing the flag lets the user retry the submission.
    submitInProgress = false;
    if (writingMode == WritingMode.JOURNAL) {
      BaseJournalActivity baseJournalActivity =
          ((BaseJournalActivity) getActivity());
      if (baseJournalActivity != null && !baseJournalActivity.isDestroyed()) {
        baseJournalActivity.onSubmissionResult(false);
      } else {
        DebugLog.logError(TAG, "Parent activity seems to be destroyed");
      }
    } else if (writingMode == WritingMode.SHARED_WRITING) {
      // The error dialog goes to the container's SharedWritingFragment under a
      // BaseJournalActivity, or else through showServerError on a ConversationActivity.
      if (getActivity() instanceof BaseJournalActivity) {
        Fragment fragment =
            getActivity().getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof SharedWritingFragment) {
          ((SharedWritingFragment) fragment).showErrorDialog(R.string.label_server_error, R.string.message_server_error);
        }
      } else {
        showServerError();
      }
    }
  }

  @Override
  public void onActivityLoadError(final WritingMode writingMode) {
    DebugLog.logError(TAG, "Unable to fetch the writer info");
    // Clearing the flag allows another fetch after the error is shown.
    fetchInProgress = false;
    if (writingMode == WritingMode.JOURNAL) {
      BaseJournalActivity baseJournalActivity =
          ((BaseJournalActivity) getActivity());
      if (baseJournalActivity != null && !baseJournalActivity.isDestroyed()) {
        baseJournalActivity.showMessage(R.string.error_unable_to_fetch_journal);
      } else {
        DebugLog.logError(TAG, "Parent activity seems to be destroyed");
      }
    } else if (writingMode == WritingMode.SHARED_WRITING) {
      final AppCompatActivity activity =
          (AppCompatActivity) getActivity();
      if (activity instanceof BaseJournalActivity) {
        Fragment fragment =
            activity.getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof SharedWritingFragment) {
          ((SharedWritingFragment) fragment).showErrorDialog(R.string.label_server_error, R.string.message_server_error);
        }
      } else {
        showServerError();
      }
    }
  }
}
