/*
 * Drives a writing activity through the quiz API: loading it, submitting answers, posting comments
 * and reporting TOT tracking data to the SDK. Each request runs on the io scheduler and reports to
 * the view on the main thread, and each request kind keeps its own Disposable besides the shared
 * composite that onDestroy hands to dispose. loadActivity stores the book status that answer
 * submissions and tracking reuse, and a successful answer stores the submission time that the
 * following feedback event carries, so loading before submitting matters.
 */
package com.dratetia.assessment.writing.presenter;

import android.os.Bundle;

import com.dratetia.assessment.AssessmentSdk;
import com.dratetia.assessment.models.TotData;
import com.dratetia.assessment.observers.DisposeOnNextObserver;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.revelassessment.model.quiz.Activity;
import com.dratetia.assessment.revelassessment.model.quiz.Response;
import com.dratetia.assessment.revelassessment.model.quiz.Submission;
import com.dratetia.assessment.revelassessment.model.writing.CommentSubmission;
import com.dratetia.assessment.revelassessment.model.writing.PostCommentsResponse;
import com.dratetia.assessment.revelassessment.response.ActivityStatus;
import com.dratetia.assessment.revelassessment.response.Status;
import com.dratetia.assessment.utils.AppUtils;
import com.dratetia.assessment.contract2.TotEventListener;
import com.dratetia.assessment.presenter2.Disposer;
import com.dratetia.assessment.writing.ConversationItem;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class WritingActivityPresenterImpl extends Disposer implements WritingActivityPresenter {

    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * One handle per request kind; each is passed with the composite to dispose before a request
     * of the same kind starts.
     */
    private Disposable activityDisposable;
    private Disposable commentDisposable;
    private Disposable answerDisposable;
    private Disposable submitDisposable;

    private WritingActivityView view;
    /**
     * Formatted UTC time of the last accepted answer, which the TOT_ON_FEEDBACK event carries;
     * null until an answer succeeds.
     */
    private String lastSubmissionTime;
    /**
     * Set from the bundle by loadActivity and sent by both answer methods and every TotData; it
     * stays null when no activity was loaded first.
     */
    public String bookStatus;

    /**
     * The only shown way to attach the view; the no-argument constructor leaves it null, and every
     * view call below is null-checked.
     */
    public static WritingActivityPresenter create(WritingActivityView view) {
        WritingActivityPresenterImpl writingActivityPresenter = new WritingActivityPresenterImpl();
        writingActivityPresenter.view = view;
        return writingActivityPresenter;
    }

    @Override
    public void submitAnswer(AssignmentAsset assignment, Submission submission, WritingMode type) {

        // The submit call gets only the last "/" segment of each id, e.g. "c/q/42" becomes 42.
        String[] splitActivity = assignment.getActivityId().split("/");
        String[] splitQuizId = assignment.getAssessmentId().split("/");
        String quizId = splitQuizId[splitQuizId.length - 1];
        String activityId = splitActivity[splitActivity.length - 1];

        // submitDisposable still holds the handle from the previous submitAnswer call here.
        dispose(disposables, submitDisposable);
        Observable<Response> apiObservable = AssessmentSdk.getInstance()
                .getQuizApiService()
                .submitAnswer(assignment.getCourseId(), quizId, activityId, bookStatus, submission)
                .map(new Function<Response, Response>() {
                    @Override
                    public Response apply(Response response) {
                        // Runs on the io thread inside map, so the blocking status request delays
                        // the answer callback; past-due and incomplete assignments skip it, and
                        // otherwise the fetched points go into the same assignment object the view
                        // then receives.
                        if (assignment.getState() != Status.PAST_DUE && assignment.getState() != Status.INCOMPLETE) {
                            try {
                                // Unlike the submit call, the status lookup takes the full,
                                // unsplit ids.
                                ActivityStatus activityStatus = AssessmentSdk.getInstance().getAssessmentService()
                                        .getActivityStatus(assignment.getCourseId(),
                                                assignment.getAssessmentId(), assignment.getActivityId()).blockingFirst();
                                if (activityStatus != null && activityStatus.response != null) {
                                    assignment.setEarnedPoints(activityStatus.response.pointsEarned);
                                }
                            } catch (RuntimeException e) {
                                // The answer is already saved; earned points simply stay as they were.
                            }
                        }
                        return response;
                    }
                });
        Observable<Response> observable = apiObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        DisposeOnNextObserver<Response> observer = new DisposeOnNextObserver<Response>() {
            @Override
            public void onNext(Response response) {
                super.onNext(response);
                WritingActivityView view = getView();
                // Nothing is recorded or tracked when the view is gone.
                if (view != null) {

                    // Set before the tracking calls below, since trackTotEvent reads
                    // lastSubmissionTime for TOT_ON_FEEDBACK.
                    lastSubmissionTime = AppUtils.formatUtcDate(response.status.lastSubmission.timestamp);

                    view.onAnswerSubmitted(type, response, assignment);
                    String courseId = assignment.getCourseId();
                    String assessmentId = assignment.getAssessmentId();
                    String activityId = assignment.getActivityId();

                    // Feedback is reported before the load event, both with the full unsplit ids.
                    trackTotEvent(TotEventListener.TotEvent.TOT_ON_FEEDBACK, courseId, assessmentId, activityId);
                    trackTotEvent(TotEventListener.TotEvent.TOT_ON_LOAD, courseId, assessmentId, activityId);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                WritingActivityView view = getView();
                if (view != null) {
                    view.onAnswerError(type);
                }

            }
        };
        observable.subscribe(observer);
        submitDisposable = (Disposable) observer;
        disposables.add(submitDisposable);
    }

    public WritingActivityView getView() {
        return view;
    }

    @Override
    public void submitComment(String studentEssayId, ConversationItem item, Bundle bundle) {
        // Ids come from the ASSIGNMENT parcelable, the topic and book status from the bundle; this
        // local bookStatus hides the field, so comments use the bundle's value even when
        // loadActivity stored another.
        AssignmentAsset assignment = bundle.getParcelable("ASSIGNMENT");
        String[] splitActivity = assignment.getActivityId().split("/");
        String[] splitQuizId = assignment.getAssessmentId().split("/");
        String quizId = splitQuizId[splitQuizId.length - 1];
        String activityId = splitActivity[splitActivity.length - 1];
        String topicId = bundle.getString("topicId");
        String bookStatus = bundle.getString("BOOK_STATUS");

        dispose(disposables, commentDisposable);

        // Only the item's content is sent; its id, author and timestamp stay local.
        Observable<PostCommentsResponse> apiObservable =
                AssessmentSdk
                        .getInstance()
                        .getQuizApiService()
                        .submitComment(assignment.getCourseId(), quizId, activityId, topicId, studentEssayId, bookStatus,
                                new CommentSubmission(item.getContent()));

        Observable<PostCommentsResponse> observable = apiObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()
                );

        DisposeOnNextObserver<PostCommentsResponse> observer = new DisposeOnNextObserver<PostCommentsResponse>() {
            @Override
            public void onNext(PostCommentsResponse response) {
                super.onNext(response);
                // A null response produces neither onCommentPosted nor onCommentError.
                if (response != null) {
                    WritingActivityView view = getView();
                    if (view != null) {
                        view.onCommentPosted();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                WritingActivityView view = getView();
                if (view != null) {
                    view.onCommentError();
                }
            }
        };
        observable.subscribe(observer);
        commentDisposable = (Disposable) observer;
        disposables.add(commentDisposable);

    }

    @Override
    public void trackTotEvent(TotEventListener.TotEvent totEvent, String courseId,
                              String assessmentId, String activityId) {
        // bookStatus comes from the field set by loadActivity, not from the caller.
        TotData totData = TotData.createTotData(courseId, bookStatus, assessmentId, activityId);
        if (TotEventListener.TotEvent.TOT_ON_FEEDBACK == totEvent) {
            // Only the feedback event carries the time of the last accepted answer, still null
            // when none has succeeded yet.
            totData.setFeedbackTimeStamp(lastSubmissionTime);
        }
        AssessmentSdk.getInstance().reportData(totData, totEvent);
    }

    @Override
    public void loadActivity(String courseId, String quizId, String activityId, WritingMode writingMode, Bundle bundle) {
        // The request uses the last "/" segment of each id, while ActivityLoadMapper and tracking
        // receive the ids as passed in.
        String[] splitActivityId = activityId.split("/");
        String[] splitQuizId = quizId.split("/");
        String actualQuizId = splitQuizId[splitQuizId.length - 1];
        String actualActivityId = splitActivityId[splitActivityId.length - 1];

        // Kept in a field because submitAnswer and submitAnswerForActivity send it too.
        bookStatus = bundle.getString("BOOK_STATUS");

        dispose(disposables, activityDisposable);

        // The mapper sits before observeOn, so its possible blocking status request runs on the io
        // thread rather than the main thread.
        Observable<Activity> observable = AssessmentSdk.getInstance()
                .getQuizApiService()
                .getActivity(courseId, actualQuizId, actualActivityId, bookStatus)
                .map(new ActivityLoadMapper(writingMode, bundle, courseId, quizId, activityId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        DisposeOnNextObserver<Activity> observer = new DisposeOnNextObserver<Activity>() {
            @Override
            public void onNext(Activity activity) {
                super.onNext(activity);
                WritingActivityView v = getView();
                // Shared writing writes the stored book status back into the bundle before the
                // view receives it.
                if (writingMode == WritingMode.SHARED_WRITING) {
                    bundle.putString("BOOK_STATUS", bookStatus);
                }
                if (v != null) {
                    v.onActivityLoaded(activity, writingMode, bundle);
                }

                // The load is tracked even when the view is gone, unlike in the answer callbacks.
                trackTotEvent(TotEventListener.TotEvent.TOT_ON_LOAD, courseId, quizId, activityId);
            }

            @Override
            public void onError(Throwable e) {
                WritingActivityView v = getView();
                if (v != null) {
                    v.onActivityLoadError(writingMode);
                }
            }
        };
        observable.subscribe(observer);
        activityDisposable = (Disposable) observer;
        disposables.add(activityDisposable);
    }

    @Override
    public void onDestroy() {
        dispose(disposables);
    }

    /**
     * Same submission as submitAnswer but from raw ids: no earned-points refresh runs, and the
     * view receives a null assignment.
     */
    @Override
    public void submitAnswerForActivity(String courseId, String quizId, String activityId, Submission submission, WritingMode writingMode) {
        String[] splitActivity = activityId.split("/");
        String[] splitQuizId = quizId.split("/");
        String actualQuizId = splitQuizId[splitQuizId.length - 1];
        String actualActivityId = splitActivity[splitActivity.length - 1];

        dispose(disposables, answerDisposable);
        Observable<Response> observable = AssessmentSdk
                .getInstance()
                .getQuizApiService()
                .submitAnswer(courseId, actualQuizId, actualActivityId, bookStatus, submission)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()
                );

        DisposeOnNextObserver<Response> observer = new DisposeOnNextObserver<Response>() {
            @Override
            public void onNext(Response response) {
                super.onNext(response);
                WritingActivityView view = getView();
                if (view != null) {
                    // Set before the tracking calls, which read it for TOT_ON_FEEDBACK.
                    lastSubmissionTime = AppUtils.formatUtcDate(response.status.lastSubmission.timestamp);

                    view.onAnswerSubmitted(writingMode, response, null);
                    trackTotEvent(TotEventListener.TotEvent.TOT_ON_FEEDBACK, courseId, quizId, activityId);
                    trackTotEvent(TotEventListener.TotEvent.TOT_ON_LOAD, courseId, quizId, activityId);
                }
            }

            @Override
            public void onError(Throwable e) {
                WritingActivityView v = getView();
                if (v != null) {
                    v.onAnswerError(writingMode);
                }
            }
        };
        observable.subscribe(observer);
        answerDisposable = (Disposable) observer;
        disposables.add(answerDisposable);
    }
}
