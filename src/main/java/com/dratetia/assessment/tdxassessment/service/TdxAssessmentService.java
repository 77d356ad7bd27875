/*
 * Declares the Retrofit endpoints for an assessment session: launching an assignment, loading
 * activities, sequence nodes and questions, sending answers, opening and closing learning aids,
 * asking for similar exercises, and finishing or saving for later. Each method returns an RxJava
 * Observable, and the request is only made once that Observable is subscribed to. Most commands
 * are POSTs whose bodies are serialized as JSON. Endpoints whose reply shape differs by case
 * return a raw JsonElement for the caller to interpret.
 */
package com.dratetia.assessment.tdxassessment.service;

import com.google.gson.JsonElement;
import com.dratetia.assessment.models.ContinueServiceRequest;
import com.dratetia.assessment.models.LearningAidData;
import com.dratetia.assessment.tdxassessment.response.AccountTableCheckAnswerRequest;
import com.dratetia.assessment.tdxassessment.response.ActivityRequestBody;
import com.dratetia.assessment.tdxassessment.response.AssignmentLaunch;
import com.dratetia.assessment.tdxassessment.response.CheckAnswerRequest;
import com.dratetia.assessment.tdxassessment.response.FinishRequest;
import com.dratetia.assessment.tdxassessment.response.GraphCheckAnswerRequest;
import com.dratetia.assessment.tdxassessment.response.LaunchScript;
import com.dratetia.assessment.tdxassessment.response.LoadQuestionRequest;
import com.dratetia.assessment.tdxassessment.response.LoadQuestionResponse;
import com.dratetia.assessment.tdxassessment.response.McqResponse;
import com.dratetia.assessment.tdxassessment.response.NodeResult;
import com.dratetia.assessment.tdxassessment.response.NodeResultRequest;
import com.dratetia.assessment.tdxassessment.response.NodeResultResponse;
import com.dratetia.assessment.tdxassessment.response.SaveForLater;
import com.dratetia.assessment.tdxassessment.response.SequenceNodeRequest;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * Service for receiving and sending data over a HTTP(S) request
 */

public interface TdxAssessmentService {

    /**
     * Uses PUT rather than POST, and returns the raw JSON so the caller decides how to read the
     * activity.
     */
    @PUT("activity")
    Observable<JsonElement> loadActivity(
            @Body ActivityRequestBody requestBody);

    @POST("assignment/launch")
    Observable<AssignmentLaunch> launch(@Body LaunchScript requestBody);

    /**
     * The node value goes into the query string, while the SequenceNodeRequest travels as the
     * body.
     */
    @PUT("SequenceNode")
    Observable<JsonElement> sequenceNode(@Query("node") String node,
                                                              @Body SequenceNodeRequest requestBody);

    @POST("assignment/command/loadquestion")
    Observable<LoadQuestionResponse> loadQuestion(
            @Body LoadQuestionRequest loadQuestionRequest);

    @POST("activity/command/continue")
    Observable<JsonElement> continueQuestion(
            @Body ContinueServiceRequest requestBody);

    /**
     * Three methods post to this same checkAnswer path. Java overloading on the body type, or a
     * separate method name for graphs, selects which request shape is serialized.
     */
    @POST("activity/command/checkAnswer")
    Observable<JsonElement> checkAnswer(
            @Body CheckAnswerRequest requestBody);

    @POST("activity/command/checkAnswer")
    Observable<JsonElement> checkAnswer(
            @Body AccountTableCheckAnswerRequest requestBody);

    @POST("activity/command/checkAnswer")
    Observable<JsonElement> submitGraph(
            @Body GraphCheckAnswerRequest requestBody);

    /**
     * Finishing replies with an McqResponse rather than raw JSON, so the server reply must match
     * that model.
     */
    @POST("assignment/command/finish")
    Observable<McqResponse> finishAssessment(
            @Body FinishRequest requestBody);

    @POST("activity/command/noderesultrequest")
    Observable<NodeResultResponse> nodeResultRequest(@Body NodeResultRequest requestBody);

    @POST("activity/command/learningaid")
    Observable<JsonElement> learningAid(@Body LearningAidData requestBody);

    /**
     * The learning-aid close and the two closed notifications all reuse the LearningAidData body
     * and differ only in the command path.
     */
    @POST("activity/command/close")
    Observable<JsonElement> learningAidClose(@Body LearningAidData requestBody);

    @POST("activity/command/sampleproblemclosed")
    Observable<JsonElement> sampleProblemClosed(@Body LearningAidData requestBody);

    @POST("activity/command/guidedsolutionclosed")
    Observable<JsonElement> guidedSolutionClosed(@Body LearningAidData requestBody);

    /**
     * Shares the NodeResultRequest body type with nodeResultRequest, but returns raw JSON instead
     * of a NodeResultResponse.
     */
    @POST("activity/command/similarexercise")
    Observable<JsonElement> similarQuestion(@Body NodeResultRequest requestBody);

    /**
     * Both noderesult and saveforlater answer with a LoadQuestionResponse, the same type that
     * loadQuestion returns.
     */
    @POST("assignment/command/noderesult")
    Observable<LoadQuestionResponse> nodeResult(@Body NodeResult requestBody);

    @POST("assignment/command/saveforlater")
    Observable<LoadQuestionResponse> saveForLater(@Body SaveForLater requestBody);
}
