package com.dratetia.study.network

import okhttp3.Headers

/**
 * Sealed class to wrap API call outcomes (successful body parsed to [T] or an error message).
 */
sealed class NetworkResult<out T> {

    /**
     * Success can hold a null body, so callers must check data even when a call succeeds.
     */
    data class Success<T>(val data: T?, val header: Headers?, val code: Int?) : NetworkResult<T>()

    /**
     * code is 0 by default when no HTTP status is available.
     */
    data class Failure(val data: String?, val code: Int = 0, val message: String? = "") : NetworkResult<Nothing>()

}
