/*
 * Stores one cookie for a URL in the process-wide CookieManager, lets the given WebView accept
 * third-party cookies, and asks the legacy sync manager to persist it.
 */
package com.dratetia.aquila.common.format

import android.content.Context
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebView

internal class CookieHelper {
    companion object {
        /**
         * Sets a [cookie] for [cookieUrl], accepts third-party cookies in the [webView] and syncs.
         */
        @Suppress("deprecation")
        fun syncCookie(webView: WebView, cookieUrl: String, cookie: String, context: Context) {
            // Must run before CookieSyncManager.getInstance below, which throws if no instance has
            // been created.
            CookieSyncManager.createInstance(context)
            val cookieManager: CookieManager = CookieManager.getInstance()
            cookieManager.setAcceptThirdPartyCookies(webView, true)
            cookieManager.setCookie(cookieUrl, cookie)
            CookieSyncManager.getInstance().sync()
        }
    }
}
