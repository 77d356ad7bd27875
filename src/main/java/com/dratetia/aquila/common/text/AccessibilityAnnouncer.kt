package com.dratetia.aquila.common.text

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.accessibility.AccessibilityManager
import com.dratetia.aquila.common.extensions.isTalkBackEnabled
import com.dratetia.aquila.common.extensions.sendA11yEvent

/**
 * Static entry points for Java callers: announcements go through the accessibility service and
 * are dropped while it is off.
 */
object AccessibilityAnnouncer {
    @JvmStatic
    fun announce(context: Context, announcement: String?) {
        context.sendA11yEvent(announcement)
    }

    @JvmStatic
    fun announce(view: View, announcement: CharSequence?) {
        if (isAccessibilityEnabled(view.context)) {
            view.announceForAccessibility(announcement)
        }
    }

    @JvmStatic
    fun announceForAccessibility(context: Context, announcement: String?) {
        context.sendA11yEvent(announcement)
    }

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

    /**
     * True while a touch-exploring service such as TalkBack is on.
     */
    @JvmStatic
    fun isAccessibilityEnabled(context: Context): Boolean {
        val manager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        return manager.isEnabled && context.isTalkBackEnabled
    }
}
