/*
 * Turns an HTML string into plain text by parsing it and dropping the markup, with custom tag
 * handling.
 */
package com.dratetia.altair.sdk.extensions

import android.os.Build
import android.text.Html
import com.dratetia.altair.sdk.util.HtmlTagHandler

fun String.removeHtmlTags(): String {
    // From API 24 the mode flag is required; legacy mode keeps the older overload's block spacing.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY, null, HtmlTagHandler()).toString()
    else
        Html.fromHtml(this, null, HtmlTagHandler()).toString()
}
