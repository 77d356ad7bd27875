/*
 * Hosts a full-screen video player. onCreate reads the playback parameters from intent extras,
 * sets up the toolbar and title heading, and, on first creation only, adds either a YouTube
 * fragment or a VideoFragment into the container. Back and home both save watch progress through
 * onProgressChanged before leaving. onProgressChanged and the other callback hooks do nothing
 * here, and subclasses can override them because overrides stay open. run() returns a completion
 * result when the caller asked for it.
 */
package com.dratetia.aquila.media.video

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.dratetia.aquila.common.InteractionEvent
import com.dratetia.aquila.common.data.VideoChapter
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.gallery.data.AudioDescription
import com.dratetia.aquila.media.video.source.ExtractorSource
import com.dratetia.aquila.media.video.source.HlsSource
import com.dratetia.aquila.media.video.source.YouTubeSource

/**
 * Video Player Activity
 *
 *
 * @see VideoFragment
 */
open class VideoPlayerActivity : AppCompatActivity(), VideoHostCallbacks, VideoAction {

    /**
     * Bound in onCreate, so reading these earlier throws UninitializedPropertyAccessException.
     */
    protected lateinit var playerContainer: FrameLayout
    protected lateinit var statusTextView: TextView
    protected lateinit var toolbar: Toolbar
    protected lateinit var titleTextView: MathMlTextView

    /**
     * Null when the SOURCE extra is missing, which makes onCreate show the generic playback error
     * instead of adding a player.
     */
    private var videoSource: VideoSource? = null
    private var videoChapter: VideoChapter? = null
    private var thumbnailUrl: String? = null
    private var audioDescriptions: List<AudioDescription>? = null
    private var finishOnCompletion: Boolean = false
    /**
     * Stays true unless the intent explicitly passes false.
     */
    private var acceptAllCookies = true

    /**
     * Reports progress only for HLS and extractor sources, so YouTube playback is never saved.
     */
    private fun saveWatchProgress() {
        val source = videoSource
        if (source == null) {
            return
        } else {

            if (source is HlsSource || source is ExtractorSource) {
                // This non-null cast throws if the container holds no VideoFragment, so it relies
                // on onCreate having added one for these source types.
                val videoFragment = supportFragmentManager.findFragmentById(R.id.container) as VideoFragment
                // With an end position set, progress is reported relative to an offset of
                // source.duration. For example, duration 10000, endPosition 70000 and
                // currentPosition 25000 report position 15000 of length 60000.
                if (source.endPosition > 0) {
                    onProgressChanged(
                            source.id,
                            videoFragment.currentPosition - source.duration,
                            source.endPosition - source.duration)
                } else {
                    onProgressChanged(source.id, videoFragment.currentPosition, videoFragment.duration)
                }
            }
        }
    }

    /**
     * Sets the completion result only when FINISH_ON_COMPLETION was requested and the activity is
     * not already finishing. It does not call finish() itself.
     */
    override fun run() {
        if (finishOnCompletion && !isFinishing) {
            setCompletionResult()
        }
    }

    override fun setControlsVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so the hidden toolbar takes no layout space.
        toolbar.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Handles fatal and non-fatal errors the same way: it swaps the player container for the
     * status text.
     */
    override fun showError(message: String?, isFatal: Boolean) {
        statusTextView.text = message
        statusTextView.visibility = View.VISIBLE
        playerContainer.visibility = View.GONE
    }

    override fun requestLandscape() {
    }

    override fun onPlayerStateChanged(state: InteractionEvent, data: Bundle?) {
    }

    override fun requestPortrait() {
    }

    override fun onCaptionSelected(captionId: String?, selected: Boolean) {
    }

    /**
     * Receives the values computed in saveWatchProgress.
     */
    override fun onProgressChanged(id: String, position: Long, duration: Long) {
    }

    override fun onSpeedChanged(newSpeed: Float) {
    }

    protected fun getVideoSource(): VideoSource? {
        return videoSource
    }

    /**
     * Sets the result returned to the caller, marking playback of the current video as completed
     * when the player is attached.
     */
    protected open fun setCompletionResult() {
        // RESULT_OK is always set. The completion extras are added only when a fragment is
        // attached, and ID is null when there is no source.
        val result = Intent()
        val videoFragment = supportFragmentManager.findFragmentById(R.id.container)
        if (videoFragment != null) {
            result.putExtra(ID, videoSource?.id)
            result.putExtra(HAS_PLAYBACK_COMPLETED, true)
        }

        setResult(Activity.RESULT_OK, result)
    }

