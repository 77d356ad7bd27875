/*
 * Declares Retrofit endpoints for flashcard study data, each sending its request as the JSON body.
 * One fetches key-term deck activity, one posts activity records and one asks for recommendations.
 * In the latter two, the {source} segment of the URL is filled from the source argument.
 */
package com.melvivik.vegareader.studytools.worker

import com.melvivik.vegareader.studytools.model.KeyTermDeckActivityRequest
import com.melvivik.vegareader.studytools.model.KeyTermDeckActivityResponse
import com.melvivik.vegareader.studytools.model.PlaActivityRequest
import com.melvivik.vegareader.studytools.model.PlaActivityResponse
import com.melvivik.vegareader.studytools.model.PlaRecommendation
import com.melvivik.vegareader.studytools.model.RecommendationRequest

import io.reactivex.Single

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface StudyGuideApi {
    /**
     * Only this endpoint sets the JSON Content-Type header explicitly.
     */
    @Headers("Content-Type: application/json")
    @POST("api/1.0/flashcards/mmi/deckActivity")
    fun fetchKeyTermDeckActivity(@Body request: KeyTermDeckActivityRequest): Call<KeyTermDeckActivityResponse>

    /**
     * Returns a Call, so the caller decides whether to execute it synchronously or enqueue it.
     */
    @POST("v1/flashcards/{source}/activity")
    fun submitActivities(
        @Path("source") source: String?,
        @Body request: PlaActivityRequest?
    ): Call<PlaActivityResponse>

    /**
     * This returns an RxJava Single instead of a Retrofit Call, so it needs a matching call
     * adapter registered.
     */
    @POST("v1/flashcards/{source}/recommendation")
    fun getRecommendations(
        @Path("source") source: String?,
        @Body request: RecommendationRequest?
    ): Single<PlaRecommendation?>?
}
