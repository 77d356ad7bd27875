package app.dratetia.com.readingpreferenceview.widget

import android.content.Context
import android.util.AttributeSet
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager

import androidx.constraintlayout.widget.ConstraintLayout

class AdaReadingPreferencesViewV3 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val accessibilityAnnouncer: (String) -> Unit = AccessibilityAnnouncer(context)

    /**
     * Callable that sends text as an announcement, used in place of a plain function.
     */
    private class AccessibilityAnnouncer(
        private val context: Context
    ) : (String) -> Unit {
        override fun invoke(text: String) {
            // Looked up on each call, so enabling or disabling accessibility between calls is
            // seen.
            val am = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
            // Nothing is sent when accessibility is off; sending then would be wasted work.
            if (am.isEnabled) {
                val event = AccessibilityEvent.obtain()
                event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                event.text.add(text)
                am.sendAccessibilityEvent(event)
            }
        }
    }
}
