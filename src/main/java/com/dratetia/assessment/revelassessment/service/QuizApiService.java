/*
 * Declares Retrofit calls for course activities: fetching an activity, submitting answers, reading
 * discussion posts and posting comments. Every URL is nested under
 * courses/{courseId}/assignments/{assessmentId}/activities/{activityId}, so each call needs those
 * three IDs. Each call also sends a content-status header supplied by the caller. Request bodies
 * are serialized by the converter the Retrofit instance is built with.
 */
package com.dratetia.assessment.revelassessment.service;

import com.dratetia.assessment.revelassessment.model.quiz.Activity;
import com.dratetia.assessment.revelassessment.model.quiz.Response;
import com.dratetia.assessment.revelassessment.model.quiz.Submission;
import com.dratetia.assessment.revelassessment.model.writing.CommentSubmission;
import com.dratetia.assessment.revelassessment.model.writing.DiscussionResponse;
import com.dratetia.assessment.revelassessment.model.writing.PostCommentsResponse;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface QuizApiService {

    /**
     * Retrofit URL-encodes path values before substituting them, so an ID containing a slash or
     * space still forms a single segment.
     */
    @GET("courses/{courseId}/assignments/{assessmentId}/activities/{activityId}")
    Observable<Activity> getActivity(@Path("courseId") String courseId,
                              @Path("assessmentId") String assessmentId,
                              @Path("activityId") String activityId,
                              @Header("content-status") String contentStatus);

    /**
     * Sends the Submission as the request body and reads the reply into the same Response model
     * that AssessmentService uses for assessment status.
     */
    @POST("courses/{courseId}/assignments/{assessmentId}/activities/{activityId}/submissions")
    Observable<Response> submitAnswer(@Path("courseId") String courseId,
                               @Path("assessmentId") String assessmentId,
                               @Path("activityId") String activityId,
                               @Header("content-status") String contentStatus,
                               @Body Submission answer);

    /**
     * topicId adds a fourth path level beneath the activity, and the same topic ID is needed again
     * by submitComment.
     */
    @GET("courses/{courseId}/assignments/{assessmentId}/activities/{activityId}/topic/{topicId}/posts")
    Observable<DiscussionResponse> getPosts(@Path("courseId") String courseId,
                                     @Path("assessmentId") String assessmentId,
                                     @Path("activityId") String activityId,
                                     @Path("topicId") String topicId,
                                     @Header("content-status") String contentStatus);

    /**
     * Needs both the topic and the post being answered, and the CommentSubmission becomes the JSON
     * body.
     */
    @POST("courses/{courseId}/assignments/{assessmentId}/activities/{activityId}/topic/{topicId}/posts/{postId}/comments")
    Observable<PostCommentsResponse> submitComment(@Path("courseId") String courseId,
                                            @Path("assessmentId") String assessmentId,
                                            @Path("activityId") String activityId,
                                            @Path("topicId") String topicId,
                                            @Path("postId") String postId,
                                            @Header("content-status") String contentStatus,
                                            @Body CommentSubmission comment);
}
