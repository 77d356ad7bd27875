/*
 * Covers a video quiz for one assignment in a section: reading its details, saving answers and the
 * last playback position, and submitting the quiz for a grade. All quiz calls share the same
 * section and assignment path prefix. getAssignmentInfo reaches the same URL and returns the same
 * type as MediaShareAggregationService.getMediaShareAssessmentStatus.
 */
package com.dratetia.assessment.mediashare.service;

import com.dratetia.assessment.mediashare.service.models.videoquiz.PlayBackDetail;
import com.dratetia.assessment.mediashare.service.models.videoquiz.SaveQuiz;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaShareAssignmentStatus;
import com.dratetia.assessment.mediashare.service.response.videoquiz.VideoQuizDetails;
import com.dratetia.assessment.mediashare.service.response.videoquiz.VideoQuizGrade;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface VideoQuizService {

  @GET("mobile/sections/{sectionId}/videoquiz/{assignmentId}/quizdetails")
  Observable<VideoQuizDetails> getQuizInfo(
      @Path("sectionId") String sectionId,
      @Path("assignmentId") String assignmentId);

  @PUT("mobile/sections/{sectionId}/videoquiz/{assignmentId}/answers")
  Observable<SaveQuiz> saveQuizAnswer(
      @Path("sectionId") String sectionId,
      @Path("assignmentId") String assignmentId,
      @Body SaveQuiz answer);

  /**
   * Response<Void> skips body parsing and hands back the raw response, so the caller checks the
   * status code. With the RxJava adapter, a non-2xx status arrives as a normal item rather than an
   * error.
   */
  @PUT("mobile/sections/{sectionId}/videoquiz/{assignmentId}/playbacktime")
  Observable<Response<Void>> saveLastViewedQuestion(
      @Path("sectionId") String sectionId,
      @Path("assignmentId") String assignmentId,
      @Body PlayBackDetail detail);

  /**
   * Submitting sends a VideoQuizGrade body and reads the resulting grade back as the same type.
   */
  @PUT("mobile/sections/{sectionId}/videoquiz/{assignmentId}/submit")
  Observable<VideoQuizGrade> submitQuiz(
      @Path("sectionId") String sectionId,
      @Path("assignmentId") String assignmentId,
      @Body VideoQuizGrade quizGrade);


  @GET("mobile/sections/{sectionId}/assignments/{assessmentId}")
  Observable<MediaShareAssignmentStatus> getAssignmentInfo(
      @Path("sectionId") String sectionId,
      @Path("assessmentId") String assessmentId);
}
