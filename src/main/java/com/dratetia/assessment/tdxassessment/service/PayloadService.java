/*
 * Declares a single Retrofit GET that fetches the view-assignment payload for one student in one
 * course assignment, parsed into a ViewAssignmentResponse.
 */
package com.dratetia.assessment.tdxassessment.service;

import com.dratetia.assessment.tdxassessment.response.ViewAssignmentResponse;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Interface to fetch the view assignment payload
 */

public interface PayloadService {
    @GET("las-lti/source/{sourceId}/course/{courseId}/assignment/{assessmentId}/student/{studentId}/user/{userId}/viewassignment/")
    Observable<ViewAssignmentResponse>
    getServiceData(@Path("courseId") String courseId,
                   @Path("assessmentId") String assessmentId,
                   @Path("studentId") String studentId,
                   @Path("userId") String userId,
                   @Path("sourceId") String sourceId);

}
