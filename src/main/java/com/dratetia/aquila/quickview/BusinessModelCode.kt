package com.dratetia.aquila.quickview

import android.view.View
import com.dratetia.aquila.quickview.model.Page2

/**
 * Supplies the content view of each detail card and the state shared by the cards: the position
 * of the current card, the viewport height and whether the detail is expanded.
 */
interface BusinessModelCode {
    fun createContentView(page: Page2, position: Int, screenWidth: Int): View?
    fun getCurrentPosition(): Int
    fun getViewportHeight(): Int
    fun isDetailExpanded(): Boolean
    fun setDetailExpanded(expanded: Boolean)
}
