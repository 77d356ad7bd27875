/*
 * Two states for a card item; CardItem requires one and gives no default.
 */
package com.dratetia.ada.carditemsview.model

enum class CardItemState {
    ACTIVE, INACTIVE
}
