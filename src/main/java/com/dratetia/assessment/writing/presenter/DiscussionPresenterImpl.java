/*
 * Loads the posts of a discussion topic off the main thread and turns each post and its comments
 * into a two-level tree of ConversationItem objects for the view. Request ids come from the
 * ASSIGNMENT parcelable, the topic and book status from strings in the Bundle. Results arrive on
 * the main thread, where the shared conversationItems list is rebuilt in place, and the pending
 * subscription sits in a CompositeDisposable that onDestroy hands to dispose.
 */
package com.dratetia.assessment.writing.presenter;

import android.content.Context;
import android.os.Bundle;

import com.dratetia.assessment.AssessmentSdk;
import com.dratetia.assessment.R;
import com.dratetia.assessment.observers.DisposeOnNextObserver;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.revelassessment.model.User;
import com.dratetia.assessment.revelassessment.model.writing.DiscussionResponse;
import com.dratetia.assessment.utils.DebugLog;
import com.dratetia.assessment.utils.ProgramType;
import com.dratetia.assessment.presenter2.Disposer;
import com.dratetia.assessment.writing.ConversationItem;
import com.dratetia.assessment.writing.ConversationItemImpl;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.LinkedList;
import java.util.List;

public class DiscussionPresenterImpl extends Disposer implements DiscussionPresenter {
    private static final String TAG = "c";
    private DiscussionView view;
    /**
     * Created on the first load that returns at least one post, then reused: later loads clear and
     * refill this same list, which the view received by reference.
     */
    private List<ConversationItem> conversationItems;
    private AssignmentAsset assignment;
    /**
     * Compared case-insensitively with each author id to label the current user's own messages;
     * while null, every author is shown by full name.
     */
    private String currentUserId;
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Picks the localized label_me string for the current user, otherwise formats the author's
     * first and last name through the fullName resource.
     */
    private String getAuthorDisplayName(User author, String authorId) {
        Context context = AssessmentSdk.getInstance().getContext();

        if (currentUserId != null && currentUserId.equalsIgnoreCase(authorId)) {
            return context.getString(R.string.label_me);
        }

        return context.getString(R.string.fullName, author.firstName, author.lastName);
    }

    public DiscussionPresenterImpl(DiscussionView view) {
        this.view = view;
    }

    private DiscussionView getView() {
        return view;
    }

    @Override
    public void loadDiscussion(Bundle bundle, int from) {
        assignment = bundle.getParcelable("ASSIGNMENT");
        // Only the last "/" segment of each id is sent; e.g. an assessment id of "a/b/q9" gives
        // quizId q9, and an id without a slash is used whole.
        String[] splitActivityId = assignment.getActivityId().split("/");
        String[] splitQuizId = assignment.getAssessmentId().split("/");
        String quizId = splitQuizId[splitQuizId.length - 1];
        String activityId = splitActivityId[splitActivityId.length - 1];
        String topicId = bundle.getString("topicId");
        String bookStatus = bundle.getString("BOOK_STATUS");

        dispose(disposables);

        Observable<DiscussionResponse> observable = AssessmentSdk
                .getInstance()
                .getQuizApiService()
                .getPosts(assignment.getCourseId(), quizId, activityId, topicId, bookStatus)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        DisposeOnNextObserver<DiscussionResponse> observer = new DisposeOnNextObserver<DiscussionResponse>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                DebugLog.logErrorWithThrowable(TAG, "Error in discussion posts API call", e);
                DiscussionView view = getView();
                if (view != null) {
                    view.showError();
                }
            }

            @Override
            public void onNext(DiscussionResponse response) {
                super.onNext(response);
                List<DiscussionResponse.Post> posts = response.posts;
                // A response without posts leaves both the list and the view untouched.
                if (posts != null) {

                    // Clearing rather than replacing keeps the list the view already holds in step
                    // with the new data.
                    if (conversationItems != null) {
                        conversationItems.clear();
                    }

                    for (DiscussionResponse.Post post : posts) {
                        User author = post.author;
                        String authorName = getAuthorDisplayName(author, author.id);

                        ConversationItem item = ConversationItemImpl.createWithAuthorId(
                                post.id,
                                authorName,
                                author.id,
                                post.message,
                                post.createdAt.getTime()
                        );

                        conversationItems = conversationItems == null ? new LinkedList<>() : conversationItems;
                        List<DiscussionResponse.Comment> comments = post.comments;

                        // Comments become replies of their post only, giving two levels at most,
                        // in the order the response lists them.
                        if (comments != null) {
                            for (DiscussionResponse.Comment comment : comments) {
                                User userComment = comment.author;
                                String authorNameComment = getAuthorDisplayName(userComment, userComment.id);
                                ConversationItem itemComment = ConversationItemImpl.createWithAuthorId(
                                        comment.id,
                                        authorNameComment,
                                        userComment.id,
                                        comment.message,
                                        comment.createdAt.getTime()
                                );

                                item.addReply(itemComment);
                            }
                        }

                        // Posts keep the order the API returned them in.
                        conversationItems.add(item);
                    }
                    DiscussionView view = getView();
                    if (view != null) {
                        view.showConversation(conversationItems);
                    }
                }
            }
        };
        observable.subscribe(observer);
        // The observer is cast to Disposable so it joins the composite that onDestroy hands to
        // dispose.
        disposables.add((Disposable) observer);
    }

    @Override
    public void onDestroy() {
        dispose(disposables);
    }

    @Override
    public void saveDraft(String courseId, String assessmentId, String activityId, ProgramType programType, WritingMode writingMode, Bundle bundle) {

    }
}
