/*
 * Extension functions that turn glossary responses, media children and basket item trees into the
 * models the reader shows. They also parse durations and semantic tag names.
 */
package com.melvivik.vegareader.utils

import android.webkit.MimeTypeMap
import com.melvivik.android.vegareader.model.Children
import com.melvivik.android.vegareader.model.InteractiveElement
import com.melvivik.vegareader.expandablelistview.model.ExpandableItem
import com.melvivik.vegareader.studytools.model.GlossaryResponse
import com.dratetia.ada.glossary.model.GlossaryContent
import com.dratetia.ada.glossary.model.GlossaryMathMl
import com.dratetia.ada.glossary.model.Semantics
import com.dratetia.ada.glossary.model.SemanticsType

fun GlossaryResponse.Mathml?.toGlossaryMathMl(): GlossaryMathMl? {
    return if (null == this) {
        null
    } else {
        // Missing fallback image data becomes an empty path and zero sizes.
        GlossaryMathMl(
                fallbackImage?.path ?: "",
                charAt ?: 0,
                fallbackImage?.width ?: 0,
                fallbackImage?.height ?: 0
        )
    }
}

fun List<GlossaryResponse.Mathml>?.toGlossaryMathMlList(): List<GlossaryMathMl>? {
    // A null or empty input gives null, not an empty list, so callers must handle null.
    return if (null == this || this.isEmpty()) {
        null
    } else {
        val list = mutableListOf<GlossaryMathMl>()
        this.forEach { mathml -> mathml.toGlossaryMathMl()?.also { list.add(it) } }
        list
    }
}

fun GlossaryResponse.TextSemantic?.toSemantics(): Semantics? {
    return if (null == this) {
        null
    } else {
        val charStart: Int = this.charStart ?: 0
        // One is added to charEnd, so charStart 3 and charEnd 7 give Semantics(3, 8). A null
        // charEnd gives 0, not 1.
        Semantics(charStart, this.charEnd?.plus(1) ?: 0, type.toSemanticsType())
    }
}

fun List<GlossaryResponse.TextSemantic>?.toSemanticsList(): List<Semantics>? {
    return if (null == this || this.isEmpty()) {
        null
    } else {
        val list = mutableListOf<Semantics>()
        this.forEach { semantics -> semantics.toSemantics()?.also { list.add(it) } }
        list
    }
}

fun GlossaryResponse.GlossaryDefinition.toGlossaryContent(): GlossaryContent {
    return GlossaryContent(
            text,
            mathml.toGlossaryMathMlList(),
            textSemantics.toSemanticsList()
    )
}

/**
 * Delegates to MimeTypeMap, which reads the extension from the URL text.
 */
fun String?.getFileExtension(): String? = MimeTypeMap.getFileExtensionFromUrl(this)

fun String?.parseDurationMillis(): Int {
    val DEFAULT_DURATION = 15 * 60 * 1000
    val SLIDE_DURATION = 10 * 1000
    // Null or empty input gives 15 minutes, which is 900000 ms. "4" gives 40000 ms, and text that
    // is not a number makes toInt throw NumberFormatException.
    return if (null == this || this.isEmpty()) DEFAULT_DURATION else this.toInt() * SLIDE_DURATION
}

fun Children.toInteractiveElement(): InteractiveElement {
    val ie = InteractiveElement()

    // A null or unlisted mediaType falls through to EXTERNAL_LINKS.
    ie.customBasketType = when (mediaType) {
        "H264_TYPE", "VIDEO" -> {
            com.melvivik.android.vegareader.model.CustomBasketType.VIDEO
        }
        "FACELESSAUDIO_TYPE", "AUDIO_TYPE" -> {
            com.melvivik.android.vegareader.model.CustomBasketType.AUDIO
        }
        "IMAGE_TYPE" -> {
            com.melvivik.android.vegareader.model.CustomBasketType.IMAGE
        }
        "PAGE_TYPE" -> {
            com.melvivik.android.vegareader.model.CustomBasketType.INTERNAL_LINKS
        }
        else -> {
            com.melvivik.android.vegareader.model.CustomBasketType.EXTERNAL_LINKS
        }
    }
    // Missing uri and title become empty strings.
    ie.urn = uri ?: ""
    ie.highlightText = title ?: ""
    return ie
}

fun String?.toSemanticsType(): SemanticsType {
    // A null or unrecognised tag maps to STRONG.
    return when (this) {
        AppSettings.emphasisTag -> SemanticsType.ITALIC
        AppSettings.superscriptTag -> SemanticsType.SUPERSCRIPT
        AppSettings.subscriptTag -> SemanticsType.SUBSCRIPT
        AppSettings.supersededTag -> SemanticsType.STRIKETHROUGH
        AppSettings.citeTag -> SemanticsType.UNDERLINE
        else -> SemanticsType.STRONG
    }
}

fun String.isGlossaryOrFootNote(): Boolean {
    // Matching ignores case.
    return this.toString().equals("glossary", true) || this.toString().equals("footnotes", true)
}

/**
 * Flattens the tree to a depth of up to three levels below the top list. An item whose sublist is
 * null is added itself, while an empty sublist adds nothing. For example, a parent with a null
 * sublist is kept, but a parent whose sublist is empty vanishes.
 */
fun List<ExpandableItem>?.flattenBasketItems(): List<ExpandableItem> {
    val items: MutableList<ExpandableItem> = ArrayList()
    this?.forEach {
        it.expandableSubItemList?.forEach {
            it.expandableSubItemList?.forEach {
                it.expandableSubItemList?.forEach {
                    items += it
                } ?: run {
                    items += it
                }
            } ?: run {
                items += it
            }
        } ?: run {
            items += it
        }
    }
    return items
}
