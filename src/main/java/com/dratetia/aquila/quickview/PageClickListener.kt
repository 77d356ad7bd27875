package com.dratetia.aquila.quickview

/**
 * Reports a page selected with its id, whether it came from the content strip, its position and
 * the element index and offset inside it, and a long press on a page by position.
 */
interface PageClickListener {
    fun onPageLongClick(position: Int) {
    }

    fun onPageSelected(pageId: String, fromContentStrip: Boolean, page: Int, sectionId: Int, initialPage: Int)
}
