package com.dratetia.ada.carditemsview.model

/**
 * Defines basic localization texts for card items
 * @property searchHint hint to be shown in search view
 * @property imgCancelDownloadText label to be shown as cancel in options in context menu
 * @property emptySearchResultText label to be shown when search finds no result
 * @property downloadText label to be shown as download in options in context menu
 * @property showLabel label of the show option
 * @property hideLabel label of the hide option
 * @property shelfTitle title of the shelf
 * @property filterTitle drawer title for filter
 * @property allyBookInfo info for the ally books
 */
data class CardItemLocalization(
    val emptyBookshelfText: String,
    val searchHint: String,
    val imgCancelDownloadText: String,
    val emptySearchResultText: String,
    val downloadText: String,
    val showLabel: String,
    val hideLabel: String,
    val shelfTitle: String,
    val filterTitle: String,
    val allyBookInfo: String,
    val accountTitle: String?,
    val customMessageItaly: String?,
    val showMoreBtnLabel: String?,
    val showLessBtnLabel: String?
)
