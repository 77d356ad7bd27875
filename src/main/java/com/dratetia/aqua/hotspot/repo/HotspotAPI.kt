/*
 * Retrofit interface with two suspend GET calls. Each call takes its full URL at call time through
 * @Url and appends the query parameters, and both return ApiResult. In fetchGlossaryData, the
 * productId argument is sent as indexId.
 */
package com.dratetia.aqua.hotspot.repo

import com.dratetia.aqua.hotspot.model.GlossaryData
import com.dratetia.aqua.hotspot.model.Hotspot
import com.dratetia.aqua.network.ApiResult
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface HotspotAPI {
    @GET
    suspend fun fetchPrismHotspot(
        @Url url: String,
        @Query("productId") productId: String,
        @Query("pageNo") pageNo: String
    ): ApiResult<List<Hotspot>>

    @GET
    suspend fun fetchGlossaryData(
        @Url url: String,
        @Query("indexId") productId: String,
        @Query("lang") lang: String,
    ): ApiResult<GlossaryData>
}
