package com.dratetia.aquila.quickview

import android.view.View
import com.dratetia.aquila.quickview.model.Page2

/**
 * Supplies the content view of each detail card and holds the state the cards share: the header
 * offsets, the expanding flag and the strip and expanded positions. createPageView may return
 * null.
 */
interface ContentDetailHost {
    fun createPageView(page: Page2, index: Int, containerId: Int): View?
    fun applyHeaderOffset(offset: Int, adapterPosition: Int)
    fun isExpanding(): Boolean
    fun setExpanding(scrolling: Boolean)
    fun onStripItemSelected(id: Int)
    fun getStripPosition(): Int
    fun setStripPosition(stripPosition: Int)
    fun getExpandedPosition(): Int
}
