package androidx.core.view

import android.view.View

/**
 * Sets the View's visibility to [View.VISIBLE] when `true`, and [View.GONE] when `false`.
 */
public inline var View.isVisible: Boolean
    get() = visibility == View.VISIBLE
    set(value) {
        // False uses GONE, not INVISIBLE, so the view takes no layout space.
        visibility = if (value) View.VISIBLE else View.GONE
    }
