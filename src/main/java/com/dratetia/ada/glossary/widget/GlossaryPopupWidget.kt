package com.dratetia.ada.glossary.widget

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.text.SpannableStringBuilder
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.glossary.text.applySemanticSpan
import app.glossary.text.htmlToText
import com.dratetia.ada.glossary.R
import com.dratetia.ada.glossary.model.GlossaryContent
import com.dratetia.ada.glossary.model.GlossaryItem

/**
 * Pop-up card for one glossary term over the page: the term and its definition, in the colors of
 * the reader theme. With focusable set, a touch outside the card closes it.
 */
class GlossaryPopupWidget(private val context: Context, private val focusable: Boolean) {

    /**
     * Null until the first show and again after dismiss.
     */
    var popupWindow: PopupWindow? = null
        private set

    private var themeMode = 0

    fun setThemeMode(theme: Int) {
        themeMode = theme
    }

    /**
     * Shows the term centred on the activity's window, or with the given gravity and offsets.
     */
    fun show(activity: Activity, item: GlossaryItem, offsetX: Int?, offsetY: Int?, gravity: Int) {
        // Colors are read when the popup is shown, so setThemeMode affects only the next show.
        val (background, textColor) = colors()
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            setBackgroundColor(background)
        }
        val title = TextView(context).apply {
            setTypeface(typeface, Typeface.BOLD)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
            setTextColor(textColor)
            text = styled(item.title)
        }
        val definition = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setTextColor(textColor)
            setPadding(0, padding / 2, 0, 0)
            text = styled(item.definition)
        }
        content.addView(title)
        content.addView(definition)
        val scroll = ScrollView(context).apply { addView(content) }

        // 85% of the screen width: a 1080 px wide screen gives 918 px.
        val width = (context.resources.displayMetrics.widthPixels * 0.85f).toInt()
        // Any previous popup is closed first, so at most one is shown at a time.
        popupWindow?.dismiss()
        popupWindow = PopupWindow(scroll, width, ViewGroup.LayoutParams.WRAP_CONTENT, focusable).apply {
            // Outside touches close the popup only when focusable. Otherwise they reach the page
            // below.
            isOutsideTouchable = focusable
            // A background drawable is needed for outside touches to dismiss the popup on older
            // Android versions.
            setBackgroundDrawable(ColorDrawable(background))
            // A gravity of 0 means centred. Null offsets count as 0.
            showAtLocation(activity.window.decorView, if (gravity == 0) Gravity.CENTER else gravity, offsetX ?: 0, offsetY ?: 0)
        }
    }

    /** The pop-up plays no audio of its own, so there is nothing to pause. */
    fun pauseAudio() = Unit

    fun dismiss() {
        popupWindow?.dismiss()
        popupWindow = null
    }

    private fun styled(content: GlossaryContent?): CharSequence {
        val builder = SpannableStringBuilder(htmlToText(content?.content))
        // Semantic spans are laid over the plain text made from the HTML, so their offsets count
        // in that text.
        content?.semantics?.forEach { applySemanticSpan(it, builder) }
        return builder
    }

    /** Background and text color for the theme mode, as the glossary list uses them. */
    private fun colors(): Pair<Int, Int> = when (themeMode) {
        2 -> color(R.color.ada_glossary_reading_preferences_sepia_color) to color(R.color.ada_glossary_sub_title_sepia)
        // Modes 2 to 5 have their own pair. Any other value gets white with the title color.
        3 -> color(R.color.ada_glossary_reading_preferences_black_color) to color(R.color.white)
        4 -> color(R.color.ada_glossary_mojo_sepia_bg_color) to color(R.color.ada_glossary_mojo_sepia_text_color)
        5 -> color(R.color.ada_glossary_mojo_night_bg_color) to color(R.color.ada_glossary_mojo_night_text_color)
        else -> color(R.color.white) to color(R.color.glossaryTitleColor)
    }

    private fun color(id: Int) = ContextCompat.getColor(context, id)
}
