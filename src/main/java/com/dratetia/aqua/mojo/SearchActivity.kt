/*
 * Shows a search page in a WebView after loading the signed-in session's cookies into the WebView
 * cookie store. setupWebView reshapes the stored cookie string and configures the WebView.
 * setCookies then starts a chain of asynchronous callbacks: session cookies are cleared, then all
 * cookies, then each cookie is set, and the page loads with auth headers once the last cookie's
 * callback fires. While a page loads, a progress bar takes the WebView's place. onCreate must call
 * setContentView before setupWebView, because every step looks its views up by id.
 */
package com.dratetia.aqua.mojo

import com.dratetia.aqua.util.isTablet

import timber.log.Timber

import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import com.dratetia.aqua.BaseColorActivity
import com.dratetia.aqua.network.ServiceUrls
import com.dratetia.aqua.util.AppPreferences
import com.dratetia.aqua.util.hide
import com.dratetia.aqua.util.show
import com.dratetia.auth.AccountSession
import com.dratetia.etext2he.R

class SearchActivity : BaseColorActivity() {

    private fun setupWebView() {
        // Remote debugging of web content is on only when the app's manifest flags it as
        // debuggable.
        WebView.setWebContentsDebuggingEnabled(
            (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        )
        showProgress()

        val cookieUrl = ServiceUrls.getSearchContentUrl()
        val cookies = AccountSession.getCookies()
        // With no stored cookies the method ends here, after showProgress, so the WebView is
        // neither configured nor loaded and the progress bar stays visible.
        if (cookies.isNullOrEmpty()) return
        // normalise the stored cookie string before handing it to the WebView
        val fixedCookies = cookies
            .replaceFirst("[", "")
            .replace("]|", "")
            .replace("Path=/,AWSALBCORS", "Path=/; Secure; SameSite=None,AWSALBCORS")
            .replace("SameSite=None; Secure", "Secure; SameSite=None")

        val webView = findViewById<WebView>(com.dratetia.aqua.R.id.web_view)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.builtInZoomControls = false
        webView.settings.displayZoomControls = false
        webView.settings.allowFileAccess = false
        webView.settings.allowFileAccessFromFileURLs = false
        webView.settings.allowUniversalAccessFromFileURLs = false
        webView.settings.allowContentAccess = true
        webView.settings.setAppCachePath(cacheDir?.absolutePath)
        webView.settings.setAppCacheEnabled(true)
        webView.settings.userAgentString =
            AccountSession.buildUserAgent(this)

        // The page at cookieUrl is not loaded here; it loads at the end of the cookie callback
        // chain that this call starts.
        setCookies(cookieUrl, fixedCookies)
        findViewById<ImageView>(com.dratetia.aqua.R.id.imgBack)
            .setOnClickListener {
                // Tapping back resets the cookies and reloads the start URL, rather than moving
                // back through the WebView's history.
                setCookies(cookieUrl, fixedCookies)
                findViewById<ImageView>(com.dratetia.aqua.R.id.imgBack).hide()
            }
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                hideProgress()
                if (url != cookieUrl && url.contains("session-ended").not()) {
                }
            }

            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                showProgress()
                try {
                    // The back image shows only when the WebView has history and the new page is
                    // not the start URL; if a lookup throws, the image keeps its current state.
                    if (findViewById<WebView>(com.dratetia.aqua.R.id.web_view).canGoBack()
                        && url != cookieUrl
                    ) {
                        findViewById<ImageView>(com.dratetia.aqua.R.id.imgBack).show()
                    } else findViewById<ImageView>(com.dratetia.aqua.R.id.imgBack).hide()
                } catch (e: Exception) {

                }
            }
        }
    }

    /**
     * Turns on first- and third-party cookies for this WebView, then clears session cookies; the
     * callback of that clearing continues the chain. flush persists the cookie store.
     */
    private fun setCookies(url: String, cookies: String) {
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookieManager.setAcceptThirdPartyCookies(
            findViewById<WebView>(com.dratetia.aqua.R.id.web_view),
            true
        )

        cookieManager.removeSessionCookies(RemoveCookiesCallback(cookieManager, cookies, url))
        cookieManager.flush()
    }

    private fun hideProgress() {
        // The null check lets a layout without a progress bar skip the visibility swap.
        if (findViewById<ProgressBar>(com.dratetia.aqua.R.id.progressBar) != null) {
            findViewById<ProgressBar>(com.dratetia.aqua.R.id.progressBar).visibility =
                View.GONE
            findViewById<WebView>(com.dratetia.aqua.R.id.web_view).visibility =
                View.VISIBLE
        }
    }

    private fun showProgress() {
        if (findViewById<ProgressBar>(com.dratetia.aqua.R.id.progressBar) != null) {
            findViewById<ProgressBar>(com.dratetia.aqua.R.id.progressBar).visibility =
                View.VISIBLE
            findViewById<WebView>(com.dratetia.aqua.R.id.web_view).visibility =
                View.GONE
        }
    }

    override fun onBackPressed() {
        // Reports RESULT_OK to the caller, then plays a slide-down exit animation.
        setResult(RESULT_OK)
        super.onBackPressed()
        overridePendingTransition(R.anim.activity_stay, R.anim.activity_slide_to_bottom)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Phones are locked to portrait; tablets may rotate. This is set before super.onCreate.
        if (!isTablet(this)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        setupWebView()
        findViewById<ImageView>(com.dratetia.aqua.R.id.imgCancel).setOnClickListener { onBackPressed() }
    }

    /**
     * Carries the manager, cookie string and URL through the chain; the result of the removal is
     * ignored.
     */
    private inner class RemoveCookiesCallback(
        val manager: CookieManager,
        val cookies: String,
        val url: String
    ) : ValueCallback<Boolean> {
        override fun onReceiveValue(ignored: Boolean?) {
            manager.removeAllCookies(SetCookieCallback(this))
        }
    }

    private inner class SetCookieCallback(
        val removeCallback: RemoveCookiesCallback
    ) : ValueCallback<Boolean> {
        override fun onReceiveValue(p0: Boolean?) {
            //add the cookies
            val split = removeCallback.cookies.split("Secure; SameSite=None,")
            split.forEachIndexed { index, s ->
                val cookie = s.trim().split(";")[0]
                removeCallback.manager.setCookie(
                    ".publisher.example",
                    cookie,
                    CookieLoadCallback(index, this, split)
                )
            }
        }
    }

    private inner class CookieLoadCallback(
        val index: Int,
        val setCallback: SetCookieCallback,
        val list: List<String>
    ) : ValueCallback<Boolean> {
        override fun onReceiveValue(p0: Boolean?) {
            // load the url once the last cookie has been set
            if (index == list.size - 1) {
                findViewById<WebView>(com.dratetia.aqua.R.id.web_view)?.loadUrl(
                    setCallback.removeCallback.url, buildHeaders()
                )
                Timber.e("cookieUrl-${setCallback.removeCallback.url}")
            }
        }
    }

    /**
     * Builds the load headers. An impersonate token, when present, replaces the account auth
     * token. If a call throws, the headers built so far are returned; Application-Id is added
     * last, so it is missing in that case.
     */
    private fun buildHeaders(): Map<String, String> {
        val headers = HashMap<String, String>()
        try {
            val userIdentityId = AccountSession.getUserIdentityId()
            if (userIdentityId != null) {
                headers["X-UserId"] = userIdentityId
            }
            if (AppPreferences.getImpersonateToken(this).isNullOrEmpty()) {
                val authToken = AccountSession.getAuthToken(false, false, null)
                if (authToken != null) {
                    headers["X-Authorization"] = authToken
                }
            } else {
                headers["X-Authorization"] =
                    AppPreferences.getImpersonateToken(this).toString()
            }
            headers["Application-Id"] = "APPLICATION_ID_PLACEHOLDER"
        } catch (ignored: Exception) {

        }
        return headers
    }
}
