package com.dratetia.ada.carditemsview.model

/**
 * Defines additional card item information.
 * @property infoMap list of card details
 * @property navigationBtnLabel label of navigation button
 * @property navigationBtnType type of navigation button
 */

data class CardItemInfo(
    val infoMap: List<CardDetail>? = null,
    var navigationBtnLabel: String? = null,
    var navigationBtnType: CardColorScheme? = null,
    val cardSubTitle: String? = null,
    var showBottomBtn: Boolean? = false,
    val bottomBtnLabel: String? = null,
    var showMultimediaBtn: Boolean? = false,
    var multimediaBtnLabel: String? = null,
)
