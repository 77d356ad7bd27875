/*
 * Defines Retrofit calls under the mobile path that read assignment status and pages of
 * submissions, create and update submissions, and look up or delete media and documents. It also
 * fetches the Kaltura partner configuration. Every method returns an Observable, so no request
 * goes out until something subscribes.
 */
package com.dratetia.assessment.mediashare.service;

import com.dratetia.assessment.mediashare.service.kaltura.KalturaConfig;
import com.dratetia.assessment.mediashare.service.models.PostSubmission;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaShareAssignmentStatus;
import com.dratetia.assessment.mediashare.service.response.submissions.Medium;
import com.dratetia.assessment.mediashare.service.response.submissions.Submission;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * This interface describes all the end points in the media share for aggregation related task and
 * also it takes care of Submission api task
 */
public interface MediaShareAggregationService {

  @GET("mobile/sections/{courseId}/assignments/{assessmentId}")
  Observable<MediaShareAssignmentStatus> getMediaShareAssessmentStatus(
      @Path("courseId") String courseId,
      @Path("assessmentId") String assessmentId);

  /**
   * Paging is sent as the size and page query values, which are primitives and so are always
   * present. A null filter is dropped from the query, and the trailing slash stays part of the
   * request URL.
   */
  @GET("mobile/sections/{courseId}/assignments/{assessmentId}/submissions/")
  Observable<ArrayList<Submission>> getMediaShareSubmissions(
      @Path("courseId") String courseId,
      @Path("assessmentId") String assessmentId,
      @Query("size") int size,
      @Query("page") int page,
      @Query("filter") String filter);

  @GET("mobile/sections/{sectionId}/medias/{mediaId}")
  Observable<Medium> getMediaStatus(
      @Path("sectionId") String sectionId,
      @Path("mediaId") String mediaId);

  /**
   * The body parameter is named mediaId but carries the whole PostSubmission. Creation posts to
   * the collection, while updateMediaSubmission puts to the same path with the submission id
   * appended.
   */
  @POST("mobile/sections/{sectionId}/submissions")
  Observable<PostSubmission> postMediaSubmission(
      @Path("sectionId") String sectionId,
      @Body PostSubmission mediaId);

  @PUT("mobile/sections/{sectionId}/submissions/{submissionId}")
  Observable<PostSubmission> updateMediaSubmission(
      @Path("sectionId") String sectionId,
      @Path("submissionId") String submissionId,
      @Body PostSubmission postSubmission);

  @DELETE("mobile/sections/{sectionId}/medias/{mediaId}")
  Observable<Medium> deleteVideo(
      @Path("sectionId") String sectionId,
      @Path("mediaId") String mediaId);

  /**
   * Documents are removed under the docs path, yet the response is still read as a Medium, the
   * same type deleteVideo returns.
   */
  @DELETE("mobile/sections/{sectionId}/docs/{documentId}")
  Observable<Medium> deleteDocument(
      @Path("sectionId") String sectionId,
      @Path("documentId") String documentId);

  /**
   * Takes no arguments and returns the partner ids and secrets held in KalturaConfig.
   */
  @GET("mobile/kaltura/configs")
  Observable<KalturaConfig> getKalturaConfiguration();
}
