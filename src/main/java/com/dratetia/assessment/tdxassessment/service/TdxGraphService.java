package com.dratetia.assessment.tdxassessment.service;

import com.google.gson.JsonObject;
import com.dratetia.assessment.models.interactivegraph.InteractiveServiceRequest;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Service for receiving and sending interactive graph data over a HTTP(S) request
 */

public interface TdxGraphService {

    /**
     * Sends the current plot state and receives the updated graph as a raw JsonObject.
     */
    @POST("activity/command/interactionAnimatePlot")
    Observable<JsonObject>
    getUpdatedGraph(@Body InteractiveServiceRequest requestBody);

}
