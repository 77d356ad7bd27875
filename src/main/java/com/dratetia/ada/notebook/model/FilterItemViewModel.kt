/*
 * Pairs a row type, one of the companion constants, with an optional payload.
 */
package com.dratetia.ada.notebook.model

data class FilterItemViewModel(val type: Int,  val payload: Any? = null) {
    companion object {
        const val Header = 0
        const val ResultItem = 1
        const val  Empty = 2
    }
}
