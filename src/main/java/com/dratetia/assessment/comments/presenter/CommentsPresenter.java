/*
 * Presents media-share comments: it fetches, posts, edits and deletes comments through the SDK
 * comments service and reports loading, results and errors to the view. Each request runs on the
 * io scheduler and delivers on the Android main thread, and its observer returns early without
 * touching the view once isActive is false. Every successful post, update and delete ends by
 * calling loadComments, so the list is refetched rather than patched locally. Course id, media id
 * and type come from the stored MediaShareAssessment, so setAssessment must supply one before any
 * request or submit. Post and fetch subscriptions are tracked so that a new request of the same
 * kind releases the previous one.
 */
package com.dratetia.assessment.comments.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.dratetia.assessment.AssessmentSdk;
import com.dratetia.assessment.R;
import com.dratetia.assessment.contract2.TotEventListener.ActionType;
import com.dratetia.assessment.contract2.TotEventListener.BrixType;
import com.dratetia.assessment.contract2.TotEventListener.ResourceType;
import com.dratetia.assessment.contract2.TotEventListener.ScreenType;
import com.dratetia.assessment.presenter2.Disposer;
import com.dratetia.assessment.mediashare.service.response.comments.Comment;
import com.dratetia.assessment.models.Assessment;
import com.dratetia.assessment.models.Data;
import com.dratetia.assessment.models.DisplayItems;
import com.dratetia.assessment.models.MediaShareAssessment;
import com.dratetia.assessment.models.PostComment;
import com.dratetia.assessment.observers.DisposeOnNextObserver;
import com.dratetia.assessment.utils.DebugLog;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;

public class CommentsPresenter extends Disposer implements CommentsContract {

  private static final String TAG = "b";

  private View view;
  private MediaShareAssessment assessment;
  /**
   * Holds the fetch and post subscriptions; the two fields below point at the current one of each
   * so it can be released before a replacement starts.
   */
  private CompositeDisposable disposables = new CompositeDisposable();
  private Disposable fetchDisposable;
  private Disposable saveDisposable;

  public CommentsPresenter(View view) {
    this.view = view;
  }

  /**
   * Builds the analytics event for a comments action; a null assessment or any missing field falls
   * back to "Value Not Available", and the title fills both chapter_title and assessment_title.
   */
  private Bundle buildAnalyticsBundle(String actionType) {
    Bundle bundle = new Bundle();

    String assessmentTitle = assessment != null && assessment.getAssessmentTitle() != null
        ? assessment.getAssessmentTitle() : "Value Not Available";
    bundle.putString("course_id",
        assessment != null && assessment.getCourseId() != null ? assessment.getCourseId()
            : "Value Not Available");
    bundle.putString("chapter_title", assessmentTitle);
    bundle.putString("assignment_id",
        assessment != null && assessment.getAssignmentId() != null ? assessment.getAssignmentId()
            : "Value Not Available");
    bundle.putString("assessment_title", assessmentTitle);
    bundle.putString("assessment_type", BrixType.MEDIA_SHARE.getLabel());
    bundle.putString("action_type", actionType);
    bundle.putString("screen_name", ScreenType.SubmissionsFragment.getLabel());
    bundle.putString("content_type", ResourceType.MS_COMMENTS.getLabel());
    bundle.putString("resource_type", assessment != null && assessment.getType() != null
        ? assessment.getType() : "Value Not Available");

    bundle.putString("image_type", "Value Not Available");
    bundle.putString("video_type", "Value Not Available");
    bundle.putString("view_title", ScreenType.SubmissionsFragment.getLabel());
    bundle.putString("screen_id", ScreenType.SubmissionsFragment.getLabel());
    bundle.putString("section_title",
        ScreenType.SubmissionsFragment.getLabel() + " view");

    return bundle;
  }

  private void postComment(Comment newComment) {

    view.setLoading(true);

    // Hands the previous post subscription to the inherited dispose helper so that a new post
    // replaces it.
    dispose(disposables, saveDisposable);

    Observable<Comment> observable = AssessmentSdk.getInstance().getCommentsService()
        .postComment(assessment.getCourseId(), newComment)
        .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());

    DisposeOnNextObserver<Comment> disposeOnNextObserver = new DisposeOnNextObserver<Comment>() {
      @Override
      public void onNext(Comment comment) {
        super.onNext(comment);
        // Once the view is no longer active it is left alone, so the loading state is not cleared
        // there either.
        if (!view.isActive()) {
          return;
        }
        view.setLoading(false);
        view.trackEvent(buildAnalyticsBundle(ActionType.SUBMIT.getLabel()));
        // Refetches the whole list so that the posted comment shows up.
        loadComments();
      }

      @Override
      public void onError(Throwable e) {
        DebugLog.logError(TAG, "Post comment Error: " + e.toString());
        if (!view.isActive()) {
          return;
        }
        view.setLoading(false);
        view.showError(R.string.label_server_error, R.string.message_server_error);
      }
    };

    observable.subscribe(disposeOnNextObserver);

