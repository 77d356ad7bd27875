package com.dratetia.aquila.common.ui.widget.layout

import android.annotation.SuppressLint
import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Linear layout with scroll enabled switch
 */
@SuppressLint("WrongConstant")
open class ScrollLinearLayoutManager :
        LinearLayoutManager {

    // Scroll enabled
    private var scrollEnabled = true

    /**
     * Create Linear Layout Manager
     */
    @JvmOverloads
    constructor(context: Context, orientation: Int = LinearLayoutManager.VERTICAL,
                reverseLayout: Boolean = false) :
            super(context, orientation, reverseLayout)

    /**
     * Can scroll horizontally
     */
    override fun canScrollHorizontally(): Boolean {
        // Both directions share one flag, so disabling blocks scrolling on either axis; it never
        // enables an axis the orientation forbids.
        return super.canScrollHorizontally() && scrollEnabled
    }

    /**
     * Can scroll vertically
     */
    override fun canScrollVertically(): Boolean {
        return super.canScrollVertically() && scrollEnabled
    }
}
