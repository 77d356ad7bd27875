/*
 * Maps a theme value from TocAdapter.Theme to resource ids for the background, divider, expand and
 * collapse icons, strip icon and title colors. Any value that matches no case falls back to the
 * default resource.
 */
package com.melvivik.vegareader.expandablelistview.utils

import com.melvivik.vegareader.expandablelistview.R
import com.melvivik.vegareader.expandablelistview.adapter.TocAdapter

/**
 * Returns resource ids, not resolved colors, so callers resolve them, as bindData does with
 * ContextCompat.getColor.
 */
object ThemeResources {
    fun getBackgroundColor(theme: Int): Int{
        return when (theme){
            TocAdapter.Theme.SEPIA.value ->  R.color.color_sepia_theme
            TocAdapter.Theme.NIGHT.value ->  R.color.color_dark_theme
            else -> R.color.color_default_theme
        }
    }

    fun getDividerColor(theme: Int): Int{
        return when (theme){
            TocAdapter.Theme.SEPIA.value ->  R.color.color_divider_sepia_theme
            TocAdapter.Theme.NIGHT.value ->  R.color.color_divider_dark_theme
            else -> R.color.color_divider_default_theme
        }
    }

    /**
     * Only the night theme has its own collapsed icon, so sepia uses the default one.
     */
    fun getCollapsedIcon(theme: Int): Int{
        return when (theme){
            TocAdapter.Theme.NIGHT.value ->  R.drawable.ic_mojo_collapsed_dark_theme
            else -> R.drawable.ic_mojo_collapsed
        }
    }
    fun getExpandedIcon(theme: Int): Int{
        return when (theme){
            TocAdapter.Theme.SEPIA.value ->  R.drawable.ic_mojo_expanded_sepia
            TocAdapter.Theme.NIGHT.value ->  R.drawable.ic_mojo_expanded_dark
            else -> R.drawable.ic_mojo_expanded
        }
    }
    fun getStripIcon(theme: Int):Int{
        return when (theme) {
            TocAdapter.Theme.SEPIA.value -> R.drawable.ic_mojo_strip_sepia
            TocAdapter.Theme.NIGHT.value -> R.drawable.ic_mojo_strip_dark
            else -> R.drawable.ic_mojo_strip
        }
    }
    /**
     * Sepia shares the default title color, and only night differs.
     */
    fun getTitleColor(theme: Int):Int{
        return when (theme) {
            TocAdapter.Theme.NIGHT.value -> R.color.color_title_dark_theme
            else -> R.color.color_title_default_theme
        }
    }
}
