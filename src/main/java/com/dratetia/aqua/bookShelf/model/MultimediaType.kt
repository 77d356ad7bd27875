/*
 * Gives the two multimedia kinds their integer codes, one and two.
 */
package com.dratetia.aqua.bookShelf.model

enum class MultimediaType(val value: Int) {
    HOTSPOT(1),
    CUSTOM_BASKET(2)
}
