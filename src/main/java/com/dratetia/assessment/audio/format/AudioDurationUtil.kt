package com.dratetia.assessment.audio.format

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import com.dratetia.assessment.utils.DeviceUtils

class AudioDurationUtil {
    /**
     * Utility class for working with Media Duration
     */
    companion object DurationFormatter {
        /**
         * Method for getting media file duration in milliseconds
         * @return duration in milliseconds
         */
        @JvmStatic
        fun getDuration(context: Context, mediaUrl: String): Long {
            // With no network the duration of a remote URL is reported as 0; a local URI is still read.
            if (!mediaUrl.startsWith("http") || DeviceUtils.isNetworkConnected(context)) {
                val mediaMetadataRetriever = MediaMetadataRetriever()
                // Any URL starting with "http", including https, is read with an empty header map.
                if (mediaUrl.startsWith("http")) {
                    mediaMetadataRetriever.setDataSource(mediaUrl, HashMap<String, String>())
                } else mediaMetadataRetriever.setDataSource(context, Uri.parse(mediaUrl))
                val durationStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                mediaMetadataRetriever.release()
                // A missing duration key yields 0.
                return (durationStr ?: "0").toLong()
            }
            return 0L
        }

        /**
         * Method for getting media file duration in format MM:SS
         * @return String in MM:SS format
         */
        @JvmStatic
        fun formatMinutesSeconds(milliseconds: Long): String {
            // Milliseconds are truncated to whole seconds, e.g. 125999 gives 125 s and "02:05";
            // minutes are not capped, so 3725000 gives "62:05".
            val seconds = milliseconds / 1000
            val minutes = String.format("%02d", seconds / 60)
            val remainingSeconds = String.format("%02d", seconds % 60)
            return "$minutes:$remainingSeconds"
        }

        /**
         * Method for getting media file duration in format HH:MM:SS
         * @return String in HH:MM:SS format
         */
        fun formatHoursMinutesSeconds(milliseconds: Long): String {
            // For example 3725000 ms gives 3725 s, 62 min and "01:02:05".
            val seconds = milliseconds / 1000
            val minutes = seconds / 60
            val hours = String.format("%02d", minutes / 60)
            val remainingMinutes = String.format("%02d", minutes % 60)
            val remainingSeconds = String.format("%02d", seconds % 60)
            return "$hours:$remainingMinutes:$remainingSeconds"
        }
    }
}
