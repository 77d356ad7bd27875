package com.dratetia.aquila.common.text

import android.widget.TextView
import com.dratetia.aquila.common.extensions.setHtmlText as setHtml

/**
 * Static entry points for Java callers to the html text extensions.
 */
object HtmlTextUtils {
    @JvmStatic
    fun setHtmlText(textView: TextView?, html: String?) {
        textView setHtml html
    }

    @JvmStatic
    fun setHtmlLabel(label: TextView?, html: String?) {
        label setHtml html
    }
}
