/*
 * TextView helpers that copy a TextForm's text and style onto a view and render HTML, with a
 * strikethrough tag handler, as spannable text; setHtmlTextOrHide builds on setHtmlText and then
 * sets visibility from the same input.
 */
package com.dratetia.aquila.common.extensions

import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.dratetia.aquila.common.ui.span.StrikethroughTagHandler
import com.dratetia.aquila.common.ui.widget.transition.TextForm

fun TextView.applyTextForm(textForm: TextForm) {
    text = textForm.text
    textSize = textForm.textSize
    setTextColor(textForm.textColor)
    val formTypeface = textForm.typeface
    if (formTypeface != null) {
        typeface = formTypeface
    } else {
        // Without a form typeface, the view keeps its current typeface and only the form's style
        // is applied.
        setTypeface(typeface, textForm.textStyle)
    }
}

infix fun TextView?.setHtmlText(html: String?) {
    this?.apply {
        setText(when {
            // Null or empty HTML clears the text instead of being parsed.
            TextUtils.isEmpty(html) -> ""
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, null, StrikethroughTagHandler())
            else -> Html.fromHtml(html, null, StrikethroughTagHandler())
        }, TextView.BufferType.SPANNABLE)
    }
}

infix fun TextView?.setHtmlTextOrHide(html: String?) {
    this?.apply {
        setHtmlText(html)
        visibility = if (TextUtils.isEmpty(html)) View.GONE else View.VISIBLE
    }
}
