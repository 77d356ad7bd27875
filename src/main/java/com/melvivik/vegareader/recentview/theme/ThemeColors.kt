/*
 * Maps an integer theme to colour and drawable resource IDs for the recent-items view by comparing
 * it with RecentViewTheme values. Any unmatched value falls back to the default resource.
 * Background, card icon and bookmark-remove colour each have night, sepia and default variants.
 * The undo, close, title and subtitle lookups split only night from everything else, so sepia gets
 * their default resources. Each result is a resource ID, not a resolved colour or drawable, so
 * callers still resolve it through resources.
 */
package com.melvivik.vegareader.recentview.theme

import com.melvivik.vegareader.recentview.widget.RecentView.RecentViewTheme
import com.dratetia.ada.recentview.R

object ThemeColors {
    /**
     * The theme argument must be the raw value property of RecentViewTheme, since each branch
     * compares against that.
     */
    fun getBackgroundColor(theme: Int) = when (theme) {
        RecentViewTheme.SEPIA.value -> {
            R.color.color_sepia_theme
        }
        RecentViewTheme.NIGHT.value -> {
            R.color.color_dark_theme
        }
        else -> {
            R.color.color_default_theme
        }
    }

    fun getCardIconRes(theme: Int) = when (theme) {
        RecentViewTheme.NIGHT.value -> {
            R.drawable.ic_card_recent_dark_theme
        }
        RecentViewTheme.SEPIA.value -> {
            R.drawable.ic_card_recent_sepia_theme
        }
        else -> {
            R.drawable.ic_card_recent_default_theme
        }
    }

    /**
     * Sepia falls into the else branch here and gets the default undo colour.
     */
    fun getUndoColor(theme: Int) = when (theme) {
        RecentViewTheme.NIGHT.value -> {
            R.color.color_undo_dark_theme
        }
        else -> {
            R.color.color_undo_default_theme
        }
    }

    fun getUndoIconRes(theme: Int) = when (theme) {
        RecentViewTheme.NIGHT.value -> {
            R.drawable.ic_undo_dark_theme
        }
        else -> {
            R.drawable.ic_undo_default_theme
        }
    }

    fun getCloseIconRes(theme: Int) = when (theme) {
        RecentViewTheme.NIGHT.value -> {
            R.drawable.ic_close_icon_dark_theme
        }
        else -> {
            R.drawable.ic_close_icon_default_theme
        }
    }

    fun getUndoBackgroundRes(theme: Int) = when (theme) {
        RecentViewTheme.NIGHT.value -> {
            R.drawable.ic_undo_bg_dark_theme
        }
        else -> {
            R.drawable.ic_undo_bg_default_theme
        }
    }

    fun getTitleColor(theme: Int) = when (theme) {
        RecentViewTheme.NIGHT.value -> {
            R.color.color_title_dark_theme
        }
        else -> {
            R.color.color_title_default_theme
        }
    }

    fun getSubTitleColor(theme: Int) = when (theme) {
        RecentViewTheme.NIGHT.value -> {
            R.color.color_sub_title_dark_theme
        }
        else -> {
            R.color.color_sub_title_default_theme
        }
    }

    /**
     * A sepia-specific colour exists here, unlike the title and undo lookups.
     */
    fun getBookmarkRemoveColor(theme: Int) = when (theme) {
        RecentViewTheme.NIGHT.value -> {
            R.color.color_remove_bookmark_dark_theme
        }
        RecentViewTheme.SEPIA.value -> {
            R.color.color_remove_bookmark_sepia_theme
        }
        else -> {
            R.color.color_remove_bookmark_default_theme
        }
    }
}
