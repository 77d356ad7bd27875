/*
 * Declares Retrofit suspend calls for sign-in help: requesting a password reset by email, setting
 * a new password under an escrow token carried in the URL path, and sending and checking a mobile
 * verification code, each answered inside the app's Result wrapper.
 */
package com.dratetia.auth.signinhelp.repo

import com.dratetia.auth.createaccount.model.AccountList
import com.dratetia.auth.network.Result
import com.dratetia.auth.signinhelp.model.PasswordResetResponse
import com.dratetia.auth.signinhelp.model.SendVerificationCodeResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface SignInHelpAPI {

    /**
     * Email and client id travel only as query parameters; the request has no body.
     */
    @POST("login/forgotusernamepassword")
    suspend fun sendEmailForPasswordReset(
        @Query("emailaddress") emailAddress: String,
        @Query("client_id") clientId: String,
    ): Result<PasswordResetResponse>

    @FormUrlEncoded
    @POST("login/resetpassword/{escrowToken}")
    suspend fun createNewPassword(
        @Path("escrowToken") escrowToken: String,
        @Field("newPassword") newPassword: String,
        @Field("confirmpassword") confirmPassword: String,
        @Query("username") username: String,
        @Query("client_id") clientId: String,
    ): Result<PasswordResetResponse>


    @POST("login/sendMobileVerificationCodeForForgot")
    suspend fun sendMobileVerificationCode(
        @Query("phoneNumber") phoneNumber: String,
    ): Result<SendVerificationCodeResponse>

    /**
     * Unlike the other calls, success here yields an AccountList.
     */
    @POST("login/verifyMobileCodeForForgot")
    suspend fun verifyMobileCode(
        @Query("phoneNumber") phoneNumber: String,
        @Query("mobileCode") mobileCode: String,
        @Query("client_id") clientId: String,
        @Query("ownerId") ownerId: String,
    ): Result<AccountList>
}
