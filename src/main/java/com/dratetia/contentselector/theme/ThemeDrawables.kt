/*
 * Maps a Theme code to the toolbar background, the highlighted-icon style, or the icon for one
 * highlight colour. Every lookup follows the same pattern: 2 selects the sephia resource, 3 the
 * dark one, and any other number, including 1 and unknown codes, the light one.
 */
package com.dratetia.contentselector.theme

import com.dratetia.contentselector.R

object ThemeDrawables {

    /**
     * Example: passing Theme.DARK_MODE.value gives 3, which fails the first test and returns
     * bg_content_selector_dark.
     */
    fun getBackgroundRes(themeValue: Int): Int {
        return if (themeValue == Theme.SEPHIA_MODE.value) {
            R.drawable.bg_content_selector_sephia
        } else if (themeValue == Theme.DARK_MODE.value) {
            R.drawable.bg_content_selector_dark
        } else {
            R.drawable.bg_content_selector
        }
    }

    fun getHighlightStyleRes(themeValue: Int): Int {
        return if (themeValue == Theme.SEPHIA_MODE.value) {
            R.style.IconHighlightedThemeSephai
        } else if (themeValue == Theme.DARK_MODE.value) {
            R.style.IconHighlightedThemeDark
        } else {
            R.style.IconHighlightedTheme
        }
    }

    /**
     * A new theme needs a branch in each of these five functions; otherwise its code falls through
     * to the light resources.
     */
    fun getGreenIconRes(themeValue: Int): Int {
        return if (themeValue == Theme.SEPHIA_MODE.value) {
            R.drawable.ic_content_selector_green_sephia
        } else if (themeValue == Theme.DARK_MODE.value) {
            R.drawable.ic_content_selector_green_dark
        } else {
            R.drawable.ic_content_selector_green
        }
    }

    fun getPinkIconRes(themeValue: Int): Int {
        return if (themeValue == Theme.SEPHIA_MODE.value) {
            R.drawable.ic_content_selector_pink_sephia
        } else if (themeValue == Theme.DARK_MODE.value) {
            R.drawable.ic_content_selector_pink_dark
        } else {
            R.drawable.ic_content_selector_pink
        }
    }

    fun getYellowIconRes(themeValue: Int): Int {
        return if (themeValue == Theme.SEPHIA_MODE.value) {
            R.drawable.ic_content_selector_yellow_sephia
        } else if (themeValue == Theme.DARK_MODE.value) {
            R.drawable.ic_content_selector_yellow_dark
        } else {
            R.drawable.ic_content_selector_yellow
        }
    }
}
