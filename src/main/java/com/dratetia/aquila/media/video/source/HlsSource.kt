/*
 * Wraps an HLS playlist URI for playback and carries it across a Parcel. createMediaSource passes
 * the factory to applyHeaders, then builds an HlsMediaSource from it with no event handler or
 * listener. writeToParcel and HlsSourceCreator.createFromParcel share one layout: id, content,
 * src, four position longs, then a header flag with an optional count and key/value pairs.
 */
package com.dratetia.aquila.media.video.source

import android.content.Context
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.media.video.VideoSource

class HlsSource(
        override val id: String,
        override val content: Content?,
        val src: Uri,
        startPosition: Long,
        duration: Long,
        endPosition: Long,
        liveOffset: Long,
        headers: Map<String, String>?) : VideoSource(id, content, src, startPosition, duration, endPosition, liveOffset, headers) {

    init {
        Log.d("HlsSource", "Create: $src")
    }







    /**
     * The return type is narrowed to HlsMediaSource, so callers that hold an HlsSource get the HLS
     * type without a cast.
     */
    override fun createMediaSource(context: Context, dataSourceFactory: DataSource.Factory): HlsMediaSource {
        applyHeaders(dataSourceFactory)
        return HlsMediaSource(src, dataSourceFactory, null, null)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            this?.writeString(id)
            this?.writeParcelable(content, flags)
            this?.writeParcelable(src, flags)
            this?.writeLong(startPosition)
            this?.writeLong(duration)
            this?.writeLong(endPosition)
            this?.writeLong(liveOffset)

            // A null map writes only 0. An empty map writes 1 and then 0, and it reads back as an
            // empty map, not null.
            headers?.let { hdMap ->
                this?.writeInt(1) // true
                this?.writeInt(hdMap.size)

                hdMap.forEach { row ->
                    this?.writeString(row.key)
                    this?.writeString(row.value)
                }
            } ?: this?.writeInt(0)
        }
    }

    class HlsSourceCreator: Parcelable.Creator<HlsSource> {
        override fun createFromParcel(parcel: Parcel): HlsSource {
            val id: String = parcel.readString()!!
            val content: Content? = parcel.readParcelable(HlsSource::class.java.classLoader)
            val uri: Uri? = parcel.readParcelable(HlsSource::class.java.classLoader)

            // As in the write order, these are start, duration, end and live offset. The
            // positional constructor call restores each to its own field despite the local names.
            val startTime = parcel.readLong()
            val endTime = parcel.readLong()
            val duration = parcel.readLong()
            val bufferedPosition = parcel.readLong()

            val headerSize = parcel.readInt()

            val headers: LinkedHashMap<String, String>? = if (headerSize != 0){
                val hdCount = parcel.readInt()

                val hdMap = LinkedHashMap<String, String>(hdCount)

                (0 until hdCount).forEach { i ->
                    val key = parcel.readString()
                    val value = parcel.readString()
                    hdMap[key!!] = value!!
                }

                hdMap
            } else null

            // A null uri in the parcel throws here, as a null id already did at readString.
            return HlsSource(id, content, uri!!, startTime, endTime, duration, bufferedPosition, headers)
        }

        override fun newArray(size: Int): Array<HlsSource?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Static CREATOR field that Android's Parcel looks up to rebuild HlsSource instances.
         */
        @JvmField val CREATOR = HlsSourceCreator()
    }
}
