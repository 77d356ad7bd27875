/*
 * Mutable filter entry holding a section, label, count and selection flag.
 */
package com.dratetia.ada.search2.model

import com.dratetia.ada.search2.ui.SearchSection

class SearchFilterItem {
    var type: SearchSection? = null
    var label: String = ""
    var count: Int = 0
    var isSelected: Boolean = false

    /**
     * True only for Video or Interactive; a null type gives false.
     */
    val isMedia: Boolean
        get() = type == SearchSection.Video || type == SearchSection.Interactive
}
