/*
 * Declares Retrofit endpoints that read assessment state: one fetches item status as raw JSON, and
 * two read scores from the same score path into typed models. Each call returns an RxJava
 * Observable. Every value, including the credentials and the Content-Type header, is passed in per
 * call rather than held in shared state.
 */
package com.dratetia.assessment.revelassessment.service;

import com.google.gson.JsonElement;
import com.dratetia.assessment.revelassessment.model.quiz.Response;
import com.dratetia.assessment.revelassessment.response.ActivityStatus;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface AssessmentService {

    /**
     * The result stays an untyped JsonElement, so the caller decides how to read the body. The two
     * boolean flags are primitives and are therefore sent on every request.
     */
    @GET("las-paf/sd/paf-service/itemstatus")
    Observable<JsonElement> getItemStatus(
            @Header("Content-Type") String contentType,
            @Query("actvityBinding") String actvityBinding,
            @Query("assignmentUrl") String assignmentUrl,
            @Query("isEmbeddedTdx") boolean isEmbeddedTdx,
            @Query("courseId") String courseId,
            @Query("lasApiKey") String lasApiKey,
            @Query("lasAuthToken") String lasAuthToken,
            @Query("environment") String environment,
            @Query("identityId") String identityId,
            @Query("contentId") String contentId,
            @Query("containerContentId") String containerContentId,
            @Query("timezone") String timeZone,
            @Query("assessmentEdit") boolean assessmentEdit,
            @Query("bookCategory") String bookCategory,
            @Query("productId") String productId,
            @Query("source") String source,
            @Query("studentId") String studentId,
            @Query("flowType") String flowType);

    /**
     * The fixed assessmentEdit=false stays in the URL and the three parameters are appended after
     * it, unlike getAssessmentStatus, which calls the same path without that flag.
     */
    @GET("las-asm/api/gbs/assessments/score?assessmentEdit=false")
    Observable<ActivityStatus> getActivityStatus(
            @Query("courseId") String courseId,
            @Query("assessmentId") String assessmentId,
            @Query("activityId") String activityId);

    @GET("las-asm/api/gbs/assessments/score")
    Observable<Response> getAssessmentStatus(
            @Query("courseId") String courseId,
            @Query("assessmentId") String assessmentId);

}
