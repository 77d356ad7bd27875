/*
 * Copies session cookies from responses into AuthConfig but never attaches cookies to outgoing
 * requests, because loadForRequest always returns an empty list.
 */
package com.dratetia.auth.network

import com.dratetia.auth.config.AuthConfig
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

class SessionCookieJar: CookieJar {

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        return ArrayList()
    }

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        if(AuthConfig.loginCanadianSSOUrl.contains(url.host())) {
            AuthConfig.token = cookies.find { it.name().equals("ssosession", true) }?.value()
        }
        if(AuthConfig.loginCanadianPISessionUrl.contains(url.host())) {
            val piCookie = cookies.find { it.name().equals("PiAuthSession", true) }
            // A missing cookie stores a single space; otherwise, for example, PiAuthSession=abc is
            // stored as [PiAuthSession=abc].
            AuthConfig.language = if(piCookie == null) " " else "[${piCookie.name()}=${piCookie.value()}]"
        }
    }

}
