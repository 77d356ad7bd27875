/*
 * Rebuilds each outgoing OkHttp request with the header pairs from SyncManager.headerData, fixed
 * brand, platform and tenant headers, and app id and version headers for the PI server. If any
 * headerData value is null, empty or the text "null" in any case, the request is never sent and
 * unauthorizedResponse is returned.
 */
package com.melvivik.vegareader.utils

import com.melvivik.vegareader.sync.ServerType
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.sync.SyncManager
import com.melvivik.vegareader.utils.ServiceLocator.unauthorizedResponse
import okhttp3.Interceptor
import okhttp3.Response

internal val AppHeadersInterceptor: (Interceptor.Chain) -> Response = { chain ->
  val original = chain.request()
  val builder = original.newBuilder()
  val headerData = SyncManager.headerData
  var filledHeaders = true

  headerData?.keys?.forEach { key ->
    val value = headerData[key]
    // The loop keeps going after a bad value, but the builder is then thrown away.
    if (value.isNullOrEmpty() || value.equals("null", true)) filledHeaders = false
    else builder.addHeader(key, value)
  }

  builder.apply {
    addHeader("X-AppBrand", "MOJO")
    addHeader("X-AppPlatform", "Android")
    addHeader("X-TenantKey", DataManager.tenantKey)

    if (DataManager.serverEndPoint == ServerType.PI) {
      // header() replaces any earlier value, while addHeader() above appends.
      if (DataManager.appId.isNotEmpty()) header("X-AppId", DataManager.appId)
      if (DataManager.appVersion.isNotEmpty()) header("X-AppVersion", DataManager.appVersion)
    }

    // Keeps the original method and body on the rebuilt request.
    method(original.method(), original.body())
  }

  if (filledHeaders) {
    chain.proceed(builder.build())
  } else {
    unauthorizedResponse(chain)
  }
}
