/*
 * Retrofit endpoint that posts a MediaSendingObject as the request body and emits the server's
 * Media reply.
 */
package com.dratetia.assessment.mediashare.service.awsupload

import com.dratetia.assessment.mediashare.service.models.aws.Media
import com.dratetia.assessment.mediashare.service.models.aws.MediaSendingObject

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface AwsService {

    /**
     * Each header value is sent as given, and all four parameters are non-null Kotlin strings, so
     * callers must supply every one.
     */
    @POST("media")
    fun postAwsMediaSubmission(
        @Header("x-api-key") aws_api_key: String,
        @Header("x-tenant-id") aws_tenant_id: String,
        @Header("User-Agent") userAgent: String,
        @Header("X-MediaAuthToken") X_MediaAuthToken: String,

        @Body mediaSendingObject: MediaSendingObject
    ): Observable<Media>

}
