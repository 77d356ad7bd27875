/*
 * Kinds of entry an ExpandableItem can be, assigned through its type.
 */
package com.melvivik.vegareader.expandablelistview.model

enum class ItemType {
    PART,
    CHAPTER,
    MODULE,
    SLATE,
    SUBMODULE
}
