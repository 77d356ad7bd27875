/*
 * A popover label that shows a chapter name and an elapsed time above a pointer image. Setting
 * theme restyles the background, pointer and text colors at once, and init applies the default
 * LIGHT look. Callers supply both texts as ready-made strings.
 */
package com.dratetia.aquila.media.audio.ui.widget.mojo

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.PlayerTheme

class MojoVerticalSeekBarPopover @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {

    /**
     * Every assignment restyles, even when the value is unchanged.
     */
    var theme: PlayerTheme = PlayerTheme.LIGHT
        set(value) {
            field = value
            updateTheme(value)
        }

    private val popoverParent: LinearLayout
    private val popoverPointer: ImageView
    private val titleView: TextView
    private val timerView: TextView

    /**
     * The four children are bound right after inflation so updateTheme can use them.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_mojo_vertical_seekbar_popover, this, true)
        popoverParent = findViewById(R.id.popover_parent)
        popoverPointer = findViewById(R.id.popover_pointer)
        titleView = findViewById(R.id.title)
        timerView = findViewById(R.id.timer)
        // A marquee-ellipsized TextView scrolls only while selected.
        titleView.isSelected = true
        // Called directly because the property initializer does not run the setter.
        updateTheme(theme)
    }

    private fun updateTheme(theme: PlayerTheme) {
        // Only DARK takes the dark branch; every other theme value gets the light styling.
        if (theme == PlayerTheme.DARK) {
            popoverParent.setBackgroundResource(R.drawable.mojo_vertical_seek_bar_popover_bg_dark)
            popoverPointer.setBackgroundResource(R.drawable.ic_mojo_popover_pointer_dark)
            titleView.setTextColor(ContextCompat.getColor(context, R.color.aquila_indigo))
            timerView.setTextColor(ContextCompat.getColor(context, R.color.aquila_indigo))
        } else {
            popoverParent.setBackgroundResource(R.drawable.mojo_vertical_seek_bar_popover_bg_light)
            popoverPointer.setBackgroundResource(R.drawable.ic_mojo_popover_pointer_light)
            titleView.setTextColor(ContextCompat.getColor(context, R.color.aquila_theme_light))
            timerView.setTextColor(ContextCompat.getColor(context, R.color.aquila_theme_light))
        }
    }

    /**
     * Shown exactly as given, with no formatting.
     */
    fun setChapterName(chapterName: String) {
        titleView.text = chapterName
    }

    fun setElapsedTime(elapsedTime: String) {
        timerView.text = elapsedTime
    }
}
