/*
 * Declares streaming Retrofit downloads; @Streaming leaves the response body unbuffered, so the
 * caller reads and closes the ResponseBody itself.
 */
package com.dratetia.aqua.bookShelf.repo

import android.net.Uri
import com.dratetia.aqua.network.ApiResult
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.Streaming
import retrofit2.http.Url

interface DownloadBookApi {

    @Headers(value = ["Accept-Encoding: *", "Connection: close"])
    @Streaming
    @GET
    suspend fun downloadBook(
        @Header("etext-cdn-token") token: String,
        @Url url: Uri
    ): ApiResult<ResponseBody>

    /**
     * Unlike downloadBook, the caller supplies all headers, and no fixed Accept-Encoding or
     * Connection header is added.
     */
    @Streaming
    @GET
    suspend fun download(
        @HeaderMap headers: Map<String, String>,
        @Url url: Uri
    ): ApiResult<ResponseBody>
}
