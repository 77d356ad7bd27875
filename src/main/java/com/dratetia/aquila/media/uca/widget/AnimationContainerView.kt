/*
 * Wraps one animated picture with a title, a collapsible caption and a playback overlay of play,
 * pause, previous and next buttons, and reports button presses to a PlaybackCallback. bind loads
 * the image and fills in the title and caption only once loading completes. Single taps on the
 * picture arrive through UcaPictureView.EventListener and flip overlayShown, which setOverlay
 * turns into the visibility of the overlay image and the player container. Play, pause and reset
 * hide both. captionCollapsed is shared by the caption click handler, setCaptionState and bind.
 */
package com.dratetia.aquila.media.uca.widget

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.dratetia.aquila.common.ImageLoader
import com.dratetia.aquila.common.ui.widget.image.ForegroundImageView
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.uca.data.Gallery

class AnimationContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), UcaPictureView.EventListener {

    /**
     * Tracks whether the overlay and player controls are visible; each tap on the picture flips
     * it.
     */
    private var overlayShown = false

    /**
     * Flipped by each caption click. In landscape the flag still flips, but setCaptionState leaves
     * the views unchanged.
     */
    private var captionCollapsed = true

    var callback: PlaybackCallback? = null

    private var playerContainer: RelativeLayout
    private var overlayView: ForegroundImageView
    private var animationImage: UcaPictureView
    private var title: MathMlTextView

    private var captionContainer: RelativeLayout
    private var collapsedCaption: MathMlTextView
    private var expandedCaptionContainer: ScrollView
    private var expandedCaption: MathMlTextView
    private var showMore: TextView
    private var showLess: TextView

    private var playButton: ImageButton
    private var pauseButton: ImageButton
    private var previousButton: ImageButton
    private var nextButton: ImageButton

    init {
        // attachToRoot is true, so the inflated views become children of this layout and
        // findViewById finds them directly.
        LayoutInflater.from(context).inflate(R.layout.view_animation_container, this, true)
        val layout: RelativeLayout = findViewById(R.id.root_container)
        playerContainer = findViewById(R.id.player_container)
        overlayView = findViewById(R.id.overlay_view)
        animationImage = findViewById(R.id.animation_image)
        title = findViewById(R.id.title)

        captionContainer = findViewById(R.id.caption_container)
        collapsedCaption = findViewById(R.id.collapsed_caption)
        expandedCaptionContainer = findViewById(R.id.expanded_caption_container)
        expandedCaption = findViewById(R.id.expanded_caption)
        showMore = findViewById(R.id.show_more)
        showLess = findViewById(R.id.show_less)

        playButton = findViewById(R.id.play_button)
        pauseButton = findViewById(R.id.pause_button)
        previousButton = findViewById(R.id.previous_image)
        nextButton = findViewById(R.id.next_image)

        animationImage.setEventListener(this)

        captionContainer.setOnClickListener {
            captionCollapsed = !captionCollapsed
            setCaptionState(captionCollapsed)
        }

        // Delegates to the caption container so that both paths share one toggle.
        showLess.setOnClickListener {
            captionContainer.performClick()
        }

        playButton.setOnClickListener {
            setPlayButtonVisibility(false)
            toggleOverlayState()
            callback?.onPlay()
        }

        pauseButton.setOnClickListener {
            toggleOverlayState()
            setPlayButtonVisibility(true)
            callback?.onPause()
        }

        previousButton.setOnClickListener {
            callback?.onPrevious()
        }

        nextButton.setOnClickListener {
            callback?.onNext()
        }
    }

    /**
     * Flips overlayShown but always hides the overlay and the controls. When called while they are
     * showing, the flag and the visibility agree again (false, hidden), so the next onTap shows
     * them.
     */
    private fun toggleOverlayState() {
        overlayShown = !overlayShown
        overlayView.visibility = View.GONE
        playerContainer.visibility = View.GONE
    }

