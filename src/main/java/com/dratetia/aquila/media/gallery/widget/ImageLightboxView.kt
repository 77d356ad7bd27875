/*
 * Shows one image full-screen with a caption panel laid over its lower part. PictureView reports
 * taps and scale changes back to this view, which forwards zoom, overlay and caption events
 * through LightboxCallback. The panel's top margin follows the picture's displayed bottom edge,
 * limited by root and header heights measured on the first layout pass; both are zero until that
 * pass runs. The collapsed flag is saved and restored, but the widgets only change when
 * setCaptionState runs, which setImage calls after loading an image that has a caption.
 */
package com.dratetia.aquila.media.gallery.widget

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dratetia.aquila.common.data.ScaleMarkerImageItem
import com.dratetia.aquila.common.format.HtmlFormatter
import com.dratetia.aquila.common.text.load
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.gallery.data.ImageItem
import java.util.Timer
import java.util.TimerTask

class ImageLightboxView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyle: Int = 0
): RelativeLayout(context, attrs, defStyle), PictureView.EventListener {

    private val root: RelativeLayout
    private val pictureView: PictureView
    private val captionContainer: LinearLayout
    private val captionHeaderContainer: FrameLayout

    private val captionHeader: TextView
    private val captionScrollContainer: ScrollView
    private val caption: MathMlTextView
    private val toggleButton: ImageView

    private var captionsCollapsed: Boolean = false
    /**
     * This value and captionHeaderHeight are captured once, in the first global layout, and
     * updateCaptionLayout relies on them.
     */
    private var rootHeight: Int = 0
    private var captionHeaderHeight: Int = 0

    private var callback: LightboxCallback? = null
    /**
     * This becomes true only after a loaded image has a caption. Before that, setOverlayVisibility
     * records the requested visibility without showing the panel.
     */
    private var overlayEnabled: Boolean = false
    private var overlayVisible: Boolean = true
    /**
     * Holds the pending delayed scale check; every scale change replaces it.
     */
    private var scaleTimer: Timer? = null
    /**
     * The scale seen at the last completed check, which the next check compares against.
     */
    private var lastScale: Float = 1F

    init {
        LayoutInflater.from(context).inflate(R.layout.view_image_lightbox, this, true)
        root = findViewById(R.id.root)
        pictureView = findViewById(R.id.image)
        captionContainer = findViewById(R.id.caption_container)
        captionHeaderContainer = findViewById(R.id.caption_header_container)
        captionHeader = findViewById(R.id.caption_header)
        captionScrollContainer = findViewById(R.id.caption_scroll_container)
        caption = findViewById(R.id.caption)
        toggleButton = findViewById(R.id.toggle_button)

        // The order matters: flip the flag, move the panel for the new state, update the icon,
        // text and visibility, then notify the callback.
        captionHeaderContainer.setOnClickListener {
            captionsCollapsed = captionsCollapsed.not()
            updateCaptionLayout()
            setCaptionState(captionsCollapsed)
            callback?.onCaptionStateChanged(captionsCollapsed)
        }

        pictureView.setEventListener(this)

        root.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself, so measuring happens only once. The container is
                // hidden only after its header height is read, because a GONE view has zero
                // height.
                root.viewTreeObserver.removeOnGlobalLayoutListener(this)
                rootHeight = root.height
                captionHeaderHeight = captionHeaderContainer.height
                captionContainer.visibility = View.GONE
            }
        })

    }


    private fun updateCaptionLayout() {
        // This waits for the next pre-draw so the picture's display rect reflects the latest
        // layout or scale. The listener removes itself, so it fires once per call.
        pictureView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                pictureView.viewTreeObserver.removeOnPreDrawListener(this)
                if (pictureView.getDisplayRect() != null) {
                    val p = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    val top = pictureView.displayRect?.bottom?.toInt() as Int
                    // The limit leaves room for the header alone when collapsed, or 400 px when
                    // expanded. With rootHeight 2000 and header 120, the limit is 1880 when
                    // collapsed and 1600 when expanded.
                    var height = if (captionsCollapsed) rootHeight - captionHeaderHeight else rootHeight - 400
                    // When the panel is expanded and currently shorter than 400, it gets a fixed
                    // height of 400; otherwise it wraps its content.
                    if (!captionsCollapsed && captionContainer.height < 400) {
                        p.height = 400
                    }

                    // The panel starts at the picture's bottom edge if that edge is above the
                    // limit. A bottom of 1500 with a limit of 1600 gives a margin of 1500; a
                    // bottom of 1700 gives 1600.
                    if (top < height) {
                        height = top
                    }
                    p.setMargins(0, height, 0, 0)
                    captionContainer.layoutParams = p
                }
                return true
            }
        })
    }

    private fun scheduleScaleCheck() {
        // Cancelling the previous timer means only a scale change followed by 500 ms without
        // another change triggers a check. Each call starts a new Timer.
        scaleTimer?.cancel()
        scaleTimer = Timer().also {
            it.schedule(object : TimerTask() {
                override fun run() {
                    // Runs on the Timer's background thread; the check is posted to the main thread.
                    this@ImageLightboxView.post {
                        // A scale below the last checked one calls onZoomIn; a higher or equal
                        // scale calls onZoomOut.
                        if (pictureView.scale < lastScale) {
                            callback?.onZoomIn()
                        } else {
                            callback?.onZoomOut()
                        }
                        lastScale = pictureView.scale
                    }
                }
            }, 500L)
        }
    }

    override fun onDoubleTap() {
        // A scale above the minimum calls onZoomIn; a scale at or below it calls onZoomOut.
        if (pictureView.scale > pictureView.minimumScale) {
            callback?.onZoomIn()
        } else {
            callback?.onZoomOut()
        }
    }

    override fun onSingleTap() {
        callback?.onOverlayToggle()
        // The panel flips relative to its current visibility. While no caption has loaded, the
        // panel is hidden, so this records true.
        setOverlayVisibility(captionContainer.visibility != View.VISIBLE)
    }

    override fun onScaleChanged(oldScale: Float, newScale: Float, canChange: Float) {
        updateCaptionLayout()
        scheduleScaleCheck()
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            super.onRestoreInstanceState(
                    state.getParcelable<Parcelable>("media.gallery.ImageLightBox.PARENT_STATE")
                            ?: BaseSavedState.EMPTY_STATE)
            // Only the flag is restored here; the icon, text and visibility change later through
            // setCaptionState. State that is not a Bundle goes to the parent as is.
            captionsCollapsed = state.getBoolean("media.gallery.ImageLightBox.IS_CAPTIONS_COLLAPSED")
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        return Bundle().apply {
            putParcelable("media.gallery.ImageLightBox.PARENT_STATE", super.onSaveInstanceState())
            putBoolean("media.gallery.ImageLightBox.IS_CAPTIONS_COLLAPSED", captionsCollapsed)
        }
    }

    fun setCallback(callback: LightboxCallback?) {
        this.callback = callback
    }

    fun setCaptionState(collapsed: Boolean) {
        captionsCollapsed = collapsed
        // When collapsed, the button shows the expand icon and the header shows the show-caption
        // text; when expanded, both are reversed.
        toggleButton.setImageDrawable(ContextCompat.getDrawable(context, if (captionsCollapsed) R.drawable.ic_image_viewer_expand_16dp else R.drawable.ic_image_viewer_collapse_16dp))
        captionScrollContainer.visibility = if (collapsed) View.GONE else View.VISIBLE
        captionHeader.text = context.getString(if (captionsCollapsed) R.string.image_viewer_show_caption else R.string.image_viewer_hide_caption)
    }

    fun setImage(item: ImageItem) {
        item.src()?.let { src ->
            pictureView.load(src, centerCrop = false, fitCenter = true, headers = item.requestHeaders) {
                // This runs after the load completes. overlayEnabled and the panel are set up only
                // when the item has a caption.
                item.caption?.let {
                    caption.setContent(it)
                    overlayEnabled = true
                    // This applies any overlay toggle made before the image finished loading.
                    captionContainer.visibility = if (overlayVisible) View.VISIBLE else View.GONE
                    updateCaptionLayout()
                    setCaptionState(captionsCollapsed)
                }
            }

            // Alt text wins. The title is used only when alt is null, and it is converted from
            // HTML to plain text first.
            item.alt?.let {
                pictureView.contentDescription = it
            } ?: item.title?.let {
                pictureView.contentDescription = HtmlFormatter.fromHtml(it).toString()
            }
        }
    }

    fun setOverlayVisibility(visible: Boolean) {
        overlayVisible = visible
        // Before a caption has loaded, only the flag is stored; setImage's load callback applies
        // it later.
        if (overlayEnabled) {
            captionContainer.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    fun setScaleMarkerImage(scaleMarkerImageItem: ScaleMarkerImageItem) {
        scaleMarkerImageItem.resourcePath()?.let {
            // This load passes no onLoaded callback, so it never touches overlayEnabled or the
            // caption panel.
            pictureView.load(it, centerCrop = false, fitCenter = true, headers = null, onLoaded = null)
            scaleMarkerImageItem.altText?.let { pictureView.contentDescription = it }
        }
    }

    interface LightboxCallback {
        fun onZoomIn()
        fun onZoomOut()
        fun onOverlayToggle()
        fun onCaptionStateChanged(collapsed: Boolean)
    }

}
