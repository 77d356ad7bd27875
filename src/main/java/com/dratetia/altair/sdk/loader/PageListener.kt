/*
 * Callback contract that receives the index of the page that became current.
 */
package com.dratetia.altair.sdk.loader

interface PageListener {
    fun onPageChanged(pageIndex: Int)
}
