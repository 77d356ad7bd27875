/*
 * Declares the Retrofit endpoints that list, create, edit and delete comments within a section.
 * Each call returns an Observable that sends its request only once subscribed.
 */
package com.dratetia.assessment.mediashare.service;

import com.dratetia.assessment.mediashare.service.response.comments.Comment;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CommentsService {

  /**
   * The first argument fills the {courseId} segment. Retrofit leaves a null commentableType or
   * commentableId out of the query, while a null path value makes it throw.
   */
  @GET("mobile/sections/{courseId}/comments")
  Observable<ArrayList<Comment>> getComments(
      @Path("courseId") String sectionId,
      @Query("commentableType") String commentableType,
      @Query("commentableId") String commentableId
  );

  @POST("mobile/sections/{courseId}/comments")
  Observable<Comment> postComment(
      @Path("courseId") String section,
      @Body Comment comment
  );

  /**
   * The section and comment ids both go into the path, and the edited comment is sent as the JSON
   * body.
   */
  @PUT("mobile/sections/{courseId}/comments/{commentId}")
  Observable<Comment> updateComment(
      @Path("courseId") String section,
      @Path("commentId") String commentId,
      @Body Comment comment
  );

  @DELETE("mobile/sections/{courseId}/comments/{commentId}")
  Observable<Comment> deleteComment(
      @Path("courseId") String courseId,
      @Path("commentId") String commentId
  );
}
