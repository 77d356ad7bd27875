/*
 * Fetches a book's table of contents from a caller-supplied URL, passing the book and product ids
 * as query parameters.
 */
package com.dratetia.aqua.toc.repo

import com.dratetia.aqua.network.ApiResult
import com.dratetia.aqua.toc.repo.model.TocResponse
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Retrofit interface for TOC service.
 */
interface TocApi {
    /**
     * Retrofit leaves out any query parameter whose value is null.
     */
    @GET
    suspend fun getToc(
        @Url url: String,
        @Query("id") bookId: String?,
        @Query("productId") productId: String?,
    ): ApiResult<TocResponse>
}
