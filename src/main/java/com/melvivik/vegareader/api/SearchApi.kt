/*
 * Declares the search, autocomplete and search-history calls, each sending the caller's
 * application-id header. Three methods POST the same body to the v4 autoComplete endpoint and read
 * the reply into different models, and one PUTs it back there with feedback=true. Single and
 * Completable returns need an RxJava call adapter, while the Call returns must be executed by the
 * caller.
 */
package com.melvivik.vegareader.api

import com.melvivik.vegareader.model.AutocompleteReqBody
import com.melvivik.vegareader.model.search.PDFSearchResults
import com.melvivik.vegareader.model.search.SearchV3Response
import com.melvivik.vegareader.sync.model.SearchHistoryResponse
import com.dratetia.ada.search2.model.AutoCompleteResponse
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface SearchApi {

    // endpoint: v4/autoComplete
	@POST("/csg/api/v4/autoComplete")
	@Headers("Content-Type: application/json")
	fun getPXECiteSearchResults(
		@Body autocompleteReqBody: AutocompleteReqBody,
        @Header("application-id") applicationId: String
	): Single<AutoCompleteResponse>

	// endpoint: v3/search
	@POST("/csg/api/v3/search")
	fun getEmptyScreenFilter(
		@Body autocompleteReqBody: AutocompleteReqBody,
		@Header("application-id") applicationId: String
	): Single<AutoCompleteResponse>

	// endpoint: v4/autoComplete
	@POST("/csg/api/v4/autoComplete")
	@Headers("Content-Type: application/json")
	fun getV4AutocompleteResultsforCollection(
		@Body autocompleteReqBody: AutocompleteReqBody,
		@Header("application-id") applicationId: String
	): Single<SearchV3Response>

	/**
	 * feedback=true is fixed in the URL, so this PUT differs from the autocomplete POSTs only in
	 * method and result type.
	 */
	@PUT("/csg/api/v4/autoComplete?feedback=true")
	@Headers("Content-Type: application/json")
	fun putSearchHistory(
		@Body autocompleteReqBody: AutocompleteReqBody,
		@Header("application-id") applicationId: String
	): Call<SearchHistoryResponse>

    /**
     * responseSize is sent as a string, so the caller formats the number.
     */
    @GET("csg/api/v3/searchHistory?")
	@Headers("Content-Type: application/json")
    fun getSearchHistory(
		@Query("indexId") indexId: String,
		@Query("userId") userId: String,
		@Query("responseSize") responseSize: String,
		@Header("application-id") applicationId: String
    ): Single<SearchHistoryResponse>

    @DELETE("csg/api/v3/searchHistory?")
	@Headers("Content-Type: application/json")
    fun clearSearchHistory(
		@Query("indexId") indexId: String,
		@Query("userId") userId: String,
		@Header("application-id") applicationId: String
	): Completable

    /**
     * Uses the same DELETE path as clearSearchHistory, but sends queryString in place of userId.
     */
    @DELETE("csg/api/v3/searchHistory?")
	@Headers("Content-Type: application/json")
    fun clearSearchHistoryItem(
		@Query("indexId") indexId: String,
		@Query("queryString") queryString: String,
		@Header("application-id") applicationId: String
	): Completable

    /**
     * Makes the same request as the other autoComplete posts, read into PDFSearchResults and
     * returned as a Call rather than a Single.
     */
    @POST("/csg/api/v4/autoComplete")
	@Headers("Content-Type: application/json")
	fun getPDFSearchResults(
		@Body autocompleteReqBody: AutocompleteReqBody,
		@Header("application-id") applicationId: String
	): Call<PDFSearchResults>
}
