/*
 * Describes a highlighted text range by string positions and offsets, MathML counts and lengths,
 * and selected resource ids, and is passed between Android components as a Parcelable.
 */
package com.dratetia.study.model.prep

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class HighlightedTextRange(
    val title: String? = null,
    val start: String? = null,
    val end: String? = null,
    val startOffset: String? = null,
    val endOffset: String? = null,
    val mathmlCount: Int = 0,
    val mathmlLength: Int = 0,
    val mathmlStartCount: Int = 0,
    val mathmlStartLength: Int = 0,
    val selectedResourceIds: ArrayList<String>? = null,
    val isFromWeb: Boolean = false,
    val isV2MathmlAnnotation: Boolean = false
) : Parcelable
