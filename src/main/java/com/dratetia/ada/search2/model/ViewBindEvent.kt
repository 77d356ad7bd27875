/*
 * Pairs a search section with a mutable list position for binding.
 */
package com.dratetia.ada.search2.model

import com.dratetia.ada.search2.ui.SearchSection

data class ViewBindEvent(val type: SearchSection, var position: Int = 0) {

}
