/*
 * Retrofit declaration of the logout POST, sending the session id and redirect flag as query
 * parameters.
 */
package com.dratetia.auth.core

import com.dratetia.auth.network.Result
import retrofit2.http.POST
import retrofit2.http.Query

interface LogoutService {
    @POST("login/logout")
    suspend fun logout(
        @Query("PiAuthSession") sessionId: String,
        @Query("redirect") redirect: Boolean
    ): Result<LogoutResponse>
}
