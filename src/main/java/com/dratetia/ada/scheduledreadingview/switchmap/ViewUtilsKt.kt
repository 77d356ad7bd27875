/*
 * Helpers for showing titles and date labels in views. HTML titles become Spanned text, and
 * semantic ranges then add superscript or subscript spans on top. TextView extensions switch
 * between active and inactive styling, and visibility helpers plus a dp-to-pixel conversion cover
 * layout. applyIfNotEmpty gates work on null or empty collections.
 */
package com.dratetia.ada.scheduledreadingview.switchmap

import android.content.res.Resources
import android.graphics.Typeface
import android.os.Build
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.SubscriptSpan
import android.text.style.SuperscriptSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat

import com.dratetia.ada.scheduledreadingview.R
import com.dratetia.ada.scheduledreadingview.model.ScriptPosition
import com.dratetia.ada.scheduledreadingview.model.Semantics

fun List<Semantics>?.buildSemanticSpannable(title: Spanned?): SpannableStringBuilder {
    val semantics = this
    val spannableContent = SpannableStringBuilder()
    // Semantics are applied only when a title exists, so a null title yields an empty builder even
    // if semantics were given.
    title?.let {
        spannableContent.append(it)
        semantics.applyIfNotEmpty {
            for (semantic in it) {
                // Each range indexes into the appended title, so charStart and charEnd must lie
                // within its length or setSpan throws.
                applySemantics(semantic, spannableContent)
            }
        }
    }
    return spannableContent
}

fun dpToPx(dp: Int): Int {
    // Uses the system display density and truncates the result. For example, 10 dp at density 2.75
    // gives 27.5, which is returned as 27.
    return (dp * Resources.getSystem().displayMetrics.density).toInt()
}

fun goneViews(vararg views: View) {
    for (view in views) {
        view.visibility = View.GONE
    }
}

@Suppress("DEPRECATION")
fun fromHtmlString(title: String?): Spanned? {
    // Null and empty input both return null rather than an empty Spanned.
    if (title.isNullOrEmpty()) return null
    // On API 24 and above the overload that takes a mode is used, and older releases fall back to
    // the deprecated single-argument form.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        return Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY)
    }
    return Html.fromHtml(title)
}

fun invisibleViews(vararg views: View) {
    for (view in views) {
        view.visibility = View.INVISIBLE
    }
}

fun applySemantics(semantics: Semantics, spannableContent: SpannableStringBuilder) {
    when (semantics.type) {
        ScriptPosition.SUPERSCRIPT -> {
            spannableContent.setSpan(
                SuperscriptSpan(), semantics.charStart, semantics.charEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        ScriptPosition.SUBSCRIPT -> {
            spannableContent.setSpan(
                SubscriptSpan(), semantics.charStart, semantics.charEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        else -> Unit //no-op
    }
}

fun TextView.setActiveDate(active: Boolean) {
    val textView = this
    if (active) {
        textView.setBackgroundResource(R.drawable.date_circle)
        textView.setTypeface(textView.typeface, Typeface.BOLD)
    } else {
        // Resource id 0 clears the background, and a null typeface with NORMAL resets to the
        // default font instead of restyling the current one.
        textView.setBackgroundResource(0)
        textView.setTypeface(null, Typeface.NORMAL)
    }
}

fun TextView.setActiveMonthDate(active: Boolean) {
    val textView = this
    if (active) {
        textView.setTextColor(
            ContextCompat.getColor(
                textView.context,
                R.color.ada_tvmonth_date_active_color
            )
        )
    } else {
        textView.setTextColor(
            ContextCompat.getColor(
                textView.context,
                R.color.ada_tvmonth_date_inactive_color
            )
        )
    }
}

fun TextView.setBoldText(isActive: Boolean) {
    val textView = this
    if (isActive) {
        textView.setTypeface(textView.typeface, Typeface.BOLD)
    } else {
        textView.setTypeface(null, Typeface.NORMAL)
    }
}

fun TextView.setTodayActive() {
    val textView = this
    textView.setTextColor(
        ContextCompat.getColor(
            textView.context,
            R.color.ada_tvtoday_text
        )
    )
    textView.isEnabled = true
    textView.alpha = 1F
}

fun TextView.setTodayInActive() {
    val textView = this
    textView.setTextColor(
        ContextCompat.getColor(
            textView.context,
            R.color.ada_tvtoday_text
        )
    )
    // Both today helpers set the same colour; they differ only in enabled state and in alpha, 1
    // versus 0.5.
    textView.alpha = 0.50F
    textView.isEnabled = false
}

fun showViews(vararg views: View) {
    for (view in views) {
        view.visibility = View.VISIBLE
    }
}

fun <E, T : Collection<E>> T?.applyIfNotEmpty(
    func: (T) -> Unit
) {
    // The block runs only for a non-null, non-empty collection; null and empty ones are skipped
    // silently.
    if (this != null && !isEmpty()) {
        func(this)
    }
}
