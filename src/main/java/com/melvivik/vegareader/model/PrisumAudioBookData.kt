/*
 * Turns a book table of contents into an AudioPlaylist for the audio player. prisumToAudioPlayList
 * walks chapters, then modules, then module children, and keeps only nodes that carry a non-empty
 * audio URL. addItemDetails collects the innermost items. A parent's own audio is placed at index
 * 0, ahead of its children. The playlist also carries a header map holding a token from
 * SyncManager.setHeaderData.
 */
package com.melvivik.vegareader.model

import com.melvivik.android.vegareader.model.BookToc
import com.melvivik.android.vegareader.model.Children
import com.melvivik.vegareader.sync.SyncManager
import com.dratetia.aquila.media.audio.data.AudioPlaylist
import com.dratetia.aquila.media.audio.data.Chapter
import com.dratetia.aquila.media.audio.data.Item
import com.dratetia.aquila.media.audio.data.Module

object PrisumAudioBookData {

    /**
     * Appends to the list it is given and returns that same list. Children whose audio is null or
     * empty are skipped. A missing id or title becomes an empty string.
     */
    private fun addItemDetails(children: List<Children>, itemList: MutableList<Item>): List<Item> {
        children.forEach {
            it.audio?.let { audioUrl ->
                if (audioUrl.isNotEmpty()) {
                    val item = Item(it.id
                            ?: "", it.title ?: "", it.audio)
                    itemList.add(item)
                }
            }
        }
        return itemList
    }

    private fun getRequestHeader(indexId: String?): Map<String, String> {
        // A null indexId is passed to setHeaderData as an empty string.
        return mapOf("etext-cdn-token" to SyncManager.setHeaderData(indexId ?: ""))
    }

    fun prisumToAudioPlayList(bookToc: BookToc?, contentModel: Int, indexId: String): AudioPlaylist {
        val chapterList = ArrayList<Chapter>()
        // content models 11 and 14 keep their chapters in the slates
        val contentList =
                when (contentModel) {
                    11, 14 -> bookToc?.slates
                    else -> bookToc?.children
                }

        contentList?.forEach {
            val moduleList = ArrayList<Module>()
            it.children?.forEach { module ->
                val itemList = ArrayList<Item>()
                if (!module.children.isNullOrEmpty()) {
                    addItemDetails(module.children!!, itemList)
                }
                // A module keeps its item list only when at least one child has audio. Its own
                // audio, if present, is then put first: children A and B with module audio M give
                // [M, A, B].
                if (itemList.isNotEmpty()) {
                    //add module audio items
                    // it is add the file at index zero.
                    module.audio?.let { audioUrl ->
                        if (audioUrl.isNotEmpty()) {
                            val item = Item(module.id
                                    ?: "", module.title ?: "", module.audio)
                            itemList.add(0, item)
                        }
                    }
                    val audioModule = Module(module.id ?: "", module.title ?: "", null, null, itemList)
                    moduleList.add(audioModule)
                } else {
                    //Add Module Audio which doesn't have Item
                    module.audio?.let { audioUrl ->
                        if (audioUrl.isNotEmpty()) {
                            // A module with no playable children survives only if it has its own
                            // audio, built from that URL alone. Otherwise it is dropped.
                            val audioModule = Module(module.id
                                    ?: "", module.title ?: "", module.audio)
                            moduleList.add(audioModule)
                        }
                    }
                }
            }
            // Chapters follow the same rule one level up. With modules, the chapter's own audio
            // becomes a Module at index 0. Without modules, a chapter is kept only when it has its
            // own audio.
            if (moduleList.isNotEmpty()) {
                if (it.audio != null && !it.audio!!.isEmpty()) {
                    // add chapter audios items
                    val audioModule = Module(it.id
                            ?: "", it.title ?: "", it.audio)
                    moduleList.add(0, audioModule)
                }

                val chapterAudio = Chapter(it.id
                        ?: "", it.title ?: "", null, null, moduleList)
                chapterList.add(chapterAudio)
            } else {
                if (it.audio != null && !it.audio!!.isEmpty()) {
                    val chapter = Chapter(it.id
                            ?: "", it.title ?: "", it.audio)
                    chapterList.add(chapter)
                }
            }


        }
        // The playlist title is the first kept chapter's title. If no node in the TOC has audio,
        // the chapter list is empty and the title is "".
        return AudioPlaylist(indexId, if (chapterList.size > 0) chapterList[0].title else "", chapterList, getRequestHeader(indexId))
    }

}
