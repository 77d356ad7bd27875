/*
 * Shows external content in a MetroDigiActivity screen and reports when it opens and closes.
 * createIntent packs the title, source, type, size, cookie, book and page into extras. onCreate
 * reads these back into fields, builds analytics metadata and sends OPEN. createDataSet gives the
 * same fields to the base activity, and onDestroy sends CLOSE. Reports go through reader only when
 * it is set.
 */
package com.dratetia.altair.sdk.interactive.view.external

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dratetia.altair.sdk.cite.callbacks.CiteBookCallbacks
import com.dratetia.altair.sdk.reader.cite.model.CITBook
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage
import com.dratetia.altair.sdk.reader.cite.model.CITDetail
import com.dratetia.altair.sdk.util.ContentType2
import com.dratetia.aquila.common.ComponentVersion
import com.dratetia.aquila.common.InteractionEvent
import com.dratetia.aquila.common.analytics.AnalyticsMetadata
import com.dratetia.aquila.common.ui.MetroDigiActivity

class CiteMetroDigiBrowserActivity : MetroDigiActivity() {

    private var title: String? = null
    private var type: String? = null
    private var src: String? = null
    private var bookId: String? = null
    private var bookTitle: String? = null
    private var pageUrn: String? = null
    private var pageTitle: String? = null
    /**
     * Stays 0 when the activity starts without extras, and so does height.
     */
    private var width: Int = 0
    private var height: Int = 0
    /**
     * Built in onCreate from src and title, then passed with every report.
     */
    private var loader: AnalyticsMetadata? = null
    private var cookieUrl: String? = null
    private var cookie: String? = null

    private var reader: CiteBookCallbacks? = null

    companion object {
        fun createIntent(
            context: Context,
            title: String?,
            src: String,
            type: String,
            width: Int,
            height: Int,
            cookieUrl: String?,
            cookie: String?,
            book: CITBook?,
            page: CITBookPage?
        ): Intent {
            // Each key here must match the one read in onCreate; note that the cookie URL uses
            // "cookie_url". A null book or page stores null extras.
            val intent = Intent(context, CiteMetroDigiBrowserActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("src", src)
            intent.putExtra("bookId", book?.id)
            intent.putExtra("bookTitle", book?.title)
            // The page label is stored under the pageUrn key.
            intent.putExtra("pageUrn", page?.label)
            intent.putExtra("pageTitle", page?.title)
            intent.putExtra("type", type)
            intent.putExtra("width", width)
            intent.putExtra("height", height)
            intent.putExtra("cookie_url", cookieUrl)
            intent.putExtra("cookie", cookie)
            return intent
        }
    }

    private fun toBrowserType(param: String?): ContentType2 {
        // The match is case-sensitive, so "PDF", an empty string or any unknown code falls to
        // EXTERNALLINKS, the same as "3pi" and "ewl".
        return when (param) {
            "3pi" -> ContentType2.EXTERNALLINKS
            "ewl" -> ContentType2.EXTERNALLINKS
            "mdi" -> ContentType2.METRODIGI
            "pdf" -> ContentType2.PDF
            else -> ContentType2.EXTERNALLINKS
        }
    }

    private fun notifyReader(event: InteractionEvent) {
        // The content id is the source URL, with the title and component version added alongside.
        val params = Bundle()
        params.putString("content_title", title)
        params.putString("content_id", src)
        params.putString(
            ComponentVersion.COMPONENT_VERSION.propertyName,
            ComponentVersion.COMPONENT_VERSION.propertyValue
        )
        // A missing type becomes "" and so maps to EXTERNALLINKS.
        reader?.onBookRestored(
            toBrowserType(type ?: ""),
            event,
            loader,
            params,
            CITDetail(bookId, bookTitle, pageUrn, pageTitle, src)
        )
    }

    override fun createDataSet(): MetroDigiDataSet {
        // The values come from the launch extras; without extras the strings are null and the size
        // is 0 by 0.
        return MetroDigiDataSet(
            title,
            type,
            null,
            null,
            src,
            null,
            width,
            height,
            cookieUrl,
            cookie
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val extras = intent.extras
        // Without extras the fields keep their defaults and OPEN is not sent, but onDestroy still
        // sends CLOSE.
        if (extras != null) {
            title = extras.getString("title")
            type = extras.getString("type")
            src = extras.getString("src")
            bookId = extras.getString("bookId")
            bookTitle = extras.getString("bookTitle")
            pageUrn = extras.getString("pageUrn")
            pageTitle = extras.getString("pageTitle")
            width = extras.getInt("width")
            height = extras.getInt("height")
            cookieUrl = extras.getString("cookie_url")
            cookie = extras.getString("cookie")
            // A null src or title is replaced by an empty string.
            loader = AnalyticsMetadata.of(src ?: "", title ?: "")

            notifyReader(InteractionEvent.OPEN)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // CLOSE is sent after the base teardown, whether or not OPEN was sent.
        notifyReader(InteractionEvent.CLOSE)
    }
}
