/*
 * Retrofit call that fetches scheduled readings from a URL given per call, wrapped in ApiResult.
 */
package com.dratetia.aqua.scheduledreading.repo

import com.dratetia.aqua.network.ApiResult
import com.dratetia.aqua.scheduledreading.model.ScheduledReading
import retrofit2.http.GET
import retrofit2.http.Url

interface ScheduledReadingAPI {
    @GET
    suspend fun fetchScheduledReadingData(@Url url:String) : ApiResult<List<ScheduledReading>>
}
