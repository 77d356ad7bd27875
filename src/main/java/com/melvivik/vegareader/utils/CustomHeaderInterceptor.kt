/*
 * Rebuilds each outgoing request with the header pairs from SyncManager.headerData. If any value
 * is null, empty or "null", it returns unauthorizedResponse instead of sending the request.
 */
package com.melvivik.vegareader.utils

import com.melvivik.vegareader.sync.SyncManager
import com.melvivik.vegareader.utils.ServiceLocator.unauthorizedResponse
import okhttp3.Interceptor
import okhttp3.Response

internal val CustomHeaderInterceptor: (Interceptor.Chain) -> Response = { chain ->
  val original = chain.request()
  val builder = original.newBuilder()
  val headerData = SyncManager.headerData
  var filledHeaders = true

  headerData?.keys?.forEach { key ->
    val value = headerData[key]
    if (value.isNullOrEmpty() || value.equals("null", true)) filledHeaders = false
    else builder.addHeader(key, value)
  }

  builder.method(original.method(), original.body())

  if (filledHeaders) {
    chain.proceed(builder.build())
  } else {
    // The request is not sent at all in this case.
    unauthorizedResponse(chain)
  }
}
