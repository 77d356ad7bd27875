package com.dratetia.aquila.quickview

/**
 * Reports a page selected by position, and page changes with a flag, expand state, coordinates and
 * index.
 */
interface PageClickListener {
    fun onPageSelected(position: Int)
    fun onPageChanged(flag: String, expand: Boolean, x: Int, y: Int, index: Int)
}
