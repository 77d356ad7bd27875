package com.dratetia.ada.carditemsview.listener

import com.dratetia.ada.carditemsview.model.CardItem

/**
 * Actions on the Mojo cards (card view, card pager and card info sheet) that the host screen
 * handles.
 */
interface CardActionListener {
    /** The pager settled on the card at [id] (its position). */
    fun onCardItemEvent(id: Int, cardItem: CardItem)

    /** Main action: download, or open a downloaded book. */
    fun onActionClick(cardItem: CardItem)

    /**
     * The actions below get the card whose button was pressed. The host decides what each one
     * does.
     */
    fun onDeleteClick(cardItem: CardItem)

    fun onReadClick(cardItem: CardItem)

    fun onListenClick(cardItem: CardItem)

    fun onStudyClick(cardItem: CardItem)

    fun onMultimediaClick(cardItem: CardItem)

    /** Cancels a running download. */
    fun onCancelClick(cardItem: CardItem)

    /**
     * Takes no card, so the host cannot tell which card it came from.
     */
    fun onSupportClick()

    /** A card of a paused subscription was tapped. */
    fun showPausedSubscriptionAlert()

    /** Headers to send with the request for [url] (e.g. the CDN token). */
    fun headers(url: String): Map<String, String>

    /** The URL to load for an image or media URL of a card. */
    fun resolveMediaUrl(mediaUrl: String): String
}
