/*
 * Requests upload URL details for a file name within a context, and registers an image document
 * for a section by posting it to that section's docs collection.
 */
package com.dratetia.assessment.mediashare.service;

import com.dratetia.assessment.mediashare.service.response.submissions.AmazonUrlDetail;
import com.dratetia.assessment.mediashare.service.response.submissions.Document;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MediaImageService {

  /**
   * The file name, context type and context id all travel as query parameters, and any that is
   * null is left out of the request.
   */
  @GET("mobile/signedurl")
  Observable<AmazonUrlDetail> getImageUrlDetail(
      @Query("fileName") String fileName,
      @Query("contextType") String contextType,
      @Query("contextId") String contextId);

  @POST("mobile/sections/{sectionId}/docs")
  Observable<Document> postImageSubmission(
      @Path("sectionId") String sectionId,
      @Body Document document);
}
