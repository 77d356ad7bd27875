/*
 * Declares the glossary, media and study-guide lookups by indexId; every path starts with a slash,
 * so it resolves from the host root and replaces any path in the base URL.
 */
package com.melvivik.vegareader.api

import com.google.gson.JsonObject
import com.melvivik.vegareader.model.Glossary
import com.melvivik.vegareader.model.MediaList
import com.melvivik.vegareader.studytools.model.StudyGuideResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface GlossaryApi {

	@GET("/csg/api/v3/cm/glossary")
	fun getCiteGlossary(@Query("source") source: String,
						@Query("indexId") indexId: String): Call<Glossary>

	@GET("/csg/api/v3/cm/media-ref-counts")
	fun getCiteGlossaryMedia(@Query("indexId") indexId: String,
							 @Query("lang") language: String): Call<MediaList>

	@GET("/csg/api/2.2/cm/glossary-xref")
	fun getPxeStudyGuide(@Query("indexId") indexId: String): Call<StudyGuideResponse>

    @GET("/csg/api/cm/glossary")
    fun getPxeGlossary(@Query("indexId") indexId: String): Call<JsonObject>

	/**
	 * Retrofit skips a null query value, so with no langCode the lang parameter is left out.
	 */
	@GET("/csg/api/v3/cm/glossary-xref")
    fun getGlossaryRef(@Query("indexId")indexId: String,
					   @Query("lang") langCode:String? = null): Call<StudyGuideResponse>
}
