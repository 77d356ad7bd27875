package com.dratetia.aquila.common.format

import android.os.Build
import android.text.Html
import android.text.Spanned

internal class HtmlFormatter {
    companion object {
        /**
         * Return a [Spanned] object from an HTML string with API level checks.
         */
        @Suppress("deprecation")
        fun fromHtml(title: String): Spanned {
            return when {
                // From N on, the flagged call is used; legacy mode keeps block elements separated
                // by blank lines as the older call did.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> {
                    Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY)
                }
                else -> {
                    Html.fromHtml(title)
                }
            }
        }
    }
}
