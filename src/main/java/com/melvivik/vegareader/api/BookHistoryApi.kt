/*
 * Declares the calls that save and look up a reader's last location in a book, on relative v4
 * paths.
 */
package com.melvivik.vegareader.api

import com.melvivik.vegareader.model.GetUserLocationRequestPayload
import com.melvivik.vegareader.model.UserLastLocation
import com.melvivik.vegareader.model.UserLastLocationResponse
import com.melvivik.vegareader.model.UserLastLocationResponsePayload
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT

interface BookHistoryApi {
    /**
     * Create and update send the same UserLastLocation body to the same path and differ only in
     * POST versus PUT.
     */
    @POST("api/v4/user/location")
	@Headers("Content-Type: application/json")
    fun createUserLastLocation(
		@Body body: UserLastLocation
    ): Call<UserLastLocationResponse>

    /**
     * The lookup is a POST so that the search criteria travel in the body.
     */
    @POST("api/v4/user/location/search")
	@Headers("Content-Type: application/json")
    fun getUserLastLocation(
		@Body body: GetUserLocationRequestPayload
    ): Call<UserLastLocationResponsePayload>

    @PUT("api/v4/user/location")
	@Headers("Content-Type: application/json")
    fun updateUserLastLocation(
		@Body body: UserLastLocation
    ): Call<UserLastLocationResponse>

}
