/*
 * Declares one Retrofit POST that sends any body object with a JSON Content-Type, a per-call
 * X-TenantKey and fixed app identification headers, and returns UserLocationData inside ApiResult.
 */
package com.dratetia.aqua.bookShelf.repo

import com.dratetia.aqua.bookShelf.model.UserLocationData
import com.dratetia.aqua.network.ApiResult
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

interface UserLocationApi {

    @Headers(
        value = ["X-AppId: APP_ID_PLACEHOLDER",
            "X-AppPlatform: Android",
            "X-AppVersion: 4.2.119",
            "X-AppBrand: ETEXT",
            "Content-Type: application/json",
        ]
    )
    @POST
    suspend fun getUserLocation(
        @Url url: String,
        @Body input: Any,
        @Header("X-TenantKey") tenantKey: String
    ): ApiResult<UserLocationData>
}
