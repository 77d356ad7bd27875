/*
 * Declares Retrofit endpoints for bookshelf data, and every call receives its address at call time
 * through @Url. All functions suspend and wrap their payloads in ApiResult. Composite book lists,
 * product info and device data each have their own response model.
 */
package com.dratetia.aqua.bookShelf.repo

import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import com.dratetia.aqua.bookShelf.model.BookShelfModel
import com.dratetia.aqua.bookShelf.model.DeviceDDKResponse
import com.dratetia.aqua.bookShelf.model.ProductResponse
import com.dratetia.aqua.network.ApiResult
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

interface BookshelfApi {

    @GET
    @Headers("X-APIKey:YOUR_API_KEY")
    suspend fun getCompositeBooks(@Url url: String): ApiResult<List<BookShelfEntity>>
    @GET
    suspend fun getBooksNew(@Url url: String): ApiResult<List<BookShelfModel>>

    /**
     * These fixed headers, including no-cache, are sent on every call, and unlike getBooksNew this
     * call returns a single BookShelfModel rather than a list.
     */
    @GET
    @Headers(value = ["isMobile: true",
        "isDeeplink: true",
        "includeRegistrar: true",
        "cache-control: no-cache",
        "et1-paperapi-redirect: Y"])
    suspend fun getExistingCompositeBooks(@Url url: String): ApiResult<BookShelfModel>

    /**
     * The signature goes in the X-Signature header, and the HashMap is sent as the request body
     * through the configured converter.
     */
    @POST
    suspend fun getProductInfo(@Url url: String,
                               @Header("X-Signature") signature: String,
                               @Body input: HashMap<String, String>): ApiResult<ProductResponse>

    @GET
    suspend fun getDeviceDDK(@Url url: String): ApiResult<DeviceDDKResponse>
}
