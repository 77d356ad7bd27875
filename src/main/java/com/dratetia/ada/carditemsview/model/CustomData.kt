package com.dratetia.ada.carditemsview.model

/**
 * Defines custom Data
 * @property title title to be shown
 * @property accountTitle title of the account
 * @property isHidden whether the item is hidden
 * @property itemCount count of items
 * @property type type of the custom item
 *
 */

data class CustomData(
    val title: String?,
    val accountTitle: String?,
    var isHidden: Boolean,
    val itemCount: Int?,
    val type: CustomItemType?
) : CardItemsMarker
