/*
 * View helpers: hide and show set visibility on any number of views, and toSpanned parses HTML
 * into styled text.
 */
package com.melvivik.vegareader.recentview.util

import android.os.Build
import android.text.Html
import android.text.Spanned
import android.view.View

fun hide(vararg views: View) {
    for (view in views) view.visibility = View.GONE
}

fun show(vararg views: View) {
    for (view in views) view.visibility = View.VISIBLE
}

/**
 * Null or empty input yields null, not an empty Spanned. API 24 and up pass the legacy mode flag;
 * older versions use the one-argument call.
 */
fun toSpanned(source: String?) : Spanned? {
    if (source == null || source.isEmpty()) {
        return null
    }
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY)
    } else {
        Html.fromHtml(source)
    }
}
