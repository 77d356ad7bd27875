/*
 * Base screen that shows optional title, description and caption texts above web content, all
 * taken from a MetroDigiDataSet supplied by the subclass. onCreate inflates the layout, binds the
 * views and applies WebView settings. onPostCreate runs later: it fetches the data set, hides text
 * views whose value is null, sets up the action bar, passes the normalized source and the frame
 * and screen sizes to the MetroDigiView, optionally sets a cookie, then loads. onDestroy destroys
 * the web view. The data set can be parcelled field by field.
 */
package com.dratetia.aquila.common.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.util.DisplayMetrics
import android.view.View
import android.widget.TextView
import com.dratetia.aquila.common.R
import com.dratetia.altair.sdk.base.BaseActivity
import com.dratetia.aquila.common.format.CookieHelper
import com.dratetia.aquila.common.format.HtmlFormatter
import com.dratetia.aquila.common.format.UrlNormalizer
import com.dratetia.aquila.common.ui.widget.MetroDigiView

/**
 * Base [android.app.Activity] for implementing MetroDigi layout.
 *
 * Override the [createDataSet] method to provide the data to display.
 */
abstract class MetroDigiActivity : BaseActivity() {
    /**
     * Bound in onCreate; touching any of these earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var titleView: TextView
    private lateinit var descriptionView: TextView
    private lateinit var captionView: TextView
    private lateinit var webView: MetroDigiView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Define common layout
        setContentView(R.layout.activity_metrodigi)
        titleView = findViewById(R.id.title_text)
        descriptionView = findViewById(R.id.description_text)
        captionView = findViewById(R.id.caption_text)
        webView = findViewById(R.id.web_view)
        // Apply WebView settings
        configureWebView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this call the web view must not be used again.
        webView.destroy()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Populate views from data set, hiding those without data
        val dataSet: MetroDigiDataSet = createDataSet()
        // Only null hides a view; an empty string leaves it visible but blank.
        titleView.visibility = when (dataSet.label) {
            null -> View.GONE
            else -> View.VISIBLE
        }
        descriptionView.visibility = when (dataSet.description) {
            null -> View.GONE
            else -> View.VISIBLE
        }
        captionView.visibility = when (dataSet.caption) {
            null -> View.GONE
            else -> View.VISIBLE
        }
        titleView.text = dataSet.label
        descriptionView.text = dataSet.description
        captionView.text = dataSet.caption
        // Configure back button etc.
        supportActionBar?.also {
            // The HTML title replaces the action bar title only when non-null; otherwise the
            // existing title stays.
            dataSet.title?.also { html ->
                it.title = HtmlFormatter.fromHtml(html)
            }
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            it.setHomeActionContentDescription(R.string.a11y_back)
            it.show()
        }
        // Style WebView and load
        val metrics = DisplayMetrics()
        // Full display size in pixels, passed to the web view as its device size.
        @Suppress("deprecation")
        windowManager.defaultDisplay.getMetrics(metrics)
        // With no src, none of the web view properties are set, no cookie is stored and nothing
        // loads.
        dataSet.src?.also {
            webView.src = UrlNormalizer.normalizeUrl(it)
            webView.type = dataSet.type
            webView.frameWidth = dataSet.frameWidth
            webView.frameHeight = dataSet.frameHeight
            webView.deviceWidth = metrics.widthPixels
            webView.deviceHeight = metrics.heightPixels
            if (webView.src != null) {
                // Sync CookieManager if required
                if (dataSet.cookie != null && dataSet.cookieUrl != null) {
                    // Runs only when both cookie and cookieUrl are non-null, and before
                    // loadContent so the cookie is stored before the content is requested.
                    CookieHelper.syncCookie(
                            webView = webView,
                            cookieUrl = dataSet.cookieUrl,
                            cookie = dataSet.cookie,
                            context = webView.context
                    )
                }
                // Load content
                webView.loadContent()
            }
        }
    }

    /**
     * Provides the data set shown by this activity.
     */
    abstract fun createDataSet(): MetroDigiDataSet

    /**
     * Specific WebView settings for all MetroDigi activities.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebView() = webView.settings.run {
        javaScriptEnabled = true
        setSupportZoom(true)
        builtInZoomControls = true
        // Pinch zoom works through the built-in controls while the on-screen zoom buttons stay
        // hidden.
        displayZoomControls = false
        // With a wide viewport, pages use their declared viewport width and, in overview mode,
        // start zoomed out to fit the screen.
        loadWithOverviewMode = true
        useWideViewPort = true
        domStorageEnabled = true
    }

    /**
     * Use within [createDataSet] method as the return object.
     */
    @SuppressLint("ParcelCreator")
    data class MetroDigiDataSet(
            val title: String? = null,  // Html string -> Spanned
            val type: String? = null,
            val label: String? = null,
            val description: String? = null,
            val src: String? = null,
            val caption: String? = null,
            val frameWidth: Int = 0,
            val frameHeight: Int = 0,
            val cookie: String? = null,
            val cookieUrl: String? = null
    ) : Parcelable {
        override fun describeContents(): Int = 0
        /**
         * Write order must match createFromParcel exactly, since a Parcel stores values without
         * names; moving one field on either side shifts every later read.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(title)
            dest.writeString(type)
            dest.writeString(label)
            dest.writeString(description)
            dest.writeString(src)
            dest.writeString(caption)
            dest.writeInt(frameWidth)
            dest.writeInt(frameHeight)
            dest.writeString(cookie)
            dest.writeString(cookieUrl)
        }

        companion object {
            /**
             * JvmField makes CREATOR a plain static field, which the Parcelable machinery looks up
             * by name.
             */
            @JvmField
            @Suppress("UNUSED")
            val CREATOR = object : Parcelable.Creator<MetroDigiDataSet> {
                override fun createFromParcel(source: Parcel): MetroDigiDataSet {
                    return MetroDigiDataSet(
                            title = source.readString(),
                            type = source.readString(),
                            label = source.readString(),
                            description = source.readString(),
                            src = source.readString(),
                            caption = source.readString(),
                            frameWidth = source.readInt(),
                            frameHeight = source.readInt(),
                            cookie = source.readString(),
                            cookieUrl = source.readString()
                    )
                }

                // Returns an array of nulls of the requested size, for the framework to fill.
                override fun newArray(size: Int): Array<MetroDigiDataSet?> = arrayOfNulls(size)
            }
        }
    }
}
