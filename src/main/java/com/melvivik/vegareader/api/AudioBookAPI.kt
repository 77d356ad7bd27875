package com.melvivik.vegareader.api

import com.melvivik.vegareader.model.AudioBookData
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/** Retrofit interface for retrieving audiobook info based on the indexId
 *
 */
interface AudioBookAPI {
	/**
	 * Relative path, resolved against the base URL of the Retrofit instance that creates this
	 * interface.
	 */
	@GET("3.0/cm/navigation-xref")
	fun getAudioPlaylistByIndexId(
			@Query("indexId") indexId: String,
			@Query("type") type: String
	): Call<AudioBookData>
}
