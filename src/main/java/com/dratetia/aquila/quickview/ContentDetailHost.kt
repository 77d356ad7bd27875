package com.dratetia.aquila.quickview

import android.view.View
import com.dratetia.aquila.quickview.model.Page2

/**
 * Owns the page index, scroll offsets and enabled state; getHeaderView may return null.
 */
interface ContentDetailHost {
    fun setPageIndex(position: Int)
    fun setScrollPosition(horizontal: Int, vertical: Int)
    fun setEnabled(enabled: Boolean)
    fun getPageCount() : Int
    fun getHeaderView(page: Page2,flag:Int,index:Int) : View?
    fun getScrollY() : Int
    fun isScrolling() : Boolean
}
