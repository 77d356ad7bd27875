package com.dratetia.assessment.tdxassessment.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dratetia.aquila.common.InteractionEvent
import com.dratetia.aquila.media.video.VideoPlayerActivity
import com.dratetia.aquila.media.video.VideoSource
import com.dratetia.assessment.AssessmentSdk
import com.dratetia.assessment.contract2.TotEventListener
import com.dratetia.assessment.utils.DebugLog

class VideoPlayerActivityImpl : VideoPlayerActivity() {
    private var courseId: String? = null

    /**
     * Logic to Create Analytics Event For Video Screen
     */
    private fun sendAnalyticsEvent(videoUrl: String?, action: String) {
        val bundle = Bundle()
        bundle.putString("content_type", TotEventListener.ResourceType.VIDEO.label)
        bundle.putString("screen_id", TotEventListener.ScreenType.VideoViewerScreen.label)
        bundle.putString("view_title", TotEventListener.ScreenType.VideoViewerScreen.label)
        bundle.putString("section_title", TotEventListener.ScreenType.VideoViewerScreen.label + " view")
        bundle.putString("screen_name", TotEventListener.ScreenType.VideoViewerScreen.label)
        bundle.putString("action_type", action)
        // Placeholders are written first, so the keys are present even when there is no video URL.
        bundle.putString("learning_resource_id", "Value Not Available")
        bundle.putString("chapter_title", "Value Not Available")
        if (videoUrl != null) {
            // This can write null over the placeholder when the URL has 36 or fewer characters.
            bundle.putString("learning_resource_id", truncateResourceId(videoUrl))
            bundle.putString("chapter_title", "Value Not Available")
        }
        AssessmentSdk.getInstance().trackEvent(bundle, courseId, action)
    }

    private fun truncateResourceId(resourceId: String?): String? {
        // Keeps the first 36 characters. A URL of 36 characters or fewer gives null, not the URL
        // itself.
        return if (resourceId != null && resourceId.length > 36) resourceId.substring(0, 36) else null
    }

    /**
     * Capture the Video Player State
     */
    override fun onPlayerStateChanged(state: InteractionEvent, bundle: Bundle?) {
        DebugLog.logDebug(TAG, "onPlayerStateChange: $state")
        // Only a pause is reported, as PAUSED; other state changes send nothing.
        if (state == InteractionEvent.PAUSE) {
            sendAnalyticsEvent(getVideoSource()?.uri?.toString(), TotEventListener.ActivityState.PAUSED.getLabel())
        }
    }

    /**
     * Analytics Event for Video Player
     */
    override fun finish() {
        DebugLog.logDebug(TAG, "onPlayer finish")
        // The CLOSED event is sent before super.finish(), while videoSource is still reachable.
        sendAnalyticsEvent(getVideoSource()?.uri?.toString(), TotEventListener.ActivityState.CLOSED.getLabel())
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        if (intent != null) {
            // The key must match the extra written by createIntent. A missing extra leaves
            // courseId null, and it is then passed to trackEvent as null.
            courseId = intent.getStringExtra("COURSE_ID")
            val origin = intent.getStringExtra("ORIGIN")
        }
    }

    override fun run() {
        DebugLog.logDebug(TAG, "onPlayer Completed ")
        // COMPLETED is tracked before the base class runs its own completion handling.
        sendAnalyticsEvent(getVideoSource()?.uri?.toString(), TotEventListener.ActivityState.COMPLETED.getLabel())
        super.run()
    }

    companion object {
        private const val TAG = "VideoPlayerActivityImpl"

        /**
         * add extra parameter to identify origin of stream COURSE_ID and ORIGIN
         *
         * @param context          accepts current Context
         * @param source           accepts VideoSource
         * @param thumbnailUrl     accepts path of Thumbnail URL
         * @param finishOnComplete accepts Close On Completion of Video
         * @param courseId         accepts Course Id of Current Video Stream
         * @param origin           accepts Origin of Current Video Stream
         * @return intent which is needs to be started or Proceed
         */
        @JvmStatic
        fun createIntent(
            context: Context,
            source: VideoSource?,
            thumbnailUrl: String?,
            finishOnComplete: Boolean,
            courseId: String?,
            origin: String?
        ): Intent {
            val intent = Intent(context, VideoPlayerActivityImpl::class.java)
            intent.putExtra("VideoPlayerActivity.SOURCE", source)
            intent.putExtra("VideoPlayerActivity.THUMBNAIL_URL", thumbnailUrl)
            intent.putExtra("VideoPlayerActivity.FINISH_ON_COMPLETION", finishOnComplete)
            intent.putExtra("COURSE_ID", courseId)
            intent.putExtra("ORIGIN", origin)
            // The keys with the VideoPlayerActivity prefix are read by the base player. They must
            // stay in step with its names.
            intent.putExtra("VideoPlayerActivity.ACCEPT_ALL_COOKIES", true)
            return intent
        }
    }
}
