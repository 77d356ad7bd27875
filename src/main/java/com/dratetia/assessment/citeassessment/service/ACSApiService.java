package com.dratetia.assessment.citeassessment.service;

import com.google.gson.l_2;
import com.dratetia.assessment.citeassessment.computerscience.codeinput.service.model.ShowAnswer;
import com.dratetia.assessment.citeassessment.model.ACSAssessmentSummaryResponse;
import com.dratetia.assessment.citeassessment.model.cite.AssessmentSummaryResponse;
import com.dratetia.assessment.citeassessment.model.codeinput.CodeCompileRequestItem;
import com.dratetia.assessment.citeassessment.model.codeinput.CodeRunRequestItem;
import com.dratetia.assessment.citeassessment.model.feedback.Comment;
import com.dratetia.assessment.citeassessment.model.feedback.Part;
import com.dratetia.assessment.citeassessment.model.feedback.PostBodyRequest;
import com.dratetia.assessment.citeassessment.model.feedback.SubmitAssessment;
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsResponse;

import i.a.m_2;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Retrofit endpoints for attempts; each call returns m_2 of its parsed result, and untyped JSON
 * bodies come back as l_2.
 */
public interface ACSApiService {
    /**
     * Shares its path and body type with submitMultiPartData; both post to the same submission
     * endpoint.
     */
    @POST("api/attempt/{attempt_id}/item/{attempt_item_id}/submission")
    m_2<l_2> submitData(@Path("attempt_id") String attemptID, @Path("attempt_item_id") String attemptItemID, @Body PostBodyRequest requestBody);

    @GET("api/attempt/{attemptId}/item/{urn}")
    m_2<l_2> fetchAssessmentQuestionDetails(@Path("attemptId") String attemptId, @Path("urn") String urn);

    @GET("api/attempt/{attemptId}/item/{attempt_item_id}/parts/{part_id}/correct")
    m_2<Part> fetchPreviousAttemptCorrectAnswer(@Path("attemptId") String attemptId, @Path("attempt_item_id") String itemId, @Path("part_id") String partId);

    /**
     * The offset is fixed at zero in the path, so every call requests tries from the first one.
     */
    @GET("api/attempt/{attemptId}/item/{attempt_item_id}/parts/{part_id}/tries?offset=0")
    m_2<ArrayList<Part>> fetchPreviousAttempts(@Path("attemptId") String attemptId, @Path("attempt_item_id") String itemId, @Path("part_id") String partId);

    @POST("api/attempt/{attemptId}/item/{urn}/attempt")
    m_2<AssessmentQuestionsResponse> fetchAttemptAssessmentQuestionDetails(@Path("attemptId") String attemptId, @Path("urn") String urn);

    /**
     * PATCH on the run path sends user input to a run already started, while POST on the same path
     * starts the run.
     */
    @PATCH("api/attempt/{attempt_id}/item/{attempt_item_id}/contentItem/{question_id}/run")
    m_2<l_2> submitCodeCompileRunDataUserInput(@Path("attempt_id") String attempt_id, @Path("attempt_item_id") String attempt_item_id, @Path("question_id") String question_id, @Body CodeRunRequestItem requestBody);

    @POST("api/attempt/{attempt_id}/item/{attempt_item_id}/contentItem/{question_id}/run")
    m_2<l_2> submitCodeCompileRunData(@Path("attempt_id") String attempt_id, @Path("attempt_item_id") String attempt_item_id, @Path("question_id") String question_id, @Body CodeRunRequestItem requestBody);

    @POST("api/attempt/{attempt_id}/item/{attempt_item_id}/contentItem/{question_id}/executable")
    m_2<l_2> submitCodeCompileData(@Path("attempt_id") String attempt_id, @Path("attempt_item_id") String attempt_item_id, @Path("question_id") String question_id, @Body CodeCompileRequestItem requestBody);

    @GET("api/attempt/{attempt_id}/item/{attempt_item_id}/contentItem/{question_id}/answer")
    m_2<ShowAnswer> fetchCodeCompileGetAnswer(@Path("attempt_id") String attempt_id, @Path("attempt_item_id") String attempt_item_id, @Path("question_id") String question_id);

