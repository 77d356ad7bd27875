/*
 * Shows a cited resource in a web view from URL, title and type extras, and reports opening and
 * closing to the analytics tracker. onCreate first copies the extras into fields and builds
 * metadata from url and title, then sends the open event; finish sends the close event, so both
 * events read the same fields. A "pdf" type is routed through the Google Docs viewer, and when a
 * page finishes loading for a PDF type, the screen title comes from the page title and a script
 * hides parts of the viewer page. The other load callbacks only log.
 */
package com.dratetia.assessment.common.view

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.webkit.WebView
import com.dratetia.aquila.common.ComponentVersion
import com.dratetia.aquila.common.InteractionEvent
import com.dratetia.aquila.common.analytics.AnalyticsMetadata
import com.dratetia.aquila.common.analytics.AnalyticsTracker
import com.dratetia.aquila.common.ui.WebBrowserActivity

class CiteAssessmentBrowserActivity : WebBrowserActivity() {

    private var url: String? = null
    private var title: String? = null
    private var type: String? = null
    private var contentInfo: AnalyticsMetadata? = null

    /**
     * Maps a type code to the label sent with analytics, e.g. "mdi" gives "Metrodigi"; any
     * unmatched code, including the "" that sendAnalytics passes for a null type, gives
     * "ExternalLink".
     */
    private fun getTypeLabel(type: String): String {
        return when (type) {
            "pdf" -> "PDF"
            "3pi" -> "3PI"
            "mdi" -> "Metrodigi"
            "ewl", "external-link" -> "ExternalLink"
            else -> "ExternalLink"
        }
    }

    /**
     * Fires on both open and close. A null type is reported like any unknown type.
     */
    private fun sendAnalytics(event: InteractionEvent) {
        // content_title and content_id hold title and url, which onCreate sets to "" rather than
        // leaving them null when the extras are empty.
        val analyticsData = Bundle()
        analyticsData.putString("content_title", title)
        analyticsData.putString("content_id", url)
        analyticsData.putString(ComponentVersion.COMPONENT_VERSION.propertyName,
                ComponentVersion.COMPONENT_VERSION.propertyValue)
        AnalyticsTracker.trackInteraction(
                event.label,
                getTypeLabel(type ?: ""),
                contentInfo, analyticsData)
    }

    override fun getAnalyticsId(): String? {
        return null
    }

    override fun getAnalyticsName(): String? {
        return null
    }

    override fun getSourceUrl(): String? {

        // Only the exact lowercase "pdf" is wrapped; the raw url is appended after the viewer
        // prefix's url= parameter.
        return if ("pdf" == type) {
            GOOGLE_VIEWER_PREFIX + url!!
        } else {
            url
        }
    }

    override fun onPageLoaded(view: WebView?, url: String?) {
        Log.d(LOG_TAG, "onPageFinished: ${url!!}")

        if (!TextUtils.isEmpty(type)) {
            // Unlike getSourceUrl, this compares ignoring case, so both "pdf" and "PDF" take this
            // branch.
            if (type!!.equals("PDF", ignoreCase = true)) {
                if (view != null) {
                    view.title?.let { htmlTitle ->
                        val index = htmlTitle.indexOf(".")
                        // Strip the file extension from the document title, if any
                        val fileTitle = if (index >= 0) htmlTitle.substring(0, index) else htmlTitle
                        // The page title is cut at its first dot, e.g. "report.v2.pdf" becomes
                        // "report"; a title with no dot is used whole.
                        setTitle(fileTitle)
                    }
                }
                // Each class lookup takes the first matching element: one is hidden and another is
                // shrunk to zero width and height.
                webView.loadUrl("javascript:(function() { document.getElementsByClassName('ndfHFb-c4YZDc-GSQQnc-LgbsSe ndfHFb-c4YZDc-to915-LgbsSe VIpgJd-TzA9Ye-eEGnhe ndfHFb-c4YZDc-LgbsSe')[0].style.display='none'; document.getElementsByClassName('ndfHFb-c4YZDc-Wrql6b')[0].style.width='0px'; document.getElementsByClassName('ndfHFb-c4YZDc-Wrql6b')[0].style.height='0px'; })()")
            }
        }
    }

    override fun onPageLoading(view: WebView?, url: String?, favicon: Bitmap?) {
        Log.d(LOG_TAG, "onPageStarted: ${url!!}")
    }

    override fun onPageError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        Log.d(LOG_TAG, "onReceivedError: ${failingUrl!!}")
    }

    override fun shouldHandleUrl(view: WebView?, urlString: String?): Boolean {
        Log.d(LOG_TAG, "Load: ${urlString!!}")
        return super.shouldHandleUrl(view, urlString)
    }

    override fun finish() {
        // The close event is sent on every call to finish, before the activity is torn down.
        sendAnalytics(InteractionEvent.CLOSE)
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent?.let {
            // A missing or empty url extra becomes "", so url is non-null after this block
            // whenever an intent exists.
            url = if (!TextUtils.isEmpty(it.getStringExtra(EXTRA_URL))) it.getStringExtra(
                EXTRA_URL
            ) else ""
            title = if (!TextUtils.isEmpty(it.getStringExtra(EXTRA_TITLE))) it.getStringExtra(
                EXTRA_TITLE
            ) else ""
            type = it.getStringExtra(EXTRA_TYPE)
        }

        val currentUrl = url
        val currentTitle = title
        // Local copies let the null checks smart-cast; url and title are null here only if there
        // was no intent.
        contentInfo = if (currentUrl != null && currentTitle != null) AnalyticsMetadata.of(currentUrl, currentTitle) else null
        Log.d(LOG_TAG, "Load: ${url!!}")
        // Sent after the fields are filled so the open event carries the same title, url and
        // metadata as the later close event.
        sendAnalytics(InteractionEvent.OPEN)

    }

    companion object {
        private const val LOG_TAG = "BrowserActivityImpl"
        /**
         * Extra keys are prefixed with the log tag, e.g. "BrowserActivityImpl.url".
         */
        private const val EXTRA_URL = "$LOG_TAG.url"
        private const val EXTRA_TITLE = "$LOG_TAG.title"
        private const val EXTRA_TYPE = "$LOG_TAG.type"
        private const val GOOGLE_VIEWER_PREFIX = "https://docs.google.com/viewer?embedded=true&url="
        /**
         * Public accessors expose the extra keys for callers that build the intent themselves.
         */
        val urlExtraKey: String
            get() = EXTRA_URL
        val titleExtraKey: String
            get() = EXTRA_TITLE
        val typeExtraKey: String
            get() = EXTRA_TYPE

        /**
         * A null title is stored as "" on arrival. A null type is reported as "ExternalLink".
         */
        fun createIntent(context: Context, url: String, title: String?, type: String?): Intent {
            return Intent(context, CiteAssessmentBrowserActivity::class.java).apply {
                putExtra(urlExtraKey, url)
                putExtra(titleExtraKey, title)
                putExtra(typeExtraKey, type)
            }
        }
    }
}
