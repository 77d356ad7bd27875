package com.dratetia.study.api

import com.dratetia.study.model.prep.StudyPrepActivityRequest
import com.dratetia.study.model.prep.StudyPrepActivityResponse
import com.dratetia.study.model.prep.StudyPrepCardFavourites
import com.dratetia.study.model.prep.StudyPrepDeck
import com.dratetia.study.model.prep.StudyPrepDeckActivities
import com.dratetia.study.model.prep.StudyPrepDeckModel
import com.dratetia.study.model.prep.StudyPrepDecks
import com.dratetia.study.model.prep.StudyPrepFlashCard
import com.dratetia.study.model.prep.StudyPrepProgress
import com.dratetia.study.model.prep.StudyPrepQuestion
import com.dratetia.study.model.prep.StudyPrepRecommendationRequest
import com.dratetia.study.model.prep.StudyPrepRecommendationResponse
import com.dratetia.study.network.NetworkResult

import java.util.ArrayList

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Retrofit API interface for Prep endpoints.
 *
 * All calls return [com.dratetia.study.network.NetworkResult] via ExecutorCall,
 * so errors are delivered to the caller as Failure rather than throwing.
 */
internal interface StudyPrepInterface {

    // ── Decks ───────────────────────────────────────────────────────────────

    /** Fetch the decks of the current user. */
    @GET
    suspend fun fetchDecksByUser(
        @Url url: String,
        @Header("x-tenantId") tenantId: String,
        @Header("x-tenantKey") tenantKey: String,
        @Query("includeProgress") progress: Boolean = true,
        @Query("includeRecentProgress") recentProgress: Boolean = true,
        @Query("productId") productId: String?,
        @Query("bookId") bookId: String?,
        @Query("bookOrProductId") bookOrProductId: String?,
        @Query("deckType") deckType: String,
    ): NetworkResult<ArrayList<StudyPrepDeck>>

    /** Create one OR more decks in a single call. */
    @POST("api/v2/decks/multiple")
    suspend fun createDeck(
        @Header("x-tenantId") tenantId: String,
        @Header("x-tenantKey") tenantKey: String,
        @Header("Content-Type") contentType: String,
        @Body decks: StudyPrepDecks,
    ): NetworkResult<StudyPrepDeckModel?>

    /** Edit an existing deck's details. */
    @PATCH
    suspend fun editDeck(
        @Url url: String,
        @Header("x-tenantId") tenantId: String,
        @Header("x-tenantKey") tenantKey: String,
        @Header("Content-Type") contentType: String,
        @Body studyPrepDeck: StudyPrepDeck,
    ): NetworkResult<StudyPrepDeck?>

    /** Delete a deck by URL. */
    @DELETE
    suspend fun deleteDeck(
        @Url url: String,
        @Header("x-tenantId") tenantId: String,
        @Header("x-tenantKey") tenantKey: String,
    ): NetworkResult<Boolean?>

    // ── Cards ────────────────────────────────────────────────────────────────

    /** Fetch the questions of a given deck. */
    @GET
    suspend fun fetchQuestionsByDeck(
        @Url url: String,
        @Header("x-tenantId") tenantId: String,
        @Header("x-tenantKey") tenantKey: String,
    ): NetworkResult<StudyPrepFlashCard?>

    /** Fetch the full question object for a single question ID. */
    @GET
    suspend fun fetchQuestionsByQuestionID(
        @Url url: String,
        @Header("x-tenantId") tenantId: String,
        @Header("x-tenantKey") tenantKey: String,
    ): NetworkResult<StudyPrepQuestion?>

    /** Create one OR more cards in a single call. */
    @POST("/api/v2/questions/multiple")
    suspend fun createFlashCard(
        @Header("x-tenantId") tenantId: String,
        @Header("x-tenantKey") tenantKey: String,
        @Header("Content-Type") contentType: String,
        @Body studyPrepCard: StudyPrepFlashCard,
    ): NetworkResult<StudyPrepFlashCard?>

    /** Edit an existing card. */
    @PUT
    suspend fun editFlashCard(
        @Url url: String,
        @Header("x-tenantId") tenantId: String,
        @Header("x-tenantKey") tenantKey: String,
        @Header("Content-Type") contentType: String,
        @Body studyPrepCard: StudyPrepFlashCard,
    ): NetworkResult<StudyPrepFlashCard?>

    /** Delete a card by URL. */
    @DELETE
    suspend fun deleteCard(
        @Url url: String,
        @Header("x-tenantId") tenantId: String,
        @Header("x-tenantKey") tenantKey: String,
    ): NetworkResult<Boolean?>

    /** Update the favourite state of cards. */
    @POST
    suspend fun editFlashCardFavorite(
        @Url url: String,
        @Header("x-tenantId") tenantId: String,
        @Header("x-tenantKey") tenantKey: String,
        @Header("Content-Type") contentType: String,
        @Body favourites: StudyPrepCardFavourites,
    ): NetworkResult<StudyPrepCardFavourites?>

    // ── Activities ───────────────────────────────────────────────────────────

    /** Fetch activity progress for decks. */
    @POST("api/learninganalytics/deck-activities")
    suspend fun fetchDeckActivities(
        @Header("x-tenantId") tenantId: String,
        @Header("x-tenantKey") tenantKey: String,
        @Header("Content-Type") contentType: String,
        @Body body: StudyPrepProgress,
    ): NetworkResult<StudyPrepDeckActivities?>

    /** Submit a prep activity. */
    @POST("/api/learninganalytics/activities")
    suspend fun submitPrepActivity(
        @Body request: StudyPrepActivityRequest,
    ): NetworkResult<StudyPrepActivityResponse?>

    // ── Recommendations ──────────────────────────────────────────────────────

    /** Fetch study recommendations. */
    @POST("/api/learninganalytics/recommendations")
    suspend fun fetchStudyPrepRecommendation(
        @Body request: StudyPrepRecommendationRequest,
    ): NetworkResult<StudyPrepRecommendationResponse?>
}
