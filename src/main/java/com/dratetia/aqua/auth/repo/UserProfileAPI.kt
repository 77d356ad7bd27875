/*
 * Declares the Retrofit endpoints for the user profile, group authorization, CDN token and
 * subscription calls. Each one is a suspend function that takes its full request URL at call time
 * through @Url and returns an ApiResult. The CDN and subscription calls may also return null.
 */
package com.dratetia.aqua.auth.repo

import com.dratetia.aqua.auth.model.CdnResponse
import com.dratetia.aqua.auth.model.GroupAuthResponse
import com.dratetia.aqua.auth.model.UserProfileResponse
import com.dratetia.aqua.network.ApiResult
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

interface UserProfileAPI {

    @GET
    suspend fun getUserProfileDetails(@Url url: String): ApiResult<UserProfileResponse>

    @GET
    suspend fun getGroupAuth(@Url url: String): ApiResult<GroupAuthResponse>

    @GET
    suspend fun getCdnToken(@Url url: String): ApiResult<CdnResponse?>?

    @Headers("Content-Type: application/json")
    @POST
    suspend fun postSubscriptionStatus(@Url url: String, @Body body: Any): ApiResult<ResponseBody>?

    @Headers("Content-Type: application/json")
    @POST
    suspend fun getSubscriptionStatus(@Url url: String, @Body body: Any): ApiResult<Any>?
}
