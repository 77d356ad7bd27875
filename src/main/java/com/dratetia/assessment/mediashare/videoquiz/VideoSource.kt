/*
 * Describes one playable video by an id, a title, a URI and start, current and end positions,
 * which concrete subclasses turn into an ExoPlayer MediaSource through createMediaSource with a
 * supplied DataSource.Factory. Being Parcelable, the parcel constructor reads the six fields back
 * in the order writeToParcel writes them. Only the value constructor normalizes positions; the
 * parcel constructor takes stored values as they are.
 */
package com.dratetia.assessment.mediashare.videoquiz

import android.content.Context
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.dratetia.assessment.mediashare.videoquiz.data.Content

abstract class VideoSource : Parcelable {

    private val sourceId: String?
    val title: Content?
    val uri: Uri?
    private val startPosition: Long
    val position: Long
    val endPosition: Long

    constructor(
        sourceId: String,
        title: Content,
        sourceUri: Uri,
        startPosition: Long,
        position: Long,
        endPosition: Long
    ) {
        this.sourceId = sourceId
        this.title = title
        uri = sourceUri
        // Negative values other than C.TIME_UNSET are normalized to C.TIME_UNSET
        this.startPosition = if (startPosition < 0 && startPosition != C.TIME_UNSET)
            C.TIME_UNSET
        else
            startPosition
        // Position is clamped at zero, so -500 becomes 0 while 1200 stays 1200.
        this.position = Math.max(0, position)
        // End follows the start rule, so -1 becomes C.TIME_UNSET while 0 and 3000 are kept.
        this.endPosition = if (endPosition < 0 && endPosition != C.TIME_UNSET)
            C.TIME_UNSET
        else
            endPosition
    }

    /**
     * Only subclasses can call this constructor, since the class is abstract.
     */
    constructor(parcel: Parcel) {
        sourceId = parcel.readString()
        title = parcel.readParcelable(Content::class.java.classLoader)
        uri = parcel.readParcelable(Uri::class.java.classLoader)
        startPosition = parcel.readLong()
        position = parcel.readLong()
        endPosition = parcel.readLong()
    }

    abstract fun createMediaSource(
        context: Context,
        factory: DataSource.Factory
    ): MediaSource

    override fun toString(): String {
        return "VideoSource { src: $uri }"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        // A null parcel writes nothing.
        if (parcel != null) with(parcel) {
            writeString(sourceId)
            writeParcelable(title, flags)
            writeParcelable(uri, flags)
            writeLong(startPosition)
            writeLong(position)
            writeLong(endPosition)
        }
    }

}
