/*
 * Pairs a chapter id with its title; toString prints both.
 */
package com.dratetia.aquila.quickview.model

data class ChapterInfo(
        val chapterId:String,
        val title:String) {
    override fun toString() = "ChapterInfo(id=$chapterId, title=$title)"
}
