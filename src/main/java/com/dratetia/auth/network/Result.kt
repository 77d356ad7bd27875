/*
 * Outcome of adapted calls: Success holds body, headers and code; Failure holds message text and
 * code.
 */
package com.dratetia.auth.network

import okhttp3.Headers

sealed class Result<out T> {
    data class Success<T>(val data: T, val header: Headers?, val code: Int?) : Result<T>()
    data class Failure(val data: String?, val code: Int = 0, val message: String? = "" ) : Result<Nothing>()
}
