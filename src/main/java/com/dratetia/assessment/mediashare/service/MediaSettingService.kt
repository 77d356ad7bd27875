package com.dratetia.assessment.mediashare.service

import com.dratetia.assessment.mediashare.service.models.authentication.AuthToken
import com.dratetia.assessment.mediashare.service.models.aws.Setting
import com.dratetia.assessment.mediashare.service.response.authDetails.AuthResponse

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Retrofit interface; relative paths resolve against the base URL, and each call returns an Observable
 * wrapping the parsed body.
 */
interface MediaSettingService {

    @GET("sections/{sectionId}/settings")
    fun getAwsSetting(
        @Path("sectionId") sectionId: String
    ): Observable<Setting>

    /**
     * The section id goes into the path and the AuthToken is serialized as the JSON body.
     */
    @POST("sections/{sectionId}/media/generate-token")
    fun generateAuthToken(@Path("sectionId") sectionId: String, @Body authToken: AuthToken): Observable<AuthResponse>

}