    override fun onBackPressed() {
        // Progress is saved before super, while the fragment is still attached and its position is
        // readable.
        saveWatchProgress()

        super.onBackPressed()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Orientations other than landscape and portrait leave the gravity unchanged.
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                titleTextView.gravity = Gravity.CENTER
            }
            Configuration.ORIENTATION_PORTRAIT -> {
                titleTextView.gravity = Gravity.CENTER_VERTICAL
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must provide the container, status, toolbar and toolbar_title ids read below.
        setContentView(R.layout.activity_video_fullscreen)

        playerContainer = this.findViewById(R.id.container)
        statusTextView = this.findViewById(R.id.status)
        toolbar = this.findViewById(R.id.toolbar)
        titleTextView = this.findViewById(R.id.toolbar_title)

        setSupportActionBar(toolbar)
        // supportActionBar is nullable, hence the safe calls inside apply.
        supportActionBar.apply {
            this?.setTitle("")
            this?.setDisplayShowHomeEnabled(true)
            this?.setDisplayHomeAsUpEnabled(true)
            this?.setHomeAsUpIndicator(R.drawable.ic_video_player_close_18dp)
            this?.setHomeActionContentDescription(R.string.a11y_close)
        }

        var videoClipId: String? = null

        intent?.let {
            videoSource = it.getParcelableExtra(SOURCE)
            videoChapter = it.getParcelableExtra(VIDEO_CHECK)
            finishOnCompletion = it.getBooleanExtra(FINISH_ON_COMPLETION, false)
            thumbnailUrl = it.getStringExtra(THUMBNAIL_URL)
            audioDescriptions = it.getParcelableArrayListExtra(AUDIO_DESCRIPTION)
            videoClipId = it.getStringExtra(VIDEO_CLIP_ID)
            acceptAllCookies = it.getBooleanExtra(ACCEPT_ALL_COOKIES, true)
        }

        // Resets visibility to the playing state. showError below flips it back when there is no
        // source.
        statusTextView.visibility = View.GONE
        playerContainer.visibility = View.VISIBLE

        val content = videoSource?.content
        val source = videoSource

        // API 28 and later have a native heading flag. Older versions get the same effect through
        // the delegate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            titleTextView.isAccessibilityHeading = true
        } else {
            ViewCompat.setAccessibilityDelegate(titleTextView, HeadingAccessibilityDelegate(true))
        }
        titleTextView.setContent(content)

        if (source != null) {
            // After recreation the fragment manager restores the existing fragment, so adding
            // another here would put a second player in the container.
            if (savedInstanceState == null) {

                val fragment = if (source is YouTubeSource) {
                    //Youtube Video
                    YouTubeVideoFragment.newInstance(source.getYouTubeVideoId(), true, 0)
                } else {
                    //Exoplayer Video
                    VideoFragment.newInstance(source, videoClipId,
                            videoChapter, thumbnailUrl, audioDescriptions, acceptAllCookies)
                }

                // If we made it this far the player will be used, attach it to the view
                val ft = supportFragmentManager.beginTransaction()
                // The fragment goes into the same container id that saveWatchProgress and
                // setCompletionResult look up.
                ft.add(R.id.container, fragment)
                ft.commit()
            }
        } else {
            Log.e(TAG, "No video URL found!")

            // Generic source/media error
            showError(getString(R.string.error_video_media_playback_unknown), false)
        }
    }

    // Marks the view as a heading in api < 28
    class HeadingAccessibilityDelegate(
        private val heading: Boolean
    ) : AccessibilityDelegateCompat() {

        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            // Applied every time accessibility services build the node, so the heading state is
            // never lost.
            info.setHeading(heading)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        // The close icon saves progress, finishes, and reports the event as consumed.
        android.R.id.home -> {
            saveWatchProgress()
            finish()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so a toolbar hidden by setControlsVisible(false) reappears when the
        // activity returns.
        toolbar.visibility = View.VISIBLE
    }

    companion object {

        const val TAG = "VideoPlayerActivity"

        /**
         * Intent extra keys, prefixed with the class name so they do not clash with other extras.
         */
        const val SOURCE = "VideoPlayerActivity.SOURCE"
        const val VIDEO_CHECK = "VideoPlayerActivity.VIDEO_CHECK"
        const val FINISH_ON_COMPLETION = "VideoPlayerActivity.FINISH_ON_COMPLETION"
        /**
         * HAS_PLAYBACK_COMPLETED and ID are result extras written by setCompletionResult, not
         * inputs.
         */
        const val HAS_PLAYBACK_COMPLETED = "VideoPlayerActivity.HAS_PLAYBACK_COMPLETED"
        const val THUMBNAIL_URL = "VideoPlayerActivity.THUMBNAIL_URL"
        const val AUDIO_DESCRIPTION = "VideoPlayerActivity.AUDIO_DESCRIPTION"
        const val VIDEO_CLIP_ID = "VideoPlayerActivity.VIDEO_CLIP_ID"
        const val ID = "VideoPlayerActivity.ID"
        const val ACCEPT_ALL_COOKIES = "VideoPlayerActivity.ACCEPT_ALL_COOKIES"

    }
}
