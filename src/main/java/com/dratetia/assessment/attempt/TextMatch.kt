package com.dratetia.assessment.attempt

import android.text.Spannable

/**
 * A class to encapsulate information about a match in a text.
 */
class TextMatch(
    var title: String?,
    val subtitle: String?,
    var description: String?,
    val text: Spannable?,
    val startIndex: Int,
    val endIndex: Int,
    val tag: String?,
    val rank: Int,
    val offset: Int,
    val length: Int
) {
    /** The label of the text match. */
    var label: String? = null
}
