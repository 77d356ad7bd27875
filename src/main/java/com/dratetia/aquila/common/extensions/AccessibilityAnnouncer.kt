/*
 * Context extensions for unit conversion, screen size and accessibility: the dp helpers scale by
 * the display density, px goes through TypedValue, and the accessibility members read
 * AccessibilityManager state or post an announcement. Each call fetches its system service afresh,
 * so none of them holds state.
 */
package com.dratetia.aquila.common.extensions

import android.content.Context
import android.graphics.Point
import android.util.TypedValue
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import androidx.core.content.ContextCompat

fun Context.contextColor(colorRes: Int) = ContextCompat.getColor(this, colorRes)

fun Context.displaySize(): Point {
    val display = (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
    val size = Point()
    display.getSize(size)
    return size
}

/**
 * Truncates toward zero: 3 dp at density 1.5 gives 4.5, which is returned as 4.
 */
fun Context.dp2Px(dp: Int): Int {
    return (dp * this.resources.displayMetrics.density).toInt()
}

fun Context.dp2Px(dp: Float): Float {
    return dp * this.resources.displayMetrics.density
}

val Context.isTalkBackEnabled: Boolean
    get() = (this.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager).isTouchExplorationEnabled

fun Context.px(dipValue: Float): Float {
    return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dipValue,
            this.resources.displayMetrics
    )
}

fun Context.sendA11yEvent(announcement: String?) {
    val accessibilityManager = getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
    // Posts only when some accessibility service is enabled, so no event is built otherwise.
    if (accessibilityManager.isEnabled) {
        val event = AccessibilityEvent.obtain()
        event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
        event.text.add(announcement)
        accessibilityManager.sendAccessibilityEvent(event)
    }
}