    /**
     * saveUserResponse and saveAttempt post the same body to the same save endpoint.
     */
    @POST("api/attempt/{attempt_id}/item/{attempt_item_id}/save")
    m_2<l_2> saveUserResponse(@Path("attempt_id") String attempt_id,
                                                 @Path("attempt_item_id") String attempt_item_id,
                                                 @Body PostBodyRequest request);

    @POST("api/attempt/{attempt_id}/item/{attempt_item_id}/submission")
    m_2<l_2> submitMultiPartData(@Path("attempt_id") String attempt_id,
                                                 @Path("attempt_item_id") String attempt_item_id, @Body PostBodyRequest request);

    @POST("api/attempt/{attempt_id}/item/{attempt_item_id}/post/{post_id}/comment")
    m_2<List<Comment>> submitComment(@Path("attempt_id") String attempt_id,
                                                             @Path("attempt_item_id") String attempt_item_id,
                                                             @Path("post_id") String post_id,
                                                             @Body Comment comment);

    @POST("api/attempt/{attempt_id}/item/{attempt_item_id}/save")
    m_2<l_2> saveAttempt(@Path("attempt_id") String attempt_id,
                                                 @Path("attempt_item_id") String attempt_item_id,
                                                 @Body PostBodyRequest request);

    @GET("api/attempt/{attempt_id}/item/{attempt_item_id}/learningaid/{learning_aid_type}")
    m_2<AssessmentQuestionsResponse> learningAid(@Path("attempt_id") String attemptId,
                                                        @Path("attempt_item_id") String itemId,
                                                        @Path("learning_aid_type") String helpTypeValue);

    /**
     * Same endpoint as learningAidContinue; only the parsed response type differs.
     */
    @POST("api/attempt/{attempt_id}/item/{attempt_item_id}/learningaid/{learning_aid_type}/submission")
    m_2<l_2> learningAidSubmission(@Path("attempt_id") String attemptId,
                                                     @Path("attempt_item_id") String itemId,
                                                     @Path("learning_aid_type") String helpTypeValue,
                                                     @Body PostBodyRequest requestBody);

    @POST("api/attempt/{attempt_id}/item/{attempt_item_id}/learningaid/{learning_aid_type}/close")
    m_2<AssessmentQuestionsResponse> learningAidClose(@Path("attempt_id") String attemptId,
                                                             @Path("attempt_item_id") String itemId,
                                                             @Path("learning_aid_type") String helpTypeValue);

    @POST("api/attempt/{attempt_id}/item/{attempt_item_id}/learningaid/{learning_aid_type}/submission")
    m_2<AssessmentQuestionsResponse> learningAidContinue(@Path("attempt_id") String attemptId,
                                                                @Path("attempt_item_id") String itemId,
                                                                @Path("learning_aid_type") String helpTypeValue,
                                                                @Body PostBodyRequest requestBody);

    @POST("api/attempt/{attempt_id}/submission")
    m_2<l_2> submitAssessment(@Path("attempt_id") String attempt_id,
                                                  @Body SubmitAssessment assessment);

    /**
     * The request body carries the summary parameters, which is why this fetch is a POST.
     */
    @POST("api/assessment/{assessmentId}")
    m_2<ACSAssessmentSummaryResponse> fetchAssessmentSummary(@Path("assessmentId") String assessmentId,
                                                                    @Body CiteAssessmentRequest requestBody);

    /**
     * Same request as fetchAssessmentQuestionDetails, exposed under a separate name.
     */
    @GET("api/attempt/{attemptId}/item/{urn}")
    m_2<l_2> fetchCiteAssessmentDetails(@Path("attemptId") String attemptId, @Path("urn") String urn);

    @POST("api/assessment/{assessment_id}")
    m_2<AssessmentSummaryResponse> fetchCiteAssessmentSummary(@Path("assessment_id") String assessmentId,
                                                                     @Body CiteAssessmentRequest requestBody);
}
