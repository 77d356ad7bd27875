package com.dratetia.ada.search2.ui

import android.content.Context
import android.util.DisplayMetrics
import com.dratetia.ada.search2.model.SearchTheme
import kotlin.math.roundToInt

object DisplayMode {
    private var theme: SearchTheme = SearchTheme.LIGHT
    var enabled: Boolean = true
    var compactMode: Boolean = false

    fun Context.dpToPx(dp: Int): Int {
        // Uses the logical density bucket densityDpi. For example, with densityDpi
        // 320, 16dp gives 16 * 2 = 32px.
        val px = dp * (this.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
        return px.roundToInt()
    }

    fun Context.getColorFromAttr(attrColor: Int): Int {
        val typedArray = this.theme.obtainStyledAttributes(intArrayOf(attrColor))
        // Yields 0 when the theme does not define the attribute.
        val color = typedArray.getColor(0, 0)
        typedArray.recycle()
        return color
    }

    /** True while a filter change is loading its results. */
    var filterLoading: Boolean = false
        private set

    fun resolveColor(context: Context, attrColor: Int): Int = context.getColorFromAttr(attrColor)

    fun getThemeColor(context: Context, attrColor: Int): Int = context.getColorFromAttr(attrColor)

    @JvmName("dpToPxOf")
    fun dpToPx(context: Context, dp: Int): Int = context.dpToPx(dp)

    /** Phones show the compact layout, tablets the expanded one. */
    fun setTablet(tablet: Boolean) {
        compactMode = !tablet
    }

    @JvmName("updateFilterLoading")
    fun setFilterLoading(loading: Boolean) {
        filterLoading = loading
    }

    fun isCompact(): Boolean = compactMode

    fun isExpanded(): Boolean = !compactMode

    fun showIllustrations(): Boolean = enabled
}
