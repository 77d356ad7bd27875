package com.dratetia.ada.carditemsview.model

/**
 * This is the class for card details
 * @property title title of card detail
 * @property value value of card detail
 * */

data class CardDetail(
    val title: String,
    val value: String
)
