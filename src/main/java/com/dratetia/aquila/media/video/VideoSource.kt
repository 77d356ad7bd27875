package com.dratetia.aquila.media.video

import android.content.Context
import android.net.Uri
import android.os.Parcelable
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.dratetia.aquila.common.data.Content

// Marks a position that has not been set
private const val TIME_UNSET = -9223372036854775807L

/**
 * A source of video to play back.
 *
 * @constructor Constructs the video source
 * @param id id of the source
 * @param content video content metadata
 * @param uri the source/video file URI
 * @param startPosition playback start position (unset if < 0)
 * @param duration clamped to be at least 0
 * @param endPosition playback end position (unset if < 0)
 * @param liveOffset live stream offset
 * @param headers headers to apply to http calls. null if no headers to apply.
 */
abstract class VideoSource
constructor(open val id: String, open val content: Content?, open val uri: Uri,
            open var startPosition: Long = TIME_UNSET,
            duration: Long = 0,
            open var endPosition: Long = TIME_UNSET,
            open val liveOffset: Long = 0,
            open val headers: Map<String, String>? = null
) : Parcelable {

    open var duration: Long = duration

    init {
        // Any negative start other than the unset marker becomes unset, so -5 reads as unset.
        if (startPosition < 0 && startPosition != TIME_UNSET) {
            startPosition = TIME_UNSET
        }
        // A negative duration becomes 0, so -100 is stored as 0.
        this.duration = Math.max(0, this.duration)
        // Any negative end other than the unset marker becomes unset as well.
        if (endPosition < 0 && endPosition != TIME_UNSET) {
            endPosition = TIME_UNSET
        }
    }

    /**
     * Creates the [MediaSource] with the given context and data source factory.
     *
     * @param context context to build the media source
     * @param dataSourceFactory data source factory to use in building the media source
     * @return complete [MediaSource]
     */
    abstract fun createMediaSource(context: Context, dataSourceFactory: DataSource.Factory): MediaSource

    /**
     * Applies any headers on this video source to the given data source factory, if it is a
     * [DefaultHttpDataSourceFactory].
     *
     * @param dataSourceFactory factory to apply headers to
     */
    open fun applyHeaders(dataSourceFactory: DataSource.Factory) {
        // Other factory types get no headers.
        if (dataSourceFactory is DefaultHttpDataSourceFactory) {
            val map = headers
            // Null or empty headers leave the factory's request properties unchanged.
            if (map != null && map.isNotEmpty()) {
                val f = dataSourceFactory.defaultRequestProperties
                for (key in map.keys) {
                    // Each header is set on the factory's default request properties, replacing a
                    // value already set under the same key.
                    f.set(key, headers?.get(key))
                }
            }
        }
    }

    override fun toString(): String {
        return "VideoSource { src: $uri }"
    }
}
