/*
 * Opens a link in an in-app web view and reports opening and closing to the client's session
 * callback. createIntent packs the link and its book and page context into extras under fixed
 * keys, and onCreate reads them back into fields. notifyReader builds the analytics bundle and
 * CITDetail from those fields. Reporting depends on metadata, which is set only when extras are
 * present, so an activity started without extras reports neither event.
 */
package com.dratetia.altair.sdk.interactive.view.external

import android.content.Context
import android.content.Intent
import android.os.Bundle
import altair.client.AltairClient
import com.dratetia.altair.sdk.reader.cite.model.CITDetail
import com.dratetia.altair.sdk.util.ContentType2
import com.dratetia.aquila.common.ComponentVersion
import com.dratetia.aquila.common.InteractionEvent
import com.dratetia.aquila.common.analytics.AnalyticsMetadata
import com.dratetia.aquila.common.ui.WebBrowserActivity

/**
 * Opens an external link, a third-party page or a PDF of the content in the in-app browser, and
 * reports OPEN and CLOSE to the session callback.
 */
class BrowserActivity : WebBrowserActivity() {

    private var src: String? = null
    private var title: String? = null
    private var type: String? = null
    private var bookId: String? = null
    private var bookTitle: String? = null
    private var pageUrn: String? = null
    private var pageTitle: String? = null
    private var contentUrn: String? = null
    /**
     * Besides holding the analytics identity, metadata signals that onCreate has read the extras;
     * notifyReader returns early while it is null.
     */
    private var metadata: AnalyticsMetadata? = null

    companion object {
        @JvmStatic
        fun createIntent(
            context: Context,
            src: String,
            title: String?,
            type: String,
            bookId: String?,
            bookTitle: String?,
            pageUrn: String?,
            pageTitle: String?,
            data: String?,
            contentUrn: String?
        ): Intent {
            val intent = Intent(context, BrowserActivity::class.java)
            intent.putExtra("src", src)
            intent.putExtra("title", title)
            intent.putExtra("type", type)
            intent.putExtra("bookId", bookId)
            intent.putExtra("bookTitle", bookTitle)
            intent.putExtra("pageUrn", pageUrn)
            intent.putExtra("pageTitle", pageTitle)
            intent.putExtra("data", data)
            intent.putExtra("contentUrn", contentUrn)
            return intent
        }
    }

    /**
     * "pdf" opens as a PDF, "mdi" as a MetroDigi page; every other type is an external link.
     */
    private fun toBrowserType(param: String?): ContentType2 {
        return when (param) {
            "mdi" -> ContentType2.METRODIGI
            "pdf" -> ContentType2.PDF
            else -> ContentType2.EXTERNALLINKS
        }
    }

    private fun notifyReader(event: InteractionEvent) {
        val metadata = metadata ?: return
        val params = Bundle()
        params.putString("content_title", title)
        params.putString("content_id", src)
        params.putString(
            ComponentVersion.COMPONENT_VERSION.propertyName,
            ComponentVersion.COMPONENT_VERSION.propertyValue
        )
        // The callback is optional, and with none registered the ?. call drops the event. The type
        // extra is mapped by toBrowserType, so "pdf" is reported as PDF and an unknown value such
        // as "video" as EXTERNALLINKS.
        AltairClient.getInstance().sessionCallback?.onBookRestored(
            toBrowserType(type),
            event,
            metadata,
            params,
            CITDetail(bookId, bookTitle, pageUrn, pageTitle, src)
        )
    }

    override fun getSourceUrl(): String? = src

    override fun getAnalyticsName(): String? = title

    override fun getAnalyticsId(): String? = contentUrn

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent.extras
        if (extras != null) {
            src = extras.getString("src")
            title = extras.getString("title")
            type = extras.getString("type")
            bookId = extras.getString("bookId")
            bookTitle = extras.getString("bookTitle")
            pageUrn = extras.getString("pageUrn")
            pageTitle = extras.getString("pageTitle")
            contentUrn = extras.getString("contentUrn")
            // A null src or title becomes an empty string, so metadata is always built once extras
            // exist.
            metadata = AnalyticsMetadata.of(src ?: "", title ?: "")
            setTitle(title)
            notifyReader(InteractionEvent.OPEN)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // CLOSE is sent after the base class has torn down, reusing the fields read in onCreate.
        notifyReader(InteractionEvent.CLOSE)
    }
}
