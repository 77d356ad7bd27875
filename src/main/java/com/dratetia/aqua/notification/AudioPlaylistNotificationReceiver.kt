package com.dratetia.aqua.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.text.TextUtils
import com.dratetia.aquila.common.InteractionEvent
import com.dratetia.aquila.common.analytics.AnalyticsMetadata
import com.dratetia.aquila.common.analytics.AnalyticsTracker

/**
 * AudioPlaylistNotificationReceiver handles media playlist notification events.
 * It brings the app to the front when the player is to be shown, and logs
 * analytics events for playback actions from the given data. If the expected extras
 * (new metadata and action object) aren't provided, then the action is a no-op.
 */
class AudioPlaylistNotificationReceiver : BroadcastReceiver() {
    /**
     * Log the given [event] with the given [metadata].
     */
    private fun logPlaybackAction(event: InteractionEvent, metadata: MediaMetadataCompat?) {
        val params = Bundle()

        metadata?.let {
            // METADATA_KEY_TRACK_NUMBER is stored as a long; it is narrowed to Int for the
            // "track_index" bundle value.
            val trackNumber = it.getLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER).toInt()
            val trackId = it.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
            val trackTitle = it.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE)

            params.putString("content_id", trackId)
            // The media id is reused for content, widget context and track id, so all three
            // analytics fields always carry the same value.
            params.putString("widget_context_id", trackId)
            params.putString("widget_context_name", trackTitle)
            params.putString("track_id", trackId)
            params.putInt("track_index", trackNumber)
            params.putString("track_title", trackTitle)
            params.putString("action_source", "notification")

            // Nothing is tracked when metadata is null; the whole body runs only inside this let.
            AnalyticsTracker.trackInteraction(event.label, "Audio", AnalyticsMetadata.of(trackId, trackTitle), params)
        }
    }

    /**
     * Handle a media playlist notification action.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        intent?.let {
            when {
                it.action == "com.dratetia.aquila.audio.SHOW_PLAYER" -> {
                    // The launcher is opened only when a non-empty playlist id is present;
                    // otherwise SHOW_PLAYER does nothing.
                    if (!TextUtils.isEmpty(intent.getStringExtra("aquila.audio.PLAYLIST_ID"))) {
                        //showing the home screen when user clicks PlayList notification
                        val launchIntent = context!!?.packageManager?.getLaunchIntentForPackage(context!!.packageName)
                        launchIntent?.let {
                            // Clearing the package leaves the launch intent matched by its
                            // component and category alone.
                            launchIntent.`package` = null
                            context.startActivity(it)
                        }
                    }
                }
                it.action == "com.dratetia.aquila.audio.NOTIFICATION_CONTROL" -> {
                    val metadata = intent.getParcelableExtra<MediaMetadataCompat>("com.dratetia.aquila.audio.extra.METADATA")
                    val action = intent.getStringExtra("com.dratetia.aquila.audio.extra.ACTION")

                    // NOTE: we only log playback action if we know the action and
                    // have metadata corresponding to the notification action
                    if (metadata != null && !TextUtils.isEmpty(action)) {
                        // Only these four actions map to events; any other action string yields
                        // null and is not logged.
                        val event = when (action) {
                            "com.dratetia.aquila.audio.PLAY" -> InteractionEvent.PLAY
                            "com.dratetia.aquila.audio.PAUSE" -> InteractionEvent.PAUSE
                            "com.dratetia.aquila.audio.REWIND" -> InteractionEvent.REWIND
                            "com.dratetia.aquila.audio.FAST_FORWARD" -> InteractionEvent.FAST_FORWARD
                            else -> {
                                null
                            }
                        }

                        if (event != null) {
                            logPlaybackAction(event, metadata)
                        }
                    }
                }
            }
        }
    }
}
