package com.dratetia.ada.notebook.common

import android.content.Context
import android.view.View

object ViewUtils2 {

fun getColorFromAttr(context: Context, attrColor: Int): Int {
    val typedArray = context.theme.obtainStyledAttributes(intArrayOf(attrColor))
    // Falls back to 0 when the attribute does not resolve to a color.
    val color = typedArray.getColor(0, 0)
    typedArray.recycle()
    return color
}

/**
 * Utility to compute if the app is running on a tablet or not
 */
fun isTablet(context: Context, rootView: View): Boolean {
    val dpWidth = context.pxToDp(rootView.width)
    // More than 450 dp of root view width counts as a tablet. The width is 0 before the first
    // layout.
    return dpWidth > 450
}
}

/**
 * Utility to convert pixels to dp
 */
fun Context.pxToDp(px: Int): Int {
    // Truncates toward zero: for example 1000 px at density 2.625 gives 380 dp.
    return (px / resources.displayMetrics.density).toInt()
}