    /**
     * Applies the collapsed or expanded caption layout, in portrait only; other orientations leave
     * the views as they are. When collapsed, the short caption shows and the scrolling full
     * caption is hidden; show less appears only when expanded.
     */
    private fun setCaptionState(isCollapsed: Boolean) {
        val config = resources.configuration
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            captionCollapsed = isCollapsed
            collapsedCaption.visibility = if (captionCollapsed) View.VISIBLE else View.GONE
            expandedCaptionContainer.visibility = if (captionCollapsed) View.GONE else View.VISIBLE
            showLess.visibility = if (captionCollapsed) View.GONE else View.VISIBLE

            // set visibility for show more label
            if (expandedCaption.lineCount > 2 && captionCollapsed && collapsedCaption.visibility == View.VISIBLE) {
                showMore.visibility = View.VISIBLE
            } else {
                showMore.visibility = View.GONE
            }
        }
    }

    /**
     * The overlay image and the player controls always share one visibility.
     */
    private fun setOverlay(isVisible: Boolean) {
        overlayView.visibility = if (isVisible) View.VISIBLE else View.GONE
        playerContainer.visibility = if (!isVisible) View.GONE else View.VISIBLE
    }

    /**
     * A single tap on the picture toggles the overlay. Double taps and scale changes are ignored
     * below.
     */
    override fun onTap() {
        overlayShown = !overlayShown
        setOverlay(overlayShown)
    }

    override fun onDoubleTapZoom(scale: Float) {
    }

    override fun onScaleChanged(scaleFactor: Float, scale: Float, focusX: Float, focusY: Float) {
    }

    /**
     * Exactly one of play and pause is visible: true shows play, false shows pause.
     */
    fun setPlayButtonVisibility(isVisible: Boolean) {
        pauseButton.visibility = if (isVisible) View.GONE else View.VISIBLE
        playButton.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun hideNextButton() {
        nextButton.visibility = View.GONE
    }

    fun hidePreviousButton() {
        previousButton.visibility = View.GONE
    }

    /**
     * Puts the flag and the views back in the hidden state, so the next tap shows the overlay.
     */
    fun reset() {
        overlayShown = false
        overlayView.visibility = View.GONE
        playerContainer.visibility = View.GONE
    }

    /**
     * Stores the caption flag at once. Image visibility, description, scale, title and caption are
     * set only in the load-complete callback, so nothing else changes until loading finishes.
     */
    fun bind(gallery: Gallery?, isCaptionCollapsed: Boolean, scale: Float, focusX: Float, focusY: Float, maxWidth: Int, maxHeight: Int) {
        captionCollapsed = isCaptionCollapsed
        ImageLoader.loadImageWithCallback(gallery?.src(), animationImage, maxWidth, maxHeight, true, true,
            object : ImageLoader.LoadCompleteListener {
                override fun onComplete() {
                    animationImage.visibility = View.VISIBLE
                    animationImage.setContentDescription(gallery?.alt)
                    // A saved zoom is restored only within 1 to 3 inclusive. For example, 2.5 is
                    // applied at the given focus point, while 0.8 or 4 leaves the default scale.
                    if (scale in 1f..3f) {
                        animationImage.setScale(scale, focusX, focusY, true)
                    }

                    // The formatted displayTitle is used when it has any elements, and the plain
                    // title text is the fallback. With neither, the title keeps its current
                    // visibility.
                    val displayTitle = gallery?.displayTitle
                    if (displayTitle != null && displayTitle.size > 0) {
                        title.visibility = View.VISIBLE
                        title.setContent(displayTitle)
                    } else {
                        val galleryTitle = gallery?.title
                        if (galleryTitle != null && galleryTitle.length > 0) {
                            title.visibility = View.VISIBLE
                            title.setText(galleryTitle)
                        }
                    }

                    // Both caption views get the same content, then setCaptionState picks which
                    // one to show. An empty caption leaves the container's visibility unchanged.
                    gallery?.caption?.let {
                        if (it.size > 0) {
                            captionContainer.visibility = View.VISIBLE
                            collapsedCaption.setContent(it)
                            expandedCaption.setContent(it)
                            setCaptionState(isCaptionCollapsed)
                        }
                    }
                }
            }
        )
    }

    interface PlaybackCallback {
        fun onNext()
        fun onPrevious()
        fun onPlay()
        fun onPause()
    }
}
