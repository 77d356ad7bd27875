/*
 * Declares the Retrofit endpoint that fetches a concept-check sequence node from the sequence-node
 * service. Every argument is sent either as a request header or as a URL query parameter, and the
 * reply is parsed into a SequenceNodeRequest.
 */
package com.dratetia.assessment.tdxassessment.service;

import com.dratetia.assessment.tdxassessment.response.SequenceNodeRequest;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * Fetches the sequence node service for tdx concept check
 */

public interface ConceptCheckService {

    /**
     * Auth and content type go out as headers, and every other argument is a query parameter. The
     * Java parameter userId is sent under the query name studentId, and isAssessmentEdit is sent
     * as the text form of the boolean. The path has no leading slash, so Retrofit resolves it
     * against the base URL path.
     */
    @GET("las-paf/sd/paf-service/lti/sequencenode")
    Observable<SequenceNodeRequest> getConceptCheck(
            @Header("Authorization") String auth,
            @Header("Content-Type") String contentType,
            @Query("actvityBinding") String activityBinding,
            @Query("assignmentId") String assignmentId,
            @Query("courseId") String courseId,
            @Query("lasApiKey") String lasApiKey,
            @Query("lasAuthToken") String lasAuthToken,
            @Query("environment") String environment,
            @Query("identityId") String identityId,
            @Query("contentId") String contentId,
            @Query("containerContentId") String containerContentId,
            @Query("timezone") String timezone,
            @Query("assessmentEdit") boolean isAssessmentEdit,
            @Query("bookCategory") String bookCategory,
            @Query("productId") String productId,
            @Query("source") String source,
            @Query("studentId") String userId,
            @Query("flowType") String flowType);

}
