/*
 * Makes OkHttp and the Android WebView share one cookie store. Response cookies are written to
 * CookieManager under the full URL string. For each request, the cookie string for that URL is
 * read back and parsed into OkHttp Cookie objects.
 */
package com.melvivik.vegareader.utils

import android.webkit.CookieManager
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * Provide WebView cookies for the okhttp requests
 */
internal class WebViewCookieJar : CookieJar {

  private val cookieManager: CookieManager = CookieManager.getInstance()

  override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
    val urlString: String = url.toString()

    for (cookie: Cookie in cookies) {
      // Each cookie is stored as its own string.
      cookieManager.setCookie(urlString, cookie.toString())
    }
  }

  override fun loadForRequest(url: HttpUrl): List<Cookie> {
    val urlString: String = url.toString()
    val cookiesString: String? = cookieManager.getCookie(urlString)

    // For example, "a=1; b=2" splits into "a=1" and " b=2", and each piece is parsed. Entries that
    // Cookie.parse rejects are dropped, and a null or empty string gives an empty list.
    return cookiesString
      ?.takeIf { it.isNotEmpty() }
      ?.split(";".toRegex())
      ?.dropLastWhile { it.isEmpty() }
      ?.map { cookieString: String -> Cookie.parse(url, cookieString) }
      ?.filterNotNull()
      .orEmpty()
  }
}
