/*
 * Wraps a plain chain-to-response function, such as the header interceptors, as an OkHttp
 * Interceptor.
 */
package com.melvivik.vegareader.utils

import okhttp3.Interceptor
import okhttp3.Response

internal class FunctionInterceptor(private val function: (Interceptor.Chain) -> Response) : Interceptor {
  override fun intercept(chain: Interceptor.Chain): Response = function(chain)
}
