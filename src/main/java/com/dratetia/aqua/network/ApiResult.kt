package com.dratetia.aqua.network

import okhttp3.Headers

/**
 * Success keeps response headers; Error carries error text, an HTTP code defaulting to 0, and
 * any thrown error.
 */
sealed class ApiResult<out T> {
    data class Success<out T>(val data: T, val headers : Headers?) : ApiResult<T>()
    data class Error(val message: String?, val code: Int = 0, val throwable: Throwable? = null) : ApiResult<Nothing>() {
        override fun toString(): String {
            return "Error(message=$message, code=$code, throwable=${throwable})"
        }
    }
}
