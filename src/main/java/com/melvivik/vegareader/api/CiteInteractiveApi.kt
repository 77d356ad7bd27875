/*
 * Declares calls that load interactive content, each sending the caller's token in the
 * etext-cdn-token header.
 */
package com.melvivik.vegareader.api

import com.google.gson.JsonObject
import com.melvivik.vegareader.model.Survey
import com.dratetia.aquila.basics.survey.data.Question
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

/** Retrofit interface for retrieving individual interactive-related info
 *
 */
interface CiteInteractiveApi {

    /**
     * Shares its URL pattern with the next two methods, which differ only in the type the JSON is
     * parsed into; this path value is escaped, so any slashes stay inside one segment.
     */
    @GET("interactive/{path}.json")
    fun fetchGenericInteractive(
		@Header("etext-cdn-token") cdnHeader: String,
		@Path("path") fileName: String
	): Call<JsonObject>

    @GET("interactive/{path}.json")
    fun fetchSurvey(
		@Header("etext-cdn-token") cdnHeader: String,
		@Path("path") indexId: String
	): Call<Survey>

    @GET("interactive/{path}.json")
    fun fetchSurveyQuestion(
		@Header("etext-cdn-token") cdnHeader: String,
		@Path("path") fileName: String
	): Call<Question>

    /**
     * encoded = true lets the url keep its slashes, so a multi-segment path fits.
     */
    @GET("{path}")
    fun fetchHotspotInteractive(
		@Header("etext-cdn-token") cdnHeader: String,
		@Path(value = "path", encoded = true) url: String
	): Call<JsonObject>

    @GET("{path}")
    fun fetchPOPUP(
		@Header("etext-cdn-token") cdnHeader: String,
		@Path(value = "path", encoded = true) url: String
	): Call<String>
}
