/*
 * Converts audio book media references into an AudioPlaylist of chapters, modules and items, using
 * the book's table of contents to turn page URIs into display titles. findPageTitle matches a URI
 * against the audio book pages first and the slate pages second. With no table of contents, it
 * falls back to "Page " plus the URI. toAudioPlayList has two layouts. For flavour 11 it builds
 * one module per page, sorted by numeric page id, each holding one titled item. For any other
 * flavour it builds one module per page, named after its chapter, with one item per media URL.
 */
@file:JvmName("AudioBookDataKt")

package com.melvivik.vegareader.model

import com.melvivik.android.gutenberg.model.Page
import com.melvivik.android.vegareader.model.BookToc
import com.dratetia.aquila.media.audio.data.AudioPlaylist
import com.dratetia.aquila.media.audio.data.Chapter
import com.dratetia.aquila.media.audio.data.Item

fun findPageTitle(
    title: String,
    toc: BookToc?,
    isItemLevel: Boolean
): String {
    if (toc != null) {
        val pages = arrayListOf<Page>()
        // Every audio book page whose URI equals the title, ignoring case, is collected, so
        // duplicates are kept.
        toc.getAudioBookPages().forEach {
            if (it.uri.equals(title, ignoreCase = true)) {
                pages.add(it)
            }
        }
        if (pages.isEmpty()) {
            return "Page " + toc.getSlatesPages().firstOrNull {
                it.uri.equals(title, ignoreCase = true)
            }?.title
        }
        // When several pages share a URI, an item gets the last one's title and a module gets the
        // first one's.
        return if (isItemLevel) {
            pages.last().title
        } else {
            pages.first().title
        }
    } else {
        return "Page $title"
    }
}

fun AudioBookData.toAudioPlayList(
    toc: BookToc?,
    flavour: Int
): AudioPlaylist {
    val playListData = mutableListOf<Chapter>()
    if (flavour == 11) {
        // A 1-based position appended to the chapter id, so chapters become "id_1", "id_2" and
        // stay distinct even when chapterIds repeat.
        var counter = 0
        this.mediaRef.forEach { mediaRef ->
            counter++
            val itemList = mutableListOf<com.dratetia.aquila.media.audio.data.Module>()
            mediaRef.pageData.forEach { pageData ->
                val module = com.dratetia.aquila.media.audio.data.Module(
                    id = pageData.pageId,
                    title = pageData.pageUrl,
                    items = arrayListOf(
                        Item(
                            id = pageData.pageId,
                            title = pageData.title ?: pageData.pageUrl,
                            urls = pageData.mediaUrls
                        )
                    )
                )
                itemList.add(module)
            }

            // Sorting is by the numeric value of the id, so "2" comes before "10". Any exception,
            // such as a non-numeric id, is swallowed and building carries on.
            try {
                itemList.sortBy { it.id.toInt() }
            } catch (e: Exception) {
            }
            val slateData = mutableListOf<com.dratetia.aquila.media.audio.data.Module>()

            itemList.forEach { item ->
                val sampleItem = mutableListOf<Item>()
                // Only each module's first item is kept, retitled by the item-level lookup with
                // its URLs unchanged.
                item.items?.get(0)?.let {
                    sampleItem.add(
                        Item(
                            id = it.id,
                            title = findPageTitle(item.title, toc, true),
                            urls = it.urls
                        )
                    )
                }
                val slate = com.dratetia.aquila.media.audio.data.Module(
                    id = item.id,
                    title = findPageTitle(item.title, toc, false),
                    items = sampleItem
                )
                slateData.add(slate)
            }
            val pageList = Chapter(
                id = mediaRef.chapterId.plus("_").plus("$counter"),
                title = mediaRef.chapter,
                modules = slateData
            )
            playListData.add(pageList)
        }
    } else {
        // In this layout a module's id and title come from its chapter, not its page, so all
        // modules in one chapter share the same id.
        this.mediaRef.forEach { mediaRef ->
            val itemList = mutableListOf<com.dratetia.aquila.media.audio.data.Module>()
            mediaRef.pageData.forEach { pageData ->
                val audioUrls = mutableListOf<Item>()
                // One item is added per media URL, each item holding only its own URL.
                pageData.mediaUrls.forEach { itx ->
                    audioUrls.add(
                        Item(
                            id = pageData.pageId,
                            title = pageData.title ?: "",
                            urls = arrayListOf(itx)
                        )
                    )
                }

                val module = com.dratetia.aquila.media.audio.data.Module(
                    id = mediaRef.chapterId,
                    title = mediaRef.chapter,
                    items = audioUrls
                )
                itemList.add(module)
            }
            val pageList = Chapter(
                id = mediaRef.chapterId,
                title = mediaRef.chapter,
                modules = itemList
            )
            playListData.add(pageList)
        }
    }

    // The playlist is titled after its first chapter, so an empty mediaRef list throws an index
    // error here.
    return AudioPlaylist(
        id = indexId,
        title = playListData[0].title,
        chapters = playListData
    )
}