    // Kept so that the next postComment can release it.
    saveDisposable
        = (Disposable) disposeOnNextObserver;
    disposables.add(saveDisposable);
  }

  @Override
  public void setAssessment(Assessment assessment) {
    // Any other Assessment type is ignored, and the previously stored one, if any, is kept.
    if (assessment instanceof MediaShareAssessment) {
      this.assessment = (MediaShareAssessment) assessment;
    }
  }

  @Override
  public void loadComments() {

    view.setLoading(true);

    dispose(disposables, fetchDisposable);

    // Maps the media type to the comment type segment. For example, "Youtube" in any case becomes
    // "video", "Image" becomes "image", and a null or empty type becomes "", so the request uses
    // "media-" alone.
    String type = assessment.getType();
    // YouTube media shares the video comment type
    if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase("Youtube")) {
      type = "Video";
    }

    if (!TextUtils.isEmpty(type)) {
      type = type.toLowerCase();
    } else {
      type = "";
    }

    // Requests comments for the course and the current media, and maps the raw list into
    // DisplayItems before it reaches the view.
    Observable<DisplayItems> observable = AssessmentSdk.getInstance().getCommentsService()
        .getComments(assessment.getCourseId()
            , "media-" + type, assessment.getMediaId())
        .map(new Function<ArrayList<Comment>, DisplayItems>() {
          @Override
          public DisplayItems apply(ArrayList<Comment> comments) {
            return new DisplayItems().mapComments(comments);
          }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());

    DisposeOnNextObserver<DisplayItems> disposeOnNextObserver
        = new DisposeOnNextObserver<DisplayItems>() {
      @Override
      public void onNext(DisplayItems displayItems) {
        super.onNext(displayItems);

        // Unlike the other handlers, this one clears loading before the isActive check.
        view.setLoading(false);

        if (!view.isActive()) {
          return;
        }

        // A null result shows nothing and records no view event.
        if (displayItems != null) {
          view.showComments(displayItems);
          view.trackEvent(buildAnalyticsBundle(ActionType.VIEW.getLabel()));
        }
      }

      @Override
      public void onError(Throwable e) {
        DebugLog.logError(TAG, "FetchComments Error: " + e.toString());
        if (!view.isActive()) {
          return;
        }
        view.setLoading(false);
        view.showError(R.string.label_server_error, R.string.message_server_error);
      }
    };

    observable.subscribe(disposeOnNextObserver);

    // Kept so that the next loadComments releases it first, including calls triggered after a
    // post, update or delete.
    fetchDisposable = (Disposable) disposeOnNextObserver;
    disposables.add(fetchDisposable);
  }

  @Override
  public void deleteComment(final String sectionId) {

    view.setLoading(true);

    // The deletion is addressed by course id and the given id only; the returned comment is not
    // used, and the list is refetched instead.
    AssessmentSdk.getInstance().getCommentsService().deleteComment(assessment.getCourseId()
        , sectionId).subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new DisposeOnNextObserver<Comment>() {
          @Override
          public void onNext(Comment comment) {
            super.onNext(comment);
            if (!view.isActive()) {
              return;
            }
            view.setLoading(false);

            loadComments();
          }

          @Override
          public void onError(Throwable e) {
            // Unlike the post and fetch handlers, this one also calls super.onError.
            super.onError(e);
            DebugLog.logError(TAG, "Delete comment Error: " + e.toString());
            if (!view.isActive()) {
              return;
            }
            view.setLoading(false);
            view.showError(R.string.label_server_error,
                R.string.message_server_error);
          }
        });
  }

  @Override
  public void submit(Data data) {
    // A PostComment becomes a new Comment and is posted. Its type is prefixed with "media-" (for
    // example, "video" gives "media-video") and its id is used as the section id.
    if (data != null && data instanceof PostComment) {
      PostComment comment = (PostComment) data;
      Comment newComment = new Comment();
      newComment.setMessage(comment.getMessage());
      newComment.setCommentableId(comment.getCommentableId());
      newComment.setUserId(comment.getUserId());
      newComment.setCommentableType("media-" + comment.getType());
      newComment.setSectionId(comment.getId());

      postComment(newComment);
    } else if (data != null && data instanceof Data) {
      assessment.setMediaId(data.getId());
      assessment.setType(data.getType());

      loadComments();
    }
  }

  @Override
  public void updateComment(String commentId, Data data) {
    // Only a PostComment is accepted; null or other data makes no request and leaves the view
    // unchanged.
    if (data != null && data instanceof PostComment) {
      PostComment comment = (PostComment) data;
      Comment newComment = new Comment();
      // Same mapping as submit, plus the id of the comment being replaced.
      newComment.setCommentId(commentId);
      newComment.setMessage(comment.getMessage());
      newComment.setCommentableId(comment.getCommentableId());
      newComment.setUserId(comment.getUserId());
      newComment.setCommentableType("media-" + comment.getType());
      newComment.setSectionId(comment.getId());

      view.setLoading(true);

      AssessmentSdk.getInstance().getCommentsService()
          .updateComment(assessment.getCourseId(), commentId, newComment)
          .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
          .subscribe(new DisposeOnNextObserver<Comment>() {
            @Override
            public void onNext(Comment comment) {
              super.onNext(comment);
              if (!view.isActive()) {
                return;
              }
              view.setLoading(false);
              // The view is notified before the refetch starts.
              view.onCommentUpdated();

              loadComments();
            }

            @Override
            public void onError(Throwable e) {
              super.onError(e);
              DebugLog.logError(TAG, "Update comment Error: " + e.toString());
              if (!view.isActive()) {
                return;
              }
              view.setLoading(false);
              view.showError(R.string.label_server_error,
                  R.string.message_server_error);
            }
          });
    }
  }
}
