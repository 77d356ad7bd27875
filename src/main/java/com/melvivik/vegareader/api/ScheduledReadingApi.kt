/*
 * Fetches scheduled assignments for a section, with offset fixed at zero in the path and a JSON
 * Accept header.
 */
package com.melvivik.vegareader.api

import com.melvivik.vegareader.scheduled.reading.model.ScheduledItem
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

interface ScheduledReadingApi {

	@GET("idc-stuapi/course/{sectionId}/scheduledassignments?offset=0")
	@Headers("Accept:application/json")
	fun getScheduledReadingData(@Path("sectionId") sectionId: String): Call<ScheduledItem>
}
