/*
 * Shows a gallery of slides in a pager that cannot be swiped, with a seek bar that drives which
 * page is shown, and plays them with fades. setValue must run first, because it builds the
 * adapter, the Handler and the playback Runnable. The Runnable alternates between two phases
 * through a captured tweening flag. One phase picks the fade time and advances currentIndex. The
 * other moves the pager and animates the seek bar, then reposts itself after the slide's frame
 * time. Zoom changes from the picture views are held as pending values until applyZoom copies them
 * to the adapter and the attached pages, and onSaveInstanceState and onRestoreInstanceState carry
 * index, state and zoom through a Bundle.
 */
package com.dratetia.aquila.media.uca.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import androidx.viewpager.widget.ViewPager
import com.dratetia.aquila.common.ComponentVersion
import com.dratetia.aquila.common.ui.widget.TouchInterceptedViewPager
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.playerui.UserControlEventListener
import com.dratetia.aquila.media.playerui.pager.UserControlPagerAdapter
import com.dratetia.aquila.media.uca.data.Animation
import com.dratetia.aquila.media.uca.data.Gallery
import com.dratetia.aquila.media.uca.data.Slide
import com.dratetia.aquila.media.uca.data.UserControlAnimationData
import java.util.Timer
import java.util.TimerTask

/**
 * Shows the slides of a user control animation in a view pager with a seek bar for the progress,
 * and plays them one after another with fade transitions.
 */
