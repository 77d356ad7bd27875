/*
 * Declares HTTP endpoints for work inside an attempt: loading item content, saving and submitting
 * responses, compiling and running code, correct answers and previous tries for a part, comments,
 * learning aids and the assessment summary. It has no call that submits the whole attempt.
 * Retrofit builds the implementation from the annotations. Relative paths resolve against the base
 * URL, @Path values are URL-encoded into the placeholders, and @Body objects go through the
 * instance's converter. The Observable return types need an RxJava 2 call adapter.
 */
package com.dratetia.assessment.citeassessment.service;

import com.google.gson.JsonElement;
import com.dratetia.assessment.citeassessment.computerscience.codeinput.service.model.ShowAnswer;
import com.dratetia.assessment.citeassessment.model.cite.AssessmentSummaryResponse;
import com.dratetia.assessment.citeassessment.model.codeinput.CodeCompileRequestItem;
import com.dratetia.assessment.citeassessment.model.codeinput.CodeRunRequestItem;
import com.dratetia.assessment.citeassessment.model.feedback.Comment;
import com.dratetia.assessment.citeassessment.model.feedback.Part;
import com.dratetia.assessment.citeassessment.model.feedback.PostBodyRequest;
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsResponse;

import io.reactivex.Observable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Methods returning JsonElement leave parsing to the caller; typed methods deliver an error
 * through the Observable when the converter cannot map the reply.
 */
public interface CiteAssessmentService {


    /**
     * submitMultiPartData sends the same POST to the same path with the same body type.
     */
    @POST("api/attempt/{attempt_id}/item/{attempt_item_id}/submission")
    Observable<JsonElement> submitData(@Path("attempt_id") String attemptID,
                               @Path("attempt_item_id") String attemptItemID,
                               @Body PostBodyRequest requestBody);

    /**
     * fetchCiteAssessmentDetails performs an identical GET; urn fills the item segment.
     */
    @GET("api/attempt/{attemptId}/item/{urn}")
    Observable<JsonElement> fetchAssessmentQuestionDetails(@Path("attemptId") String attemptId,
                                                   @Path("urn") String urn);

    /**
     * part_id narrows the request to one part of the item, and the reply is parsed into a single
     * Part.
     */
    @GET("api/attempt/{attemptId}/item/{attempt_item_id}/parts/{part_id}/correct")
    Observable<Part> fetchPreviousAttemptCorrectAnswer(@Path("attemptId") String attemptId,
                                                       @Path("attempt_item_id") String itemId,
                                                       @Path("part_id") String partId);

    /**
     * The query is fixed at offset=0 because Retrofit allows no placeholders in a query written
     * into the path, so each call asks for tries from the start.
     */
    @GET("api/attempt/{attemptId}/item/{attempt_item_id}/parts/{part_id}/tries?offset=0")
    Observable<ArrayList<Part>> fetchPreviousAttempts(@Path("attemptId") String attemptId,
                                                      @Path("attempt_item_id") String itemId,
                                                      @Path("part_id") String partId);

    @POST("api/attempt/{attemptId}/item/{urn}/attempt")
    Observable<AssessmentQuestionsResponse> fetchAttemptAssessmentQuestionDetails(@Path("attemptId") String attemptId, @Path("urn") String urn);

    @PATCH("api/attempt/{attempt_id}/item/{attempt_item_id}/contentItem/{question_id}/run")
    Observable<JsonElement> submitCodeCompileRunDataUserInput(@Path("attempt_id") String attempt_id,
                                                      @Path("attempt_item_id") String attempt_item_id,
                                                      @Path("question_id") String question_id,
                                                      @Body CodeRunRequestItem requestBody);

    @POST("api/attempt/{attempt_id}/item/{attempt_item_id}/contentItem/{question_id}/run")
    Observable<JsonElement> submitCodeCompileRunData(@Path("attempt_id") String attempt_id,
                                             @Path("attempt_item_id") String attempt_item_id,
                                             @Path("question_id") String question_id,
                                             @Body CodeRunRequestItem requestBody);

    @POST("api/attempt/{attempt_id}/item/{attempt_item_id}/contentItem/{question_id}/executable")
    Observable<JsonElement> submitCodeCompileData(@Path("attempt_id") String attempt_id,
                                          @Path("attempt_item_id") String attempt_item_id,
                                          @Path("question_id") String question_id,
                                          @Body CodeCompileRequestItem requestBody);

