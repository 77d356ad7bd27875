/*
 * Builds the player media source for a video by reading its uri through an extractor and merging
 * in side-loaded subtitle tracks made from its captions. createMediaSource passes each caption
 * through createCaptionSource, which drops captions that have no uri or an unsupported order
 * value. It then puts the main source first in a merging source, or returns the extractor source
 * alone when no caption is usable. The captions list is written to the parcel after the superclass
 * fields, and the Parcel constructor reads it back in that order, so the two must change together.
 */
package com.dratetia.assessment.mediashare.videoquiz.source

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
import com.dratetia.assessment.mediashare.videoquiz.VideoSource
import com.dratetia.assessment.mediashare.videoquiz.data.Caption
import com.dratetia.assessment.mediashare.videoquiz.data.Content

/**
 * A video source that plays the media through an extractor and merges in any caption tracks.
 */
class ExtractorSource : VideoSource {

    private val TAG = "ExtractorSource"
    /**
     * Null and empty lists behave the same way: the video plays with no caption tracks.
     */
    private val captions: List<Caption>?

    /**
     * constructor for ExtractorSource
     *
     * @param id video id
     */
    constructor(
        id: String,
        title: Content,
        src: Uri,
        captions: List<Caption>?,
        startPosition: Long,
        position: Long,
        endPosition: Long
    ) : super(id, title, src, startPosition, position, endPosition) {
        Log.d(TAG, "Create: $src")
        this.captions = captions
    }

      private fun createCaptionSource(caption: Caption, dataSourceFactory: DataSource.Factory): SingleSampleMediaSource? {
        if (caption.uri == null) return null
        // The caption's order value picks the subtitle format: 1 gives WebVTT and 2 gives SubRip.
        // Any other value yields null, and the caption is skipped.
        val mimeType = when (caption.order) {
            1 -> MimeTypes.TEXT_VTT
            2 -> MimeTypes.APPLICATION_SUBRIP
            else -> null
        }
        return mimeType?.let {
            // The track id comes from caption.id(), and caption.text fills the language argument
            // of createTextSampleFormat.
            val subtitleFormat = Format.createTextSampleFormat(
                caption.id(),
                it,
                Format.NO_VALUE,
                caption.text
            )
            // C.TIME_UNSET passes the subtitle duration as unknown.
            SingleSampleMediaSource(
                caption.uri,
                dataSourceFactory,
                subtitleFormat,
                C.TIME_UNSET
            )
        }
    }

    override fun createMediaSource(context: Context, dataSourceFactory: DataSource.Factory): MediaSource {
        val mediaSource = ExtractorMediaSource(
            uri,
            dataSourceFactory,
            DefaultExtractorsFactory(),
            null,
            null
        )

        // Widening the list to MediaSource lets the extractor source be inserted next to the
        // caption sources.
        val captionList = captions?.mapNotNull { createCaptionSource(it, dataSourceFactory) }?.toMutableList<MediaSource>()

        if (!captionList.isNullOrEmpty()) {
            // The main source goes first, so with a WebVTT caption and a SubRip caption the merge
            // gets [video, vtt, srt].
            captionList.add(0, mediaSource)
            return MergingMediaSource(*captionList.toTypedArray())
        } else {
            return mediaSource
        }
    }

    /**
     * Write data object to Parcel object
     *
     * @param parcel Parcel to write object to
     * @param flags  Parcel write flags
     */
    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        super.writeToParcel(parcel, flags)
        // A null captions list is written as a null typed list, and the Parcel constructor reads
        // that back as null.
        parcel?.writeTypedList(captions)
    }

    companion object CREATOR : Parcelable.Creator<ExtractorSource> {
        override fun createFromParcel(parcel: Parcel): ExtractorSource {
            return ExtractorSource(parcel)
        }

        override fun newArray(size: Int): Array<ExtractorSource?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Read Parcel object and set properties
     *
     * @param parcel Parcel object to read from
     */
    constructor(parcel: Parcel) : super(parcel) {
        // Reads captions after the superclass has consumed its own fields, matching the write
        // order in writeToParcel.
        captions = parcel.createTypedArrayList(Caption.CREATOR)
    }
}
