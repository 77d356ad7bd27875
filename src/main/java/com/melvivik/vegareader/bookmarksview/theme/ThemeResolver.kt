/*
 * Maps an Int theme code to Android color or drawable resource IDs for the bookmark list by
 * comparing it against BookmarkItemView.ColorTheme codes. The values returned are resource IDs,
 * not ARGB colors or Drawable objects, so callers must still resolve them through a Context or
 * Resources. Every function is a stateless lookup, and any code that matches none of the listed
 * themes falls back to the default resource.
 */
package com.melvivik.vegareader.bookmarksview.theme

import com.melvivik.vegareader.bookmarksview.widget.BookmarkItemView
import com.dratetia.ada.bookmarksview.R

object ThemeResolver {

    /**
     * Only NIGHT gets its own title color, and SEPIA shares the default one with every other code.
     */
    fun getTitleColor(color: Int): Int {
        return if (color == BookmarkItemView.ColorTheme.NIGHT.code) {
            R.color.color_title_dark_theme
        } else {
            R.color.color_title_default_theme
        }
    }

    fun getSubTitleColor(color: Int): Int {
        return if (color == BookmarkItemView.ColorTheme.NIGHT.code) {
            R.color.color_sub_title_dark_theme
        } else {
            R.color.color_sub_title_default_theme
        }
    }

    /**
     * This is a three-way choice: NIGHT and SEPIA each map to their own resource, and any other
     * code, including unknown ones, maps to the default.
     */
    fun getRemoveBookmarkColor(color: Int): Int {
        return when (color) {
            BookmarkItemView.ColorTheme.NIGHT.code -> R.color.color_remove_bookmark_dark_theme
            BookmarkItemView.ColorTheme.SEPIA.code -> R.color.color_remove_bookmark_sepia_theme
            else -> R.color.color_remove_bookmark_default_theme
        }
    }

    fun getCardDrawable(color: Int): Int {
        return when (color) {
            BookmarkItemView.ColorTheme.NIGHT.code -> R.drawable.ic_cardview_dark_theme
            BookmarkItemView.ColorTheme.SEPIA.code -> R.drawable.ic_cardview_sepia_theme
            else -> R.drawable.ic_cardview_default_theme
        }
    }

    fun getBookmarkCardDrawable(color: Int): Int {
        return when (color) {
            BookmarkItemView.ColorTheme.NIGHT.code -> R.drawable.ic_bookmark_cardview_dark_theme
            BookmarkItemView.ColorTheme.SEPIA.code -> R.drawable.ic_bookmark_cardview_sepia_theme
            else -> R.drawable.ic_bookmark_cardview_default_theme
        }
    }

    /**
     * SEPIA is tested before NIGHT here. Each branch is an equality test, so that order only
     * matters if two enum codes were equal.
     */
    fun getThemeColor(color: Int): Int {
        return when (color) {
            BookmarkItemView.ColorTheme.SEPIA.code -> R.color.color_sepia_theme
            BookmarkItemView.ColorTheme.NIGHT.code -> R.color.color_dark_theme
            else -> R.color.color_default_theme
        }
    }

    /**
     * Undo, close-icon and undo-background resources, like the title and subtitle ones,
     * distinguish only NIGHT from everything else, with no sepia variant.
     */
    fun getUndoColor(color: Int): Int {
        return if (color == BookmarkItemView.ColorTheme.NIGHT.code) {
            R.color.color_undo_dark_theme
        } else {
            R.color.color_undo_default_theme
        }
    }

    fun getUndoDrawable(color: Int): Int {
        return if (color == BookmarkItemView.ColorTheme.NIGHT.code) {
            R.drawable.ic_undo_dark_theme
        } else {
            R.drawable.ic_undo_default_theme
        }
    }

    fun getCloseIconDrawable(color: Int): Int {
        return if (color == BookmarkItemView.ColorTheme.NIGHT.code) {
            R.drawable.ic_close_icon_dark_theme
        } else {
            R.drawable.ic_close_icon_default_theme
        }
    }

    fun getUndoBackgroundDrawable(color: Int): Int {
        return if (color == BookmarkItemView.ColorTheme.NIGHT.code) {
            R.drawable.ic_undo_bg_dark_theme
        } else {
            R.drawable.ic_undo_bg_default_theme
        }
    }
}
