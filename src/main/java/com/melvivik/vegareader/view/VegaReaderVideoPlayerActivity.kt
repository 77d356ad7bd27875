/*
 * Plays a video through the library player activity and reports player events to two analytics
 * trackers. createIntent builds the launch intent and picks YouTube, progressive-file or HLS
 * playback from the URL. It also stores the URL and chapter as extras. onCreate copies those
 * extras into companion fields. The event overrides read these fields, so one value is shared by
 * every instance. Each override calls its super method before or after reporting, as shown in each
 * one.
 */
package com.melvivik.vegareader.view

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils
import com.melvivik.vegareader.ReaderSdk
import com.melvivik.vegareader.R
import com.melvivik.vegareader.analytics.AnalyticsTracker
import com.melvivik.vegareader.analytics.AnalyticsTracker2
import com.melvivik.vegareader.utils.AnalyticsEventBuilder
import com.dratetia.aquila.common.InteractionEvent
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.format.TimeFormatter
import com.dratetia.aquila.media.video.VideoPlayerActivity
import com.dratetia.aquila.media.video.VideoSource
import com.dratetia.aquila.media.video.source.ExtractorSource
import com.dratetia.aquila.media.video.source.HlsSource
import com.dratetia.aquila.media.video.source.YouTubeSource
import java.util.regex.Pattern

/**
 * This class is used for playing videos
 *
 * @constructor Create empty Vega reader video player activity
 */
class VegaReaderVideoPlayerActivity : VideoPlayerActivity() {

    /**
     * Reports the full-screen event only after the parent has handled the landscape request.
     */
    override fun requestLandscape() {
        super.requestLandscape()
        AnalyticsTracker2.trackVideoEvent(
            AnalyticsTracker2.VideoAction.OPEN_FULL_SCREEN, null, null, null
        )
    }

    /**
     * Sends each state change to the first tracker with its label and bundle. It sends a mapped
     * action to the second tracker, then passes the event on to super last.
     */
    override fun onPlayerStateChanged(componentState: InteractionEvent, bundle: Bundle?) {
        AnalyticsTracker.trackContentAction(
            componentState.label, AnalyticsTracker.InteractiveActionType.ActionOnContentVideo,
            videoId, chapterName, bundle
        )

        // Events outside this list map to null and reach only the first tracker.
        val videoActionEvent: AnalyticsTracker2.VideoAction? = when (componentState) {
            InteractionEvent.PLAY -> AnalyticsTracker2.VideoAction.PLAY
            InteractionEvent.PAUSE -> AnalyticsTracker2.VideoAction.PAUSE
            InteractionEvent.VIDEO_SCRUB_FORWARD -> AnalyticsTracker2.VideoAction.SCRUB_FORWARD
            InteractionEvent.VIDEO_SCRUB_REWIND -> AnalyticsTracker2.VideoAction.SCRUB_BACKWARD
            InteractionEvent.VIDEO_OPEN -> AnalyticsTracker2.VideoAction.OPEN_VIDEO_PLAYER
            InteractionEvent.VIDEO_CLOSE -> AnalyticsTracker2.VideoAction.CLOSE_VIDEO_PLAYER
            else -> null
        }
        videoActionEvent?.let { AnalyticsTracker2.trackVideoEvent(it, null, null, null) }
        super.onPlayerStateChanged(componentState, bundle)
    }


    /**
     * Sends the raw position as a string on every progress callback, e.g. 15000 becomes "15000";
     * duration is not reported.
     */
    override fun onProgressChanged(id: String, position: Long, duration: Long) {
        super.onProgressChanged(id, position, duration)
        AnalyticsTracker2.trackVideoEvent(
            AnalyticsTracker2.VideoAction.PROGRESS_VIDEO,
            null, position.toString(), null
        )
    }

