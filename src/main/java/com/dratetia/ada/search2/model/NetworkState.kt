/*
 * Loading status for one page index, as a LOADING, READY or ERROR code.
 */
package com.dratetia.ada.search2.model

data class NetworkState(val pageIndex: Int, val state: Int) {
    companion object {
        const val LOADING = 0
        const val READY = 1
        const val ERROR = 2
    }
}
