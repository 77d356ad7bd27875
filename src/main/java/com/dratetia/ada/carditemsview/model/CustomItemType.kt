/*
 * Single kind of custom item, set through the nullable CustomData.type field.
 */
package com.dratetia.ada.carditemsview.model

enum class CustomItemType {
    VIEW_FILTER
}