    /**
     * The first tracker receives CCMode "ON" or "OFF", and the second receives the boolean; the
     * language is not reported.
     */
    override fun onCaptionSelected(language: String?, enabled: Boolean) {
        super.onCaptionSelected(language, enabled)
        val propsBundle = Bundle()
        propsBundle.putString("CCMode", if (enabled) "ON" else "OFF")
        AnalyticsTracker.trackContentAction(
            InteractionEvent.CC_TOGGLE.label,
            AnalyticsTracker.InteractiveActionType.ActionOnContentVideo,
            videoId, chapterName, propsBundle
        )

        AnalyticsTracker2.trackVideoEvent(
            AnalyticsTracker2.VideoAction.TOGGLE_CC,
            null, null, enabled
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Locks phones to portrait; tablets keep whatever orientation the parent set.
        if (!resources.getBoolean(R.bool.is_tablet)) requestedOrientation =
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // Runs only when the intent carries extras; a missing key becomes an empty string, so
        // videoId is non-null after this block.
        intent.extras?.let {
            videoId = intent.getStringExtra("key_video") ?: ""
            chapterName = intent.getStringExtra("key_chapter") ?: ""

            val params = HashMap<String, String>()
            AnalyticsEventBuilder.putIfNotEmpty(params, "category", analyticsCategory)
            AnalyticsEventBuilder.putIfNotEmpty(params, "section", analyticsSection)
            // Because createIntent puts the media URL under key_video, node_id carries that URL.
            AnalyticsEventBuilder.putIfNotEmpty(params, "media_type", "Video")
            AnalyticsEventBuilder.putIfNotEmpty(params, "node_id", videoId!!)
            ReaderSdk.logEvent(
                ReaderSdk.EventType.MEDIA_EVENT,
                ReaderSdk.EventInfo(params)
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The !! requires videoId to have been set, which onCreate does only when the intent had
        // extras.
        AnalyticsTracker.trackContentAction(
            InteractionEvent.CLOSE.label,
            AnalyticsTracker.InteractiveActionType.ActionOnContentVideo,
            videoId!!, chapterName,
        )
    }

    override fun run() {
        // Reports the end event before the parent's run logic executes.
        AnalyticsTracker.trackContentAction(
            InteractionEvent.END.label,
            AnalyticsTracker.InteractiveActionType.ActionOnContentVideo,
            videoId, chapterName,
        )
        super.run()
    }

    override fun onSpeedChanged(speed: Float) {
        super.onSpeedChanged(speed)
        // The speed is sent as text, e.g. 1.5f becomes "1.5".
        AnalyticsTracker2.trackVideoEvent(
            AnalyticsTracker2.VideoAction.PLAYBACK_RATE,
            speed.toString(), null, null
        )
    }

    companion object {

        /**
         * These are companion fields, so every instance reads the values written by the most
         * recent onCreate.
         */
        private var videoId: String? = null
        private var chapterName: String? = null
        private var analyticsSection: String = ""
        private var analyticsCategory: String = ""

        fun createIntent(
            context: Context, mediaUrl: String, title: Content, thumbnailUrl: String,
            currentChapterName: String, headers: Map<String, String>?
        ): Intent {
            // buildIntent attaches the playback source; the lines below add the extras that
            // onCreate reads back.
            val intent = buildIntent(context, mediaUrl, title, thumbnailUrl, headers)
            intent.setClass(context, VegaReaderVideoPlayerActivity::class.java)
            intent.putExtra("key_video", mediaUrl)
            intent.putExtra("key_chapter", currentChapterName)
            return intent
        }



        // This is the video player launching logic
        private fun buildIntent(
            context: Context, mediaUrl: String?, content: Content?, thumbnailUrl: String?,
            headers: Map<String, String>?
        ): Intent {
            // A YouTube ID is checked first. Next comes a whole-string, case-insensitive match of
            // a URL with no whitespace ending in .mp4 or .m4v. Anything else falls to HLS. For
            // example, a URL ending in clip.MP4 gives ExtractorSource, while clip.mp4?t=1 fails
            // the match because the extension is not last, so it gives HlsSource.
            val intent =
                Intent(context, VegaReaderVideoPlayerActivity::class.java)
            // With a null URL the intent carries no source, thumbnail or finish extras.
            mediaUrl?.let {
                val youTubeId = TimeFormatter.extractYoutubeVideoId(it)
                val isYoutubeUrl = !TextUtils.isEmpty(youTubeId)

                // .m4v or .mp4 file without whitespace
                val regex = Pattern.compile("([^\\s]+(\\.(?i)(m4v|mp4))$)")
                val matcher = regex.matcher(it)
                val matchFound = matcher.matches()
                val source: VideoSource = if (isYoutubeUrl) {
                    // TextUtils.isEmpty is false only for a non-null, non-empty ID, so youTubeId!!
                    // holds here; a null from parseUri throws.
                    YouTubeSource(
                        youTubeId!!, content, TimeFormatter.parseUri(mediaUrl)!!
                    )
                } else if (!isYoutubeUrl && matchFound) {
                    ExtractorSource(
                        "nonYoutubeVideoId", content, TimeFormatter.parseUri(mediaUrl)!!,
                        null, -9223372036854775807L, 0L,
                        -9223372036854775807L, 0L, headers
                    )
                } else {
                    // The URL is rewritten by toCleanM3uString (an m3u request) before playback; a null
                    // result throws here rather than launching a player with no source.
                    HlsSource(
                        "nonYoutubeVideoId", content, TimeFormatter.toCleanM3uString(mediaUrl)!!,
                        -9223372036854775807L, 0L, -9223372036854775807L, 0L, headers
                    )

                }
                intent.putExtra("VideoPlayerActivity.SOURCE", source)
                intent.putExtra("VideoPlayerActivity.THUMBNAIL_URL", thumbnailUrl)
                // Set on every intent that has a URL, so the player is asked to close when
                // playback completes.
                intent.putExtra("VideoPlayerActivity.FINISH_ON_COMPLETION", true)

            }

            return intent
        }

    }
}
