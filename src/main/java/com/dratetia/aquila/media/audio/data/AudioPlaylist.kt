/*
 * Holds a playlist as a tree of chapters, plus request headers shared by all tracks, and copies
 * itself through an Android Parcel. writeToParcel and AudioPlaylistCreator.createFromParcel must
 * follow the same field order: id, title, a flagged chapter list whose entries use Chapter's own
 * parcel code, then a flagged header map. Because chapters are nested, any change to Chapter's
 * parcel layout also changes this one. The count properties walk the whole tree again on every
 * read.
 */
package com.dratetia.aquila.media.audio.data

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class AudioPlaylist(
    val id: String,
    val title: String,
    val chapters: List<Chapter>? = null,
    val requestHeadersForAllTracks: Map<String, String>? = null
) : Parcelable {

    class AudioPlaylistCreator : Parcelable.Creator<AudioPlaylist> {
        override fun createFromParcel(`in`: Parcel): AudioPlaylist {
            val id = `in`.readString()
            val title = `in`.readString()
            var chapters: MutableList<Chapter>? = null
            // A zero flag means chapters was null when written. A one is followed by the count, so
            // an empty list and null stay distinct after the round trip.
            if (`in`.readInt() != 0) {
                val chaptersSize = `in`.readInt()
                chapters = ArrayList(chaptersSize)
                for (i in 0 until chaptersSize) {
                    val chapter = Chapter.CREATOR.createFromParcel(`in`)
                    chapters.add(chapter)
                }
            }
            var requestHeadersForAllTracks: MutableMap<String, String>? = null
            if (`in`.readInt() != 0) {
                val requestHeadersForAllTracksSize = `in`.readInt()
                // LinkedHashMap keeps the headers in the order they were written.
                requestHeadersForAllTracks = LinkedHashMap(requestHeadersForAllTracksSize)
                for (i in 0 until requestHeadersForAllTracksSize) {
                    val key = `in`.readString()
                    val value = `in`.readString()
                    requestHeadersForAllTracks[key] = value
                }
            }
            return AudioPlaylist(id, title, chapters, requestHeadersForAllTracks)
        }

        override fun newArray(size: Int): Array<AudioPlaylist?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.id)
        parcel.writeString(this.title)

        if (chapters != null) {
            parcel.writeInt(1)
            parcel.writeInt(chapters.size)
            chapters.onEach { chapter ->
                chapter.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }

        if (requestHeadersForAllTracks != null) {
            parcel.writeInt(1)
            parcel.writeInt(requestHeadersForAllTracks.size)
            requestHeadersForAllTracks.onEach { mediaItemKeySet ->
                parcel.writeString(mediaItemKeySet.key)
                parcel.writeString(mediaItemKeySet.value)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    val chapterCount: Int
        get() {
            return this.chapters?.size ?: 0
        }

    /**
     * Sums Chapter.moduleCount over all chapters. If chapters is null or empty, the result is 0.
     */
    val totalModuleCount: Int
        get() {
            var moduleCount = 0
            if (chapterCount > 0) {
                this.chapters?.onEach { chapter -> moduleCount += chapter.moduleCount }
            }
            return moduleCount
        }

    /**
     * Counts url entries at every level: each chapter's own urls plus Chapter.itemCount, which
     * adds module urls and item urls. Example: a chapter with 2 urls and one module holding 1 url
     * and two items of 3 urls each gives 2 + 1 + 6 = 9.
     */
    val totalItemCount: Int
        get() {
            var itemCount = 0
            if (chapterCount > 0) {
                this.chapters?.onEach { chapter ->
                    val urls = chapter.urls
                    if (!urls.isNullOrEmpty()) {
                        itemCount += urls.size
                    }

                    itemCount += chapter.itemCount
                }
            }
            return itemCount
        }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AudioPlaylist> = AudioPlaylistCreator()
    }
}
