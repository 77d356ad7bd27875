/*
 * Seven event kinds, each carrying a label: its own name in CamelCase.
 */
package com.dratetia.aquila.quickview

enum class QuickViewEvent(val label: String) {
    OPEN("Open"), CLOSE("Close"), HEADER_NAVIGATION("HeaderNavigation"),
    PAGE_NAVIGATION("PageNavigation"), SCROLL("Scroll"), EXPAND("Expand"),
    REDUCE("Reduce")
}
