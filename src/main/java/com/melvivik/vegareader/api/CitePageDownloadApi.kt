package com.melvivik.vegareader.api

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

/**
 * Page content is fetched as a raw String from any relative path under the base URL.
 */
interface CitePageDownloadApi {

    /** Retrieve the page incoming from the requested path
     *
     * @param filePath the file path of the specific part of the book being read
     * @param tokenValue the authentication token to allow access to the partial API call to retrieve the book
     * @return the page at the path of the part of the book being read
     */
    @GET("{filePath}")
    fun getCiteContent(@Path(value = "filePath", encoded = true) filePath: String,
					@Header("etext-cdn-token") tokenValue: String
    ): Call<String>
}
