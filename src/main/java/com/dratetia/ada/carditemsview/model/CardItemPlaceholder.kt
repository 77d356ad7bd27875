package com.dratetia.ada.carditemsview.model

/**
 * defines the placeholder entity for the recycler view
 * */
class CardItemPlaceholder
