/*
 * Builds the ExoPlayer media source for a progressive video URI and flattens itself into a Parcel
 * and back. createMediaSource first passes the factory to applyHeaders. It then builds the video
 * source plus one single-sample text source for each caption whose index maps to a MIME type, and
 * merges them when any exist. writeToParcel and ExtractorSourceCreator.createFromParcel share one
 * field layout, so a change to the order in one needs the same change in the other.
 */
package com.dratetia.aquila.media.video.source

import android.content.Context
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MergingMediaSource
import com.google.android.exoplayer2.source.SingleSampleMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.util.MimeTypes
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.media.Caption
import com.dratetia.aquila.media.video.VideoSource

/**
 * Video source played through ExoPlayer's extractor pipeline, with optional sideloaded text tracks
 * merged in. Positions default to C.TIME_UNSET for start and end and 0 for duration and live
 * offset.
 */
class ExtractorSource(
        override val id: String,
        override val content: Content?,
        val src: Uri,
        private val captions: List<Caption>? = null,
        startPosition: Long = C.TIME_UNSET,
        duration: Long = 0,
        endPosition: Long = C.TIME_UNSET,
        liveOffset: Long = 0,
        headers: Map<String, String>? = null): VideoSource(id, content, src, startPosition, duration, endPosition, liveOffset, headers) {

    init {
        Log.d("ExtractorSource", "Create: $src")
    }









    /**
     * Returns null when the caption or its uri is null, or when its index is neither 1 nor 2;
     * createMediaSource drops those nulls, so such captions never appear as tracks.
     */
    private fun createCaptionSource(
        caption: Caption?,
        dataSourceFactory: DataSource.Factory
    ): SingleSampleMediaSource? {
        return when {
            caption?.uri != null -> {
                // 1 = WebVTT, 2 = SubRip
                val mimeType = when (caption.index) {
                    1 -> MimeTypes.TEXT_VTT
                    2 -> MimeTypes.APPLICATION_SUBRIP
                    else -> null
                }
                return mimeType?.let {
                    val format = Format.createTextSampleFormat(caption.id(), it, Format.NO_VALUE, caption.label)
                    // C.TIME_UNSET leaves the sample's duration unknown rather than fixing a
                    // length for the text file.
                    SingleSampleMediaSource(caption.uri, dataSourceFactory, format, C.TIME_UNSET)
                }
            }
            else -> null
        }
    }

    /**
     * applyHeaders gets the factory before any source is built from it, so the video and caption
     * sources below all use the factory after that call.
     */
    override fun createMediaSource(context: Context, dataSourceFactory: DataSource.Factory) : MediaSource {
        applyHeaders(dataSourceFactory)
        // The null event handler and listener mean this source reports no load events to anyone.
        val videoSource = ExtractorMediaSource(src, dataSourceFactory, DefaultExtractorsFactory(), null, null)

        // Null captions give null here. An empty result after filtering, as when every caption has
        // index 3, also falls through to the bare video source below.
        val sources = captions?.map { caption -> createCaptionSource(caption, dataSourceFactory) }
                ?.filterNotNull()
                ?.toMutableList<MediaSource>()

        return if (sources != null && sources.isNotEmpty()) {
            // Video source needs to be first in the list
            sources.add(0, videoSource)

            // Example: captions with indices 1, 2 and 3 give the list [video, WebVTT, SubRip],
            // merged so the player sees the video with two text tracks.
            MergingMediaSource(*sources.toTypedArray())
        } else videoSource
    }

    override fun describeContents(): Int = 0

    /**
     * Layout: id, content, src, a caption flag (1 or 0) followed when 1 by a count and each
     * caption, then the four position longs, then a header flag followed when 1 by a count and
     * key/value string pairs.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with (parcel) {
            this?.writeString(id)
            this?.writeParcelable(content, flags)
            this?.writeParcelable(src, flags)

            // A non-null but empty list still writes 1 and a count of 0, and it reads back as an
            // empty list rather than null.
            captions?.let { csList ->
                this?.writeInt(1)   // true
                this?.writeInt(csList.size)

                csList.forEach { caption ->
                    this?.writeParcelable(caption, flags)
                }
            } ?: this?.writeInt(0)

            this?.writeLong(startPosition)
            this?.writeLong(duration)
            this?.writeLong(endPosition)
            this?.writeLong(liveOffset)

            headers?.let {hdMap ->
                this?.writeInt(1)   // true
                this?.writeInt(hdMap.size)

                hdMap.forEach { row ->
                    this?.writeString(row.key)
                    this?.writeString(row.value)
                }
            } ?: this?.writeInt(0)
        }
    }

    class ExtractorSourceCreator : Parcelable.Creator<ExtractorSource> {
        override fun createFromParcel(parcel: Parcel): ExtractorSource {
            val id: String? = parcel.readString()
            val content: Content? = parcel.readParcelable(ExtractorSource::class.java.classLoader)
            val uri: Uri? = parcel.readParcelable(ExtractorSource::class.java.classLoader)

            // Any non-zero flag means a caption list follows; 0 restores null.
            val captionSize = parcel.readInt()
            val captions: ArrayList<Caption>? = if (captionSize != 0) {
                val captionCount = parcel.readInt()
                val inCs = ArrayList<Caption>(captionCount)

                (0 until captionCount).forEach { _ ->
                    val caption: Caption? = parcel.readParcelable(ExtractorSource::class.java.classLoader)
                    // A null entry read from the parcel throws here instead of being skipped.
                    inCs.add(caption!!)
                }

                inCs
            } else null

            // The local names don't match what was written. The four longs are start, duration,
            // end and live offset in that order, and the constructor call below passes them by
            // position into those same parameters, so they round-trip unchanged.
            val startTime = parcel.readLong()
            val endTime = parcel.readLong()
            val duration = parcel.readLong()
            val bufferedPosition = parcel.readLong()

            val headerSize = parcel.readInt()

            // LinkedHashMap keeps the headers in the order they were written; a null key or value
            // throws.
            val headers: LinkedHashMap<String, String>? = if (headerSize != 0) {
                val hdCount = parcel.readInt()

                val hdMap = LinkedHashMap<String, String>(hdCount)

                (0 until hdCount).forEach { i ->
                    val key = parcel.readString()
                    val value = parcel.readString()
                    hdMap[key!!] = value!!
                }

                hdMap
            } else null

            return ExtractorSource(id!!, content, uri!!, captions, startTime, endTime, duration, bufferedPosition, headers)
        }

        /**
         * The slots stay null until the Parcelable framework fills them.
         */
        override fun newArray(size: Int): Array<ExtractorSource?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR = ExtractorSourceCreator()
    }
}
