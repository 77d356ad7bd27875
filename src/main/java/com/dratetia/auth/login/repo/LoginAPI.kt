/*
 * Declares the Retrofit endpoints for login. Form-encoded POSTs handle credentials, consent and
 * token refresh, and a GET fetches an escrow ticket. Two further calls go to URLs the caller
 * supplies and return Result<Void>, so they report only success or failure. Every method is a
 * suspend function, so callers run it in a coroutine.
 */
package com.dratetia.auth.login.repo

import com.dratetia.auth.createaccount.model.EscrowResponse
import com.dratetia.auth.login.model.LoginResponse
import com.dratetia.auth.network.Result
import com.dratetia.auth.network.TikXmlRoute
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HEAD
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface LoginAPI {

    /**
     * Every entry of fields is sent as a form field, so the caller chooses the field names; the
     * User-Agent header is set on each call.
     */
    @FormUrlEncoded
    @POST("login/webcredentials")
    suspend fun loginAuthentication(
        @FieldMap fields: Map<String, String>,
        @Header("User-Agent") userAgent: String,
    ): Result<LoginResponse>

    @FormUrlEncoded
    @POST("login/webacceptconsent")
    suspend fun acceptConsent(
        @Field("escrowTicket") escrowTicket: String,
        @Field("client_id") clientId: String,
        @Header("User-Agent") userAgent: String,
    ): Result<LoginResponse>

    /**
     * The cookie header is passed as one ready-built string, and the form body comes from fields.
     */
    @FormUrlEncoded
    @POST("login/webtoken")
    suspend fun refreshToken(
        @Header("Cookie") cookie: String,
        @FieldMap fields: Map<String, String>
    ): Result<LoginResponse>

    /**
     * The ticket goes into the URL path, so Retrofit encodes it as a single path segment.
     */
    @GET("tokens/escrow/{escrowTicket}")
    suspend fun getEscrowTicket(
        @Path("escrowTicket") escrowTicket: String,
    ): Result<EscrowResponse>

    @HEAD
    @TikXmlRoute
    suspend fun fetchCanadianUserPISession(
        @Url url: String,
        @Query("success_url") successUrl: String,
        @Query("errurl") errUrl: String,
        @Query("loginurl") loginUrl: String,
        @Query("key") key: String,
    ): Result<Void>

    /**
     * Like the HEAD call, this targets the given url with eight query parameters and yields no
     * body.
     */
    @GET
    @TikXmlRoute
    suspend fun fetchCanadianUserInfo(
        @Url url: String,
        @Query("errurl") errUrl: String,
        @Query("okurl") okUrl: String,
        @Query("cmd") cmd: String,
        @Query("siteid") siteId: String,
        @Query("encPassword") encPassword: String,
        @Query("isCourseAware") isCourseAware: String,
        @Query("loginname") loginName: String,
        @Query("password") password: String,
    ): Result<Void>
}
