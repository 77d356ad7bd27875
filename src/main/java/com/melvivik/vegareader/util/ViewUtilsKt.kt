/*
 * Small view helpers: HTML-to-Spanned parsing that picks the Html API by SDK level, plus bulk
 * visibility toggles.
 */
package com.melvivik.vegareader.util

import android.os.Build
import android.text.Html
import android.text.Spanned
import android.view.View

fun parseHtml(text: String?): Spanned? {
    return when {
        // Null or empty input yields null rather than an empty Spanned.
        text.isNullOrEmpty() -> null
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ->
            Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
        else -> {
            @Suppress("DEPRECATION")
            Html.fromHtml(text)
        }
    }
}

fun hide(vararg views: View) {
    views.forEach { it.visibility = View.GONE }
}

fun show(vararg views: View) {
    views.forEach { it.visibility = View.VISIBLE }
}