    @GET("api/attempt/{attempt_id}/item/{attempt_item_id}/contentItem/{question_id}/answer")
    Observable<ShowAnswer> fetchCodeCompileGetAnswer(@Path("attempt_id") String attempt_id,
                                                     @Path("attempt_item_id") String attempt_item_id,
                                                     @Path("question_id") String question_id);

    /**
     * saveAttempt maps to the same path and body type.
     */
    @POST("api/attempt/{attempt_id}/item/{attempt_item_id}/save")
    Observable<JsonElement> saveUserResponse(@Path("attempt_id") String attempt_id,
                                     @Path("attempt_item_id") String attempt_item_id,
                                     @Body PostBodyRequest request);

    @POST("api/attempt/{attempt_id}/item/{attempt_item_id}/submission")
    Observable<JsonElement> submitMultiPartData(@Path("attempt_id") String attempt_id,
                                        @Path("attempt_item_id") String attempt_item_id, @Body PostBodyRequest request);

    /**
     * Posts one Comment under the post named by post_id and parses the reply as a list of Comment.
     */
    @POST("api/attempt/{attempt_id}/item/{attempt_item_id}/post/{post_id}/comment")
    Observable<List<Comment>> submitComment(@Path("attempt_id") String attempt_id,
                                            @Path("attempt_item_id") String attempt_item_id,
                                            @Path("post_id") String post_id,
                                            @Body Comment comment);

    @POST("api/attempt/{attempt_id}/item/{attempt_item_id}/save")
    Observable<JsonElement> saveAttempt(@Path("attempt_id") String attempt_id,
                                @Path("attempt_item_id") String attempt_item_id,
                                @Body PostBodyRequest request);

    /**
     * All four learning-aid calls put helpTypeValue into learning_aid_type, so the same value
     * selects the aid in each.
     */
    @GET("api/attempt/{attempt_id}/item/{attempt_item_id}/learningaid/{learning_aid_type}")
    Observable<AssessmentQuestionsResponse> learningAid(@Path("attempt_id") String attemptId,
                                                        @Path("attempt_item_id") String itemId,
                                                        @Path("learning_aid_type") String helpTypeValue);

    /**
     * learningAidContinue uses this same path and body but parses the reply into
     * AssessmentQuestionsResponse; this call returns raw JSON.
     */
    @POST("api/attempt/{attempt_id}/item/{attempt_item_id}/learningaid/{learning_aid_type}/submission")
    Observable<JsonElement> learningAidSubmission(@Path("attempt_id") String attemptId,
                                          @Path("attempt_item_id") String itemId,
                                          @Path("learning_aid_type") String helpTypeValue,
                                          @Body PostBodyRequest requestBody);

    /**
     * A body-less POST whose reply is parsed into AssessmentQuestionsResponse.
     */
    @POST("api/attempt/{attempt_id}/item/{attempt_item_id}/learningaid/{learning_aid_type}/close")
    Observable<AssessmentQuestionsResponse> learningAidClose(@Path("attempt_id") String attemptId,
                                                             @Path("attempt_item_id") String itemId,
                                                             @Path("learning_aid_type") String helpTypeValue);

    @POST("api/attempt/{attempt_id}/item/{attempt_item_id}/learningaid/{learning_aid_type}/submission")
    Observable<AssessmentQuestionsResponse> learningAidContinue(@Path("attempt_id") String attemptId,
                                                                @Path("attempt_item_id") String itemId,
                                                                @Path("learning_aid_type") String helpTypeValue,
                                                                @Body PostBodyRequest requestBody);

    @GET("api/attempt/{attemptId}/item/{urn}")
    Observable<JsonElement> fetchCiteAssessmentDetails(@Path("attemptId") String attemptId, @Path("urn") String urn);

    /**
     * Sends a CiteAssessmentRequest body and parses the reply into AssessmentSummaryResponse.
     */
    @POST("api/assessment/{assessment_id}")
    Observable<AssessmentSummaryResponse> fetchCiteAssessmentSummary(@Path("assessment_id") String assessmentId,
                                                                     @Body CiteAssessmentRequest requestBody);
}
