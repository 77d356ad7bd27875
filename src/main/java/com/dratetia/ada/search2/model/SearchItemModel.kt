/*
 * Models every row a search screen can list: scored results (pages, chapters, content, notes,
 * glossary terms, figures, videos, interactive items), layout rows (section headers, view-all
 * links, carousels), and state markers (welcome, empty, network, error). Each row has an id, and
 * ranked results also carry a score, while layout and state rows fall back to 0. A nested Color
 * type holds ARGB highlight values, and getNoteColor turns a colour name string into one of them.
 */
package com.dratetia.ada.search2.model

import android.os.Parcel
import android.os.Parcelable
import com.dratetia.ada.search2.ui.CarouselType
import com.dratetia.ada.search2.ui.SearchSection
import kotlinx.android.parcel.Parcelize

/**
 * id and score are open so each subclass can redeclare them as its own constructor properties;
 * rows that pass no score get 0f.
 */
sealed class SearchItemModel(
        open val id: String,
        open val score: Float = 0f
) {
    data class Page(
            override val id: String,
            override val score: Float,
            val uuid: String,
            val pageUrn: String,
            val pageUrl: String,
            val title: String,
            val pageNumber: Int,
            val formattedTitle: String
    ) : SearchItemModel(id, score)

    data class Chapter(
            override val id: String,
            override val score: Float,
            val uuid: String,
            val pageUrn: String,
            val chapterUrn: String,
            val pageUrl: String,
            val title: String,
            val chapterNumber: Int,
            val content: String
    ) : SearchItemModel(id, score)

    data class Content(
            override val id: String,
            override val score: Float,
            val uuid: String,
            val pageNumber: Int,
            val pageUrn: String,
            val pageUrl: String,
            val title: String,
            val content: String,
            val note: String,
            val highlight: String,
            val color: String,
            val tags: List<String>,
            val type: String,
            val annotationType: String? = null,
            val annotationId: String? = null
    ) : SearchItemModel(id, score)

    data class Note(
            override val id: String,
            override val score: Float,
            val uuid: String,
            val annotationId: String,
            val annotationType: String,
            val pageUrn: String,
            val title: String,
            val note: String,
            val highlight: String,
            val color: String,
            val tags: List<String>
    ) : SearchItemModel(id, score)

    data class Glossary(
            override val id: String,
            override val score: Float,
            val itemId: String,
            val glossaryUrn: String,
            val glossaryUrl: String,
            val uuid: String,
            val term: String,
            val definition: String,
            val content: String
    ) : SearchItemModel(id, score)

    /**
     * History rows carry only a keyword and inherit the default score of 0f.
     */
    data class History(
            override val id: String,
            val keyword: String
    ) : SearchItemModel(id)

    data class Empty(override val id: String) : SearchItemModel(id)

    /**
     * Only id and title are required; type may be null, count starts at 0 and both flags start
     * false.
     */
    data class SectionHeader(
            override val id: String,
            val type: SearchSection? = null,
            val title: String,
            val count: Int = 0,
            val showCount: Boolean = false,
            val enableOption: Boolean = false
    ) : SearchItemModel(id)

    data class ViewAll(
            override val id: String,
            val label: String,
            val type: SearchSection
    ) : SearchItemModel(id)

    data class Figure(
            override val id: String,
            override val score: Float,
            val uuid: String,
            val pageUrn: String,
            val pageUrl: String,
            val title: String,
            val src: String
    ) : SearchItemModel(id, score)

    data class Video(
            override val id: String,
            override val score: Float,
            val uuid: String,
            val pageUrn: String,
            val pageUrl: String,
            val title: String,
            val src: String,
            val thumbnailSrc: String
    ) : SearchItemModel(id, score)

    /**
     * items is typed as the base class, so a carousel can hold any row kind, including another
     * carousel.
     */
    data class Carousel(
            override val id: String,
            val type: CarouselType,
            val items: List<SearchItemModel>
    ) : SearchItemModel(id)

    /**
     * Unlike the other rows, several fields here are var, so they can change after creation;
     * because this is a data class, changing them also changes equals and hashCode.
     */
    data class Interactive(
            override val id: String,
            override val score: Float,
            val uuid: String,
            val pageNumber: Int,
            val title: String,
            val label: String,
            val pageUrn: String,
            val src: String,
            val figureType: String,
            val uri: String,
            var contentUrn : String,
            var versionUrn : String,
            var provider : String,
            var vendor : String,
            var width : String,
            var height : String,
            var contentUri : String,
            var mobileReady : String,
            val href: String
    ) : SearchItemModel(id, score)


    /**
     * A single shared instance with a fixed id, so equality checks match it directly.
     */
    object Welcome : SearchItemModel("welcome")

    sealed class Color(open val color: Int) : Parcelable {
        @Parcelize
        object Blue : Color(0xFFCCF5FD.toInt())
        @Parcelize
        object Green : Color(0xFF9DE4CD.toInt())
        @Parcelize
        object Yellow : Color(0xFFFFCB4E.toInt())
        @Parcelize
        object Pink : Color(0xFFFFADBE.toInt())
        // Holds any ARGB value that the preset objects do not cover.
        @Parcelize
        data class Custom(override val color: Int) : Color(color)
        // Alpha is 0, so this is fully transparent; getNoteColor returns it for any name it does
        // not recognise.
        @Parcelize
        object None : Color(0x00000000.toInt())
    }

    /**
     * Both state markers are objects, so each is one instance and can be told apart by identity
     * even though their ids are equal.
     */
    object NetworkState : SearchItemModel("")
    object ErrorState : SearchItemModel("")

    // Maps a note colour name (case-insensitive) to its ARGB value.
    fun getNoteColor(color: String? = null): Int {
        /**
         * Null and "" go straight to None; in the else branch, the isNullOrEmpty contract
         * smart-casts color to non-null.
         */
        return if (color.isNullOrEmpty()) {
            Color.None.color
        } else {
            when {
                // Branches are tried in order, so "GREEN" skips Pink and returns Green.color; a
                // name that matches no branch, such as COLOR_TRANSPARENT, falls through to None.
                color.equals(COLOR_PINK, true) -> Color.Pink.color
                color.equals(COLOR_GREEN, true) -> Color.Green.color
                color.equals(COLOR_YELLOW, true) -> Color.Yellow.color
                color.equals(COLOR_BLUE, true) -> Color.Blue.color
                else -> Color.None.color
            }
        }
    }

    /**
     * These are the names getNoteColor compares against; COLOR_TRANSPARENT has no branch of its
     * own and reaches None through the fallback.
     */
    companion object {
        const val COLOR_TRANSPARENT = "Nocolor"
        const val COLOR_PINK = "Pink"
        const val COLOR_GREEN = "Green"
        const val COLOR_YELLOW = "Yellow"
        const val COLOR_BLUE = "Blue"
    }
}
