/*
 * Two background color choices, used as the navigation button type in CardItemInfo.
 */
package com.dratetia.ada.carditemsview.model

enum class CardColorScheme {
    BG_YELLOW, BG_BLUE
}
