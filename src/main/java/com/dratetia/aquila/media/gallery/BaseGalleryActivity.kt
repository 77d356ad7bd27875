/*
 * Hosts a full-screen image gallery whose content comes from a subclass. onCreate inflates the
 * layout, wires item clicks to onItemSelected and sets up the toolbar. onPostCreate then asks
 * loadGallery for data. A null result leaves the progress bar showing until showGallery is called
 * with a gallery. showGallery and finish report OPEN and CLOSE events through trackEvent, and both
 * events carry the metadata stored in galleryInfo.
 */
package com.dratetia.aquila.media.gallery

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.dratetia.aquila.common.InteractionEvent
import com.dratetia.aquila.common.ComponentVersion
import com.dratetia.aquila.common.analytics.AnalyticsMetadata
import com.dratetia.altair.sdk.base.BaseActivity
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.gallery.data.Gallery
import com.dratetia.aquila.media.gallery.data.ImageItem
import com.dratetia.aquila.media.gallery.widget.ImageGalleryView

/**
 * Base image gallery
 */
abstract class BaseGalleryActivity : BaseActivity() {
    /**
     * The view fields stay null until onCreate looks them up, so the helpers below check them
     * before use.
     */
    private var toolbar: Toolbar? = null
    private var toolbarTitle: TextView? = null
    private var progressBar: ProgressBar? = null
    private var galleryView: ImageGalleryView? = null
    private var gallery: Gallery<ImageItem>? = null
    /**
     * This stays null until showGallery runs, so a CLOSE event can be sent without gallery
     * metadata.
     */
    private var galleryInfo: AnalyticsMetadata? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_gallery)
        toolbar = findViewById(R.id.toolbar)
        toolbarTitle = findViewById(R.id.toolbar_title)
        progressBar = findViewById(R.id.progressbar)
        val view = findViewById<ImageGalleryView>(R.id.image_gallery)
        // Taps on the gallery view are passed to the subclass as an item position.
        view.setClickListener { position ->
            onItemSelected(position)
        }
        galleryView = view
        setupToolbar()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // This runs after onCreate, so the views that showGallery and showProgress toggle already
        // exist.
        gallery = loadGallery()
        if (gallery == null) {
            showProgress()
        } else {
            showGallery(gallery!!)
        }
    }

    /**
     * Only the custom toolbar text view receives the title; super.setTitle is not called. Calls
     * made before onCreate finds the view are ignored.
     */
    override fun setTitle(title: CharSequence?) {
        if (toolbarTitle != null) {
            toolbarTitle!!.text = if (TextUtils.isEmpty(title)) "" else title
        }
    }

    protected fun setupToolbar() {
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp)
            actionBar.setHomeActionContentDescription(R.string.a11y_close)

            // The shadow is shown only when an action bar was installed.
            findViewById<View>(R.id.toolbar_shadow)?.visibility = View.VISIBLE
        }
    }

    /**
     * Get the gallery to be displayed
     *
     * @return the gallery, or null if it is not available yet
     */
    protected abstract fun loadGallery(): Gallery<ImageItem>?

    abstract protected fun onItemSelected(position: Int)

    abstract protected fun trackEvent(event: InteractionEvent, eventData: Bundle, info: AnalyticsMetadata?)

    /**
     * Populate the gallery view with the given gallery.
     */
    fun showGallery(gallery: Gallery<ImageItem>?) {
        // A null gallery changes nothing, so a visible progress bar stays visible.
        if (gallery == null) return
        this.gallery = gallery
        showGalleryView()
        // The metadata is built before trackEvent, so the OPEN bundle already carries this
        // gallery's id and title.
        galleryInfo = AnalyticsMetadata.of(gallery.id, gallery.title)
        trackEvent(InteractionEvent.OPEN, buildAnalyticsBundle(), galleryInfo)
        setTitle(gallery.title)
        if (galleryView != null) {
            galleryView?.setValues(gallery.items())
        }
    }

    protected fun showGalleryView() {
        if (progressBar != null) {
            progressBar!!.visibility = View.GONE
        }

        if (galleryView != null) {
            galleryView!!.visibility = View.VISIBLE
        }
    }

    protected fun showProgress() {
        if (progressBar != null) {
            progressBar!!.visibility = View.VISIBLE
        }

        if (galleryView != null) {
            galleryView!!.visibility = View.GONE
        }
    }

    override fun finish() {
        // CLOSE is tracked before the activity finishes. If no gallery was ever shown, the bundle
        // carries empty id and title strings.
        trackEvent(InteractionEvent.CLOSE, buildAnalyticsBundle(), galleryInfo)
        super.finish()
    }

    private fun buildAnalyticsBundle(): Bundle {
        val factory = Bundle()
        // With galleryInfo null, title and id are both "". content_id and widget_context_id then
        // receive the same empty value.
        val title = if (galleryInfo != null) galleryInfo!!.title else ""
        val id = if (galleryInfo != null) galleryInfo!!.id else ""
        factory.putString("content_title", title)
        factory.putString("content_id", id)
        factory.putString("widget_context_id", id)
        factory.putString("screen_name", "ImageGalleryActivity")
        factory.putString("widget_context_name", "ImageGalleryActivity")
        factory.putString(
            ComponentVersion.COMPONENT_VERSION.propertyName,
            ComponentVersion.COMPONENT_VERSION.propertyValue
        )
        return factory
    }
}
