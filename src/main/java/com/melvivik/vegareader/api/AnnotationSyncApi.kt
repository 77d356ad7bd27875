/*
 * Declares the Retrofit calls that fetch, create, update and delete annotations, fetch tags and
 * request note exports, all on paths relative to the base URL. The four fetch variants share one
 * GET endpoint and differ only in the filters they send; offset and limit pass through unchanged,
 * so paging is left to the caller. Most methods return a Call that the caller must execute or
 * enqueue, while the exports return RxJava Singles, which need an RxJava call adapter on the
 * Retrofit instance.
 */
package com.melvivik.vegareader.api

import android.accounts.NetworkErrorException
import com.melvivik.vegareader.sync.model.AnnotationDeleteResponse
import com.melvivik.vegareader.sync.model.AnnotationRequestPayload
import com.melvivik.vegareader.sync.model.AnnotationResponsePayload
import com.melvivik.vegareader.sync.model.AnnotationServiceResponse
import com.melvivik.vegareader.sync.model.SyncAnnotationTagResponse
import com.melvivik.vegareader.sync.model.SyncExportNoteRequest
import com.dratetia.ada.notebook.model.NotesExport
import io.reactivex.Single
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface AnnotationSyncApi {

	/**
	 * V3 adds an annotationType filter to the course query, and lastSyncTime is sent exactly as
	 * the caller formats it, with no conversion here.
	 */
	@GET("annotations")
	@Headers("Content-Type: application/json")
	fun getAnnotationsByCourseIdV3(
			@Query("courseId") classId: String,
			@Query("annotationType") annotationType: String,
			@Query("lastSyncTime") lastSyncDate: String,
			@Query("shared") shared: Boolean,
			@Query("offset") offset: Int,
			@Query("limit") limit: Int
	): Call<AnnotationServiceResponse>

	@GET("annotations")
	@Headers("Content-Type: application/json")
	fun getAnnotationsByCourseIdV4(
			@Query("courseId") courseId: String,
			@Query("lastSyncTime") lastSyncDate: String,
			@Query("shared") shared: Boolean,
			@Query("offset") offset: Int,
			@Query("limit") limit: Int
	): Call<AnnotationServiceResponse>

	@GET("annotations")
	@Headers("Content-Type: application/json")
	fun getAnnotationsByUserIdV3(
			@Query("annotationType") annotationType: String,
			@Query("lastSyncTime") lastSyncDate: String,
			@Query("offset") offset: Int,
			@Query("limit") limit: Int
	): Call<AnnotationServiceResponse>

	@GET("annotations")
	@Headers("Content-Type: application/json")
	fun getAnnotationsByUserIdV4(
			@Query("lastSyncTime") lastSyncDate: String,
			@Query("offset") offset: Int,
			@Query("limit") limit: Int
	): Call<AnnotationServiceResponse>


	/**
	 * Kotlin defaults send tagCount=true and shared=true unless the caller overrides them.
	 */
	@GET("annotations/tags")
	@Headers("Content-Type: application/json")
	fun getTags(@Query("bookId") bookId: String,
				   @Query("tagCount")tagsCount: Boolean = true,
				@Query("shared")shared: Boolean = true
	): Call<SyncAnnotationTagResponse>



    /**
     * A null businessModelCode drops the header entirely, since Retrofit omits null header values;
     * the Boolean is sent as the response query parameter and defaults to false.
     */
    @POST("annotations")
    @Headers("Content-Type: application/json")
	fun addHighlightOrBookmark(@Body request: AnnotationRequestPayload,
                               @Header("businessModelCode") businessModelCode: String? = null,
                              @Query("response") isUserIdEncrypted: Boolean = false
                               ): Call<AnnotationResponsePayload>

	@PUT("annotations")
	@Headers("Content-Type: application/json")
	fun updateHighlight(@Body request: AnnotationRequestPayload,
                        @Header("businessModelCode") businessModelCode: String? = null,
                        @Query("response") isUserIdEncrypted: Boolean = false
	): Call<AnnotationResponsePayload>


    /**
     * The note is named only by the noteId query parameter; businessModelCode has no default, so
     * callers must pass it even when it is null.
     */
    @HTTP(method = "DELETE", path = "annotations", hasBody = true)
    @Headers("Content-Type: application/json")
	fun deleteHighlight(@Query("noteId") noteId: String,
                        @Header("businessModelCode") businessModelCode: String?
    ): Call<AnnotationDeleteResponse>

	/**
	 * Both exports POST the same request type and differ only in path; shared=true is fixed in the
	 * URL.
	 */
	@POST("annotations/export/notes?shared=true")
	@Headers("Content-Type: application/json")
	@Throws(NetworkErrorException::class)
	fun exportNoteV4(
			@Body exportRequest: SyncExportNoteRequest?
	): Single<NotesExport>?

	@POST("annotations/export/multiNotes?shared=true")
	@Headers("Content-Type: application/json")
	@Throws(NetworkErrorException::class)
	fun exportNoteV3(
			@Body exportRequest: SyncExportNoteRequest?
	): Single<NotesExport>?
}
