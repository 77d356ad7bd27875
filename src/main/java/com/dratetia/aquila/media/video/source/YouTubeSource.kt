/*
 * Holds a YouTube page URI and its content so that it can travel in a Parcel. It can't be turned
 * into an ExoPlayer source, because createMediaSource always throws UnsupportedOperationException,
 * so callers must handle it apart from the other sources.
 */
package com.dratetia.aquila.media.video.source

import android.content.Context
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.format.TimeFormatter
import com.dratetia.aquila.media.video.VideoSource

class YouTubeSource(override val id: String, override val content: Content?, val src: Uri)
    : VideoSource(id, content, src) {

    /**
     * Returns an empty string when TimeFormatter finds no id in the URI string.
     */
    fun getYouTubeVideoId(): String = TimeFormatter.extractYoutubeVideoId(src.toString()) ?: ""

    override fun createMediaSource(context: Context, dataSourceFactory: DataSource.Factory): MediaSource {
        throw UnsupportedOperationException()
    }

    override fun describeContents(): Int = 0

    /**
     * Only id, content and src are written, so positions and headers are whatever the
     * three-argument base constructor sets when the object is read back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with (parcel) {
            this?.writeString(id)
            this?.writeParcelable(content, flags)
            this?.writeParcelable(src, flags)
        }
    }

    class YouTubeSourceCreator : Parcelable.Creator<YouTubeSource> {
        override fun createFromParcel(parcel: Parcel): YouTubeSource {
            // Reads in the same order as written; a null id or uri throws.
            return YouTubeSource(parcel.readString()!!, parcel.readParcelable<Content>(YouTubeSource::class.java.classLoader),
                    parcel.readParcelable<Uri>(YouTubeSource::class.java.classLoader)!!)
        }

        override fun newArray(size: Int): Array<YouTubeSource?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR = YouTubeSourceCreator()
    }
}
