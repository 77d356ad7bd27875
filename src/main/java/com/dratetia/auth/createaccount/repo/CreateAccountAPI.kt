/*
 * Declares the Retrofit suspend endpoints for account creation, each returning its payload wrapped
 * in the app's Result type. One call fetches an escrow token for a client id. The username check,
 * email check and account creation take a token as a URL path segment. Sending and verifying the
 * mobile code instead pass an authorization value in the X-Authorization header, and every input
 * other than the creation body travels as a query parameter.
 */
package com.dratetia.auth.createaccount.repo

import com.dratetia.auth.createaccount.model.AccountList
import com.dratetia.auth.createaccount.model.CreateAccount
import com.dratetia.auth.createaccount.model.CreateAccountResponse
import com.dratetia.auth.createaccount.model.CreateEscrowResponse
import com.dratetia.auth.createaccount.model.EmailUserNameAvailableResponse
import com.dratetia.auth.createaccount.model.SendCreateAccountOTPResponse
import com.dratetia.auth.network.Result

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface CreateAccountAPI {

    @GET("piui/get-create-account-props")
    suspend fun fetchEscrowToken(@Query("client_id") clientId: String): Result<CreateEscrowResponse>

    @GET("login/checkUsernameAvailability/{token}")
    suspend fun checkUserNameAvailability(
        @Path("token") accessToken: String,
        @Query("username") userName: String,
        @Query("client_id") clientId: String
    ): Result<EmailUserNameAvailableResponse>

    @GET("login/checkEmailAvailability/{escrowToken}")
    suspend fun checkEmailAvailability(
        @Path("escrowToken") accessToken: String,
        @Query("email") email: String
    ): Result<EmailUserNameAvailableResponse>

    @POST("login/createAccount/{escrowToken}")
    suspend fun createAccount(@Path("escrowToken") accessToken: String, @Body body : CreateAccount) : Result<CreateAccountResponse>

    /**
     * Although this is a POST with no body, the phone number, country code and language are all
     * sent in the query string.
     */
    @POST("login/sendMobileVerificationCode")
    suspend fun sendOTPForCreateAccount(@Header("X-Authorization") authorization: String, @Query("client_id") clientId: String, @Query("phoneNumber") phoneNumber: String, @Query("countryCode") countryCode: String, @Query("lang") lang: String): Result<SendCreateAccountOTPResponse>

    @POST("login/verifyMobileCode")
    suspend fun verifyOTPForCreateAccount(@Header("X-Authorization") authorization: String, @Query("client_id") clientId: String, @Query("mobileCode") otpCode: String): Result<AccountList>
}
