/*
 * Lists six item kinds; ContentSelectorItemInfo parcels store them by constant name.
 */
package com.dratetia.contentselector.model

enum class ItemType {
    HIGHLIGHT,
    NOTE,
    FLASHCARD,
    SEARCH,
    DICTIONARY,
    DELETE
}