class UserControlAnimationView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), SeekBar.OnSeekBarChangeListener,
        UserControlPagerAdapter.PagerImageLoadListener, AnimationContainerView.PlaybackCallback, UcaPictureView.EventListener {

    /**
     * Playback states of this view; setPlaying writes PLAYING or PAUSED, and the playback Runnable
     * writes COMPLETED when it runs past the last slide.
     */
    enum class MediaState {
        UNDEFINED,
        PLAYING,
        PLAYED,
        PAUSED,
        COMPLETED
    }

    /**
     * While this is UNDEFINED, loading page 0 reveals the media, and setValue resumes playback
     * only if a restored state is PLAYING.
     */
    var mediaState = MediaState.UNDEFINED
    private var eventListener: UserControlEventListener? = null

    private val mediaContainer: RelativeLayout
    private val viewPager: TouchInterceptedViewPager
    private val seekBar: SeekBar
    private var data: UserControlAnimationData? = null

    /**
     * pageCount mirrors the gallery size, and currentIndex may reach pageCount, which the playback
     * Runnable reads as running past the last slide.
     */
    private var pageCount = 0
    private var currentIndex = 0

    /**
     * Both stay null until setValue calls createPlaybackRunnable, so play and pause have no effect
     * before then.
     */
    private var handler: Handler? = null
    private var playRunnable: Runnable? = null

    /**
     * Values from the picture views land in the pending fields, and only applyZoom copies them
     * into focusX, focusY and imageScale.
     */
    private var focusX = 0F
    private var focusY = 0F
    private var pendingFocusX = 0F
    private var pendingFocusY = 0F

    /**
     * lastScale is the scale last reported by the debounce timer and is used to tell zoom in from
     * zoom out.
     */
    private var lastScale = 1F
    private var imageScale = 1F
    private var pendingScale = 1F
    private var timer: Timer? = null

    private val progressBar: ProgressBar
    private var adapter: UserControlPagerAdapter? = null
    /**
     * The playback Runnable checks this first, so clearing it makes any run that is already posted
     * or rescheduled return without doing anything.
     */
    private var threadRunning = true
    private var zoomEnabled = true
    private var title: String? = null
    private var contentId: String? = null

    init {
        // The layout must be inflated before the findViewById lookups below can find these views.
        View.inflate(context, R.layout.view_control_animation_child, this)
        mediaContainer = findViewById(R.id.media_view)
        progressBar = findViewById(R.id.progress)
        viewPager = findViewById(R.id.view_pager)
        // Swiping is off, so pages change only through the seek bar, the next and previous
        // buttons, or playback.
        viewPager.setPagingEnabled(false)
        viewPager.setPageTransformer(false, FadePageTransformer())
        seekBar = findViewById(R.id.progress_control)
        seekBar.setOnSeekBarChangeListener(this)
    }

    fun setEventListener(eventListener: UserControlEventListener) {
        this.eventListener = eventListener
    }

    fun setContentInfo(title: String, id: String) {
        this.title = title
        this.contentId = id
    }

    /**
     * Returns the content title, content id and component version as a bundle
     */
    fun getContentInfoBundle(): Bundle {
        val bundle = Bundle()

        // TextUtils.isEmpty covers both null and "", so the bundle always gets a non-null string.
        val titleStr = if (TextUtils.isEmpty(title)) "" else title
        val contentIdStr = if (TextUtils.isEmpty(contentId)) "" else contentId

        bundle.putString("content_title", titleStr)
        bundle.putString("content_id", contentIdStr)
        bundle.putString(ComponentVersion.COMPONENT_VERSION.propertyName, ComponentVersion.COMPONENT_VERSION.propertyValue)

        return bundle
    }

    fun setValue(userControlAnimationData: UserControlAnimationData) {
        data = userControlAnimationData
        // The adapter starts with the current zoom and focus, so values restored before this call
        // carry over to newly built pages.
        adapter = UserControlPagerAdapter(
                userControlAnimationData,
                this, this,
                zoomEnabled,
                imageScale, focusX, focusY)

        // The height keeps the first image's aspect ratio. For example, a 1080 px screen width and
        // a 1200x800 image give 1080 / 1.5 = 720.
        val width = resources.displayMetrics.widthPixels
        adapter?.setMargins(width, computeScaledHeight(width, userControlAnimationData.gallery))
        // Must run before resumePlayback below, which needs the Handler and Runnable.
        createPlaybackRunnable()

        viewPager.adapter = adapter
        // Only attached pages can be found by tag, so this limit decides which pages the play
        // button and button-hiding loops can reach.
        viewPager.offscreenPageLimit = 10

        // Guards index 0 on an empty gallery.
        if (userControlAnimationData.gallery.size > 0) {
            eventListener?.onGalleryUpdate(userControlAnimationData.gallery[0])
        }

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(pageIndex: Int) {
                eventListener?.onGalleryUpdate(userControlAnimationData.gallery[pageIndex])
                // Pages are looked up by a tag equal to their index, and a newly selected
                // container page is reset.
                val page = viewPager.findViewWithTag<View>(pageIndex)

                if (page is AnimationContainerView) {
                    page.reset()
                }
                refreshPictureViews()
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        pageCount = userControlAnimationData.gallery.size
        // The max is pageCount rather than pageCount - 1, so the end position pageCount is
        // reachable and onProgressChanged clamps it.
        seekBar.max = pageCount
        // Must follow the assignment of data, because it reads the slide config from it.
        applySlideTimings()

        // Covers a view restored while playing, which resumes straight away with play buttons
        // hidden.
        if (mediaState == MediaState.PLAYING) {
            resumePlayback()
            setAllPlayButtonsVisible(false)
        } else {
            setAllPlayButtonsVisible(true)
        }

        refreshPictureViews()
    }

    fun stopPlayback() {
        // The flag is cleared as well as the callback removed, because a running seek bar
        // animation can still repost the Runnable when it ends.
        threadRunning = false

        playRunnable?.let { handler?.removeCallbacks(it) }
        setPlaying(false)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        this.seekBar.thumb = resources.getDrawable(R.drawable.uca_seekbar_thumb_enabled)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        this.seekBar.thumb = resources.getDrawable(R.drawable.uca_seekbar_thumb_default)
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Writing seekBar.progress in code also lands here and overwrites currentIndex. With 5
        // pages, progress 5 maps to index 4.
        currentIndex = if (progress == pageCount) progress - 1 else progress
        // Zoom is applied before the page change, so the new page shows the current scale.
        applyZoom()
        viewPager.setCurrentItem(currentIndex, false)
    }

    override fun onPageLoaded(pageIndex: Int, success: Boolean) {
        // Reveals the media only for a fresh view; restored states are revealed in
        // onRestoreInstanceState.
        if (pageIndex == 0 && mediaState == MediaState.UNDEFINED) {
            showMedia()
        }
    }

    override fun onScaleChanged(previousScale: Float, scale: Float, focusX: Float, focusY: Float) {
        // A pinch is only stored here and reaches the pages at the next applyZoom, such as a page
        // change or save.
        pendingScale = scale
        pendingFocusX = focusX
        pendingFocusY = focusY
        scheduleTimer()
    }

    override fun onNext() {
        // Setting progress triggers onProgressChanged, which moves the pager to the new index.
        currentIndex++
        seekBar.progress = currentIndex
    }

    override fun onPrevious() {
        currentIndex--
        seekBar.progress = currentIndex
    }

    override fun onPlay() {
        resumePlayback()
        eventListener?.onMediaPlay()
        setAllPlayButtonsVisible(false)
    }

    override fun onPause() {
        pausePlayback()
        eventListener?.onMediaPause()
        setAllPlayButtonsVisible(true)
    }

    override fun onDoubleTapZoom(zoomValue: Float) {
        // Unlike a pinch, a double tap applies at once and keeps the previous focus point.
        pendingScale = zoomValue
        applyZoom()
    }

    override fun onTap() {
        /// noop
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // Only a Bundle written by onSaveInstanceState is read; any other state falls back to an
        // empty parent state.
        if (state is Bundle) {
            val bundle = state
            val superState = bundle.getParcelable<Parcelable>("PARENT_STATE")
            super.onRestoreInstanceState(superState ?: BaseSavedState.EMPTY_STATE)
            currentIndex = bundle.getInt("CURRENT_INDEX")
            mediaState = bundle.getSerializable("ANIMATION_STATE") as MediaState
            // Needed because onPageLoaded reveals the media only while the state is UNDEFINED.
            if (mediaState != MediaState.UNDEFINED && progressBar.visibility == View.VISIBLE) {
                showMedia()
            }
            imageScale = bundle.getFloat("IMAGE_SCALE")
            focusX = bundle.getFloat("IMAGE_FOCUSX")
            focusY = bundle.getFloat("IMAGE_FOCUSY")
            threadRunning = bundle.getBoolean("THREAD_STATE")
        } else {
            super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        // Folds pending pinch values into imageScale and focus so that they are saved.
        applyZoom()

        val bundle = Bundle()
        val superState = super.onSaveInstanceState()
        bundle.putParcelable("PARENT_STATE", superState)
        // The pager item is saved rather than currentIndex, so the saved value is always a real
        // page and never pageCount.
        bundle.putInt("CURRENT_INDEX", viewPager.currentItem)
        bundle.putSerializable("ANIMATION_STATE", mediaState)
        bundle.putFloat("IMAGE_SCALE", imageScale)
        bundle.putFloat("IMAGE_FOCUSX", focusX)
        bundle.putFloat("IMAGE_FOCUSY", focusY)
        bundle.putBoolean("THREAD_STATE", threadRunning)
        return bundle
    }

    /**
     * Used to set each slide's frame time and fade speed from the configuration,
     * falling back to the animation defaults
     */
    private fun applySlideTimings() {
        // Gallery entries are changed in place. A slide with a matching index supplies the fade
        // speed as it stands, and a null slide frame time falls back to the default.
        val animation: Animation? = data?.config?.animation
        val galleryCount = data?.gallery?.size ?: 0

        if (animation != null && galleryCount > 0) {
            for (index in 0 until galleryCount) {
                val slide = findSlide(index)
                val galleryEntry = data?.gallery?.get(index)

                galleryEntry?.fadeSpeed = if (slide != null) slide.fadeSpeed else animation.defaultFadeSpeed
                galleryEntry?.frameTime = slide?.frameTime ?: animation.defaultFrameTime
            }
        }
    }

    /**
     * Builds the runnable that steps through the slides during playback.
     */
    @SuppressLint("ObjectAnimatorBinding")
    private fun createPlaybackRunnable() {
        // Handler() binds to the looper of the thread calling setValue. tweening, fadeTime and
        // currentProgress persist between runs and are recreated on each setValue.
        handler = Handler()
        var tweening = false
        var fadeTime = 0
        var currentProgress = 0f

        playRunnable = Runnable {
            if (!threadRunning) return@Runnable

            when {
                // Past the last slide, playback rewinds to slide 0 at scale 1, shows the play
                // buttons and returns before the flag toggle.
                currentIndex == pageCount -> {
                    // restart
                    currentIndex = 0
                    seekBar.progress = 0
                    pendingScale = 1f
                    applyZoom()

                    viewPager.setCurrentItem(currentIndex, false)
                    setAllPlayButtonsVisible(true)
                    tweening = false

                    handler?.removeMessages(1)
                    mediaState = MediaState.COMPLETED
                    return@Runnable
                }

                // last slide, so no need to wait for transition before playing again
                currentIndex == pageCount - 1 && !tweening -> {
                    // This branch also returns before the toggle, so tweening stays false for the
                    // next run.
                    val fadeSpeed = data?.gallery?.get(currentIndex)?.fadeSpeed

                    // "medium" maps to 1000 ms, "slow" to 2000 ms, and anything else to no fade.
                    when (fadeSpeed) {
                        "medium" -> fadeTime = 1000
                        "slow" -> fadeTime = 2000
                        else -> fadeTime = 0
                    }

                    applyZoom()
                    viewPager.setCurrentItem(currentIndex, false)
                    currentIndex++
                    seekBar.progress = currentIndex

                    playRunnable?.let { handler?.postDelayed(it, fadeTime.toLong()) }
                    return@Runnable
                }

                !tweening -> {
                    applyZoom()

                    // overlap seekbar transition
                    val fadeSpeed = data?.gallery?.get(currentIndex)?.fadeSpeed
                    when (fadeSpeed) {
                        "medium" -> fadeTime = 1000
                        "slow" -> fadeTime = 2000
                        else -> fadeTime = 0
                    }

                    val frameTime = data?.gallery?.get(currentIndex)?.frameTime ?: 1
                    // stepIndex keeps the index because the progress write below re-enters
                    // onProgressChanged and rewrites currentIndex. That is also why currentIndex
                    // is set only after it.
                    val stepIndex = currentIndex

                    // With index 2, frameTime 3000 and a "medium" fade, currentProgress is 2 +
                    // 3000/4000 = 2.75, and the seek bar shows 2.
                    currentProgress = currentIndex + frameTime.toFloat() / (fadeTime + frameTime.toFloat())
                    seekBar.progress = currentProgress.toInt()

                    // The pager's next smooth scroll, from syncPageAndProgress in the other phase,
                    // lasts the fade time.
                    viewPager.setScrollDuration(AccelerateDecelerateInterpolator(), fadeTime)
                    currentIndex = stepIndex + 1

                    playRunnable?.let { handler?.postDelayed(it, fadeTime.toLong()) }
                }
                else -> {
                    syncPageAndProgress()

                    // progress from currentProgress to currentIndex
                    val transition = ObjectAnimator.ofFloat(seekBar, "progress", currentProgress, currentIndex.toFloat())
                    transition.interpolator = ProgressInterpolator()
                    transition.duration = fadeTime.toLong()
                    transition.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            // At the end position the next frame time comes from the last entry.
                            // For example, with 5 pages, index 5 reads entry 4.
                            val nextIndex = if (currentIndex < pageCount) currentIndex else currentIndex - 1
                            val frameTime = data?.gallery?.get(nextIndex)?.frameTime

                            if (frameTime != null) {
                                // Any pending run is removed first, so only one run stays queued.
                                playRunnable?.let { handler?.removeCallbacks(it); handler?.postDelayed(it, frameTime.toLong()) }
                            }
                        }
                    })

                    transition.start()
                }
            }

            // Every run that does not return early flips the phase, so advancing and animating
            // alternate.
            tweening = !tweening
            // resumePlayback starts only when no message with what 1 is queued.
            handler?.sendEmptyMessage(1)
        }
    }

    /**
     * Moves the pager and the progress bar to the current slide before the progress animation starts
     */
    private fun syncPageAndProgress() {
        // setCurrentItem without a flag scrolls smoothly, over the duration set in the advancing
        // phase.
        viewPager.setCurrentItem(currentIndex)
        seekBar.progress = currentIndex // this will trigger onProgressChanged()
    }

    /**
     * Used to pause playback and remove the pending playback callbacks
     */
    private fun pausePlayback() {
        threadRunning = false
        setPlaying(false)
        playRunnable?.let { handler?.removeCallbacks(it) }
    }

    /**
     * Used to resume playback from the current slide, starting over from the first slide after the last one.
     */
    private fun resumePlayback() {
        // The null check makes the !! below hold.
        if (handler != null && !handler!!.hasMessages(1)) {
            setPlaying(true)
            threadRunning = true
            currentIndex = when {
                data?.gallery != null -> {
                    // An index at or past the gallery size, such as pageCount after completion,
                    // restarts at 0.
                    if (currentIndex >= data!!.gallery.size) 0 else currentIndex
                }
                else -> currentIndex
            }

            val galleryEntry = data?.gallery?.get(currentIndex)
            if (galleryEntry != null) {
                // The first step waits out the current slide's frame time.
                playRunnable?.let { handler?.postDelayed(it, galleryEntry.frameTime.toLong()) }
                handler?.sendEmptyMessage(1)
            }
        }
    }

    /**
     * Used to show the animation frames once the first page has been loaded
     */
    private fun showMedia() {
        progressBar.visibility = View.GONE
        mediaContainer.visibility = View.VISIBLE
    }

    /**
     * Used to calculate the height for the given width at the aspect ratio of the first image
     */
    private fun computeScaledHeight(width: Int, galleryEntries: ArrayList<Gallery>): Int {
        var height = 0
        if (galleryEntries.size > 0) {
            // The ratio is width over height, and an empty gallery yields height 0.
            val aspectRatio = galleryEntries[0].width / galleryEntries[0].height.toFloat()
            height = Math.round(width / aspectRatio)
        }
        return height
    }

    /**
     * Used to find the slide entry by index from the config slide data
     */
    private fun findSlide(index: Int): Slide? {
        val slides: List<Slide>? = data?.config?.animation?.slides
        // Matching uses each slide's index field rather than its list position, and the first
        // match wins.
        return slides?.firstOrNull { it.index == index }
    }

    // Reports zooming in or out once the scale has not changed for 500 ms
    private fun scheduleTimer() {
        // Cancelling the previous timer means that only a scale that stays the same for 500 ms is
        // reported.
        timer?.cancel()
        timer = Timer()
        timer?.schedule(object : TimerTask() {
            // The task runs on the timer's background thread; the report is posted to the main thread.
            override fun run() {
                this@UserControlAnimationView.post {
                    // Compares against the last reported scale; an equal scale counts as zoom in.
                    // For example, going from 1 to 2 reports zoom in and stores 2.
                    if (pendingScale < lastScale) {
                        eventListener?.onZoomOut()
                    } else {
                        eventListener?.onZoomIn()
                    }
                    lastScale = pendingScale
                }
            }
        }, 500)
    }

    // if the first or last page appear in the view pager, the scroll buttons for those need to be removed
    private fun refreshPictureViews() {
        val currentPage = viewPager.currentItem
        // Page 0 loses its previous button and the last page its next button. The last-page branch
        // is skipped when the current page is also page 0.
        if (currentPage == 0) {
            val view: View? = viewPager.findViewWithTag(0)
            if (view is AnimationContainerView) {
                view.hidePreviousButton()
            }
        } else if (viewPager.currentItem == pageCount - 1) {
            val view: View? = viewPager.findViewWithTag(pageCount - 1)
            if (view is AnimationContainerView) {
                view.hideNextButton()
            }
        }
    }

    // toggle the play buttons for all pages
    private fun setAllPlayButtonsVisible(visible: Boolean) {
        if (pageCount > 0) {
            for (i in 0 until pageCount) {
                // Pages not attached to the pager are not found and keep their old button state.
                val view: View? = viewPager.findViewWithTag(i)
                if (view is AnimationContainerView) {
                    view.setPlayButtonVisibility(visible)
                }
            }
        }
    }

    private fun setPlaying(playing: Boolean) {
        mediaState = if (playing) MediaState.PLAYING else MediaState.PAUSED
    }

    // apply zoom settings to the loaded pages
    private fun applyZoom() {
        // Any scale at or below 1 is clamped to 1, so 0.8 becomes 1, and each call reports a zoom
        // event.
        if (pendingScale <= 1f) {
            imageScale = 1f
            eventListener?.onZoomOut()
        } else {
            imageScale = pendingScale
            eventListener?.onZoomIn()
        }

        focusX = pendingFocusX
        focusY = pendingFocusY

        adapter?.setZoomLevel(imageScale)

        // imageScale is at least 1 here, so this only skips scales above 3. Those reach the
        // adapter but not the attached pages.
        if (imageScale in 1f..3f) {
            for (i in 0 until viewPager.childCount) {
                val view = viewPager.getChildAt(i)
                // Each attached pager child is searched for its picture view, and children without
                // one are skipped.
                val uv: UcaPictureView? = view.findViewById(R.id.animation_image)

                uv?.setScale(imageScale, focusX, focusY, true)
            }
        }
    }
}
