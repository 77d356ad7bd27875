/*
 * Flattens an AudioPlaylist tree into one ordered list of Track objects and reports the title of
 * the source that lastTrackEnded points at; nextSpeed gives the order in which playback rates
 * cycle. Each chapter is walked depth first: its own urls, then for each module the module's urls
 * followed by each of its items' urls. A single 1-based counter numbers every track across the
 * whole playlist, while the number after '::' in a track id restarts at zero for each chapter,
 * module or item.
 */
package com.dratetia.aquila.media.audio

import android.net.Uri
import android.util.Pair
import com.dratetia.aquila.common.format.UrlNormalizer
import com.dratetia.aquila.media.PlaybackSpeed
import com.dratetia.aquila.media.audio.data.AudioPlaylist
import java.util.LinkedList

open class PlaylistTracks {
    companion object Factory {

        /**
         * Returns the list paired with trackTitle, which stays null when lastTrackEnded is null or
         * matches no source that has at least one url. Throws if playlist.chapters or any item's
         * urls is null; null chapter or module urls and null items are skipped. Example: chapter
         * c1 with two urls and module m1 with one url give c1::0 as #1, c1::1 as #2 and m1::0 as
         * #3.
         */
        fun buildTrackList(
            playlist: AudioPlaylist,
            lastTrackEnded:String? =null
        ): Pair<LinkedList<Track>, String?> {
            var itemCount = 1
            val list = LinkedList<Track>()
            var trackTitle: String? = null
            val globalHeaders = playlist.requestHeadersForAllTracks
            playlist.chapters!!.forEach { chapter ->
                val chapterTitle = chapter.title
                chapter.urls?.let { urls ->
                    var chapterItemIndex = 0
                    for (url in urls) {
                        // This is a substring test, repeated for every url, so the last matching
                        // source in traversal order sets the title. For example, "m1::0" matches
                        // module m1 and also any source whose id is contained in that string.
                        if (lastTrackEnded != null && lastTrackEnded.contains(chapter.id)) {
                            trackTitle = chapterTitle
                        }

                        // A chapter track uses the chapter title in both title positions. Headers
                        // fall back to the playlist-wide set only when the chapter has none of its
                        // own.
                        list.add(
                            Track.createWithExtras(
                                "${chapter.id}::${chapterItemIndex++}",
                                itemCount++,
                                chapter.id,
                                chapterTitle,
                                chapterTitle,
                                Uri.parse(
                                    UrlNormalizer.normalizeUrl(url)
                                ),
                                chapter.requestHeaders ?: globalHeaders
                            )
                        )
                    }
                }
                chapter.modules?.forEach { module ->
                    val moduleTitle = module.title
                    module.urls?.let { urls ->
                        var itemIndex = 0
                        for (moduleUrl in urls) {
                            if (lastTrackEnded != null && lastTrackEnded.contains(module.id)) {
                                trackTitle = moduleTitle
                            }

                            list.add(
                                Track.createWithExtras(
                                    "${module.id}::${itemIndex++}",
                                    itemCount++,
                                    module.id,
                                    moduleTitle,
                                    chapterTitle,
                                    Uri.parse(
                                        UrlNormalizer.normalizeUrl(moduleUrl)
                                    ),
                                    module.requestHeaders ?: globalHeaders
                                )
                            )
                        }
                    }
                    module.items?.let { items ->
                        if (!items.isNullOrEmpty()) {
                            var index = 0
                            // index follows item's position in module.items, so
                            // module.items[index] below is the same object as item.
                            for (item in module.items) {
                                var itemIndex = 0
                               item.urls!!.forEach {
                                   val itemTitle = module.items[index].title
                                   val itemHeaders =module.items[index].requestHeaders?:globalHeaders

                                   if (lastTrackEnded != null && lastTrackEnded.contains(module.items[index].id)) {
                                       trackTitle = itemTitle
                                   }
                                   // An item track gets the item's id in its track id but the
                                   // module's id as the third argument, and it takes the chapter
                                   // title as its parent title.
                                   list.add(
                                       Track.createWithExtras(
                                           "${item.id}::${itemIndex++}",
                                           itemCount++,
                                               module.id,
                                           itemTitle,
                                           chapterTitle,
                                           Uri.parse(
                                               UrlNormalizer.normalizeUrl(it)
                                           ),
                                           itemHeaders
                                       )
                                   )
                               }
                                index++
                            }
                        }
                    }
                }
            }
            return Pair(list,trackTitle)

        }

        /**
         * The when is exhaustive, so adding a PlaybackSpeed entry will not compile until it has a
         * branch here. Seven steps return to the start: NORMAL, 1.25x, 1.5x, 2x, 3x, 0.5x, 0.75x,
         * then NORMAL again.
         */
        fun nextSpeed(currentPlaybackSpeed: PlaybackSpeed):PlaybackSpeed{
            return when(currentPlaybackSpeed){
                PlaybackSpeed.NORMAL -> PlaybackSpeed.CUSTOM_1_25x
                PlaybackSpeed.CUSTOM_1_25x-> PlaybackSpeed.CUSTOM_1_5x
                PlaybackSpeed.CUSTOM_1_5x-> PlaybackSpeed.DOUBLE
                PlaybackSpeed.DOUBLE-> PlaybackSpeed.TRIPLE
                PlaybackSpeed.TRIPLE-> PlaybackSpeed.HALF
                PlaybackSpeed.HALF-> PlaybackSpeed.CUSTOM_0_75x
                PlaybackSpeed.CUSTOM_0_75x-> PlaybackSpeed.NORMAL
            }
        }
    }
}
