/*
 * Declares the Retrofit calls that add and edit videos under the media path, and that read and
 * edit documents under the document path, rather than the mobile prefix the other services use. A
 * video is added by posting a MediaSummary. Each edit sends the full object to the item's own URL.
 */
package com.dratetia.assessment.mediashare.service;

import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaSummary;
import com.dratetia.assessment.mediashare.service.response.submissions.Document;
import com.dratetia.assessment.mediashare.service.response.submissions.Medium;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * This interface describes all the end points in the media share
 */
public interface MediaShareService {

  // Api List for Media or video related task
  @POST("media/sections/{sectionId}/medias")
  Observable<Medium> submitYoutubeVideo(
      @Path("sectionId") String sectionId,
      @Body MediaSummary youtubeSummary);

  /**
   * The edit returns a MediaSummary, whereas adding a video returns a Medium.
   */
  @PUT("media/sections/{sectionId}/medias/{mediaId}")
  Observable<MediaSummary> editVideo(
      @Path("sectionId") String sectionId,
      @Path("mediaId") String mediaId,
      @Body MediaSummary mediaSummary);


  // Api List for Document related task
  @GET("document/sections/{sectionId}/docs/{documentId}")
  Observable<Document> getSingleDocument(
      @Path("sectionId") String sectionId,
      @Path("documentId") String documentId);


  /**
   * The id parameter fills the {mediaId} placeholder, which here holds a document id.
   */
  @PUT("document/sections/{sectionId}/docs/{mediaId}")
  Observable<Document> editDocument(
      @Path("sectionId") String sectionId,
      @Path("mediaId") String id,
      @Body Document document);
}
