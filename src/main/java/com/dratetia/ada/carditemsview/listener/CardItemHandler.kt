package com.dratetia.ada.carditemsview.listener

import com.dratetia.ada.carditemsview.model.CardItem

/**
 * Events of the card shelf (AdaCardItemsView, its cards, card pager and card info) that the host
 * screen handles. Every member has a default, so a host overrides only what it handles.
 */
interface CardItemHandler {
    /** Headers to send with the request for [url] (e.g. the CDN token). */
    fun headers(url: String): Map<String, String>? = null

    /** The URL to load for a card's image or media URL. */
    fun getMediaUrl(mediaUrl: String): String = mediaUrl

    /**
     * Every event defaults to doing nothing, so a host that overrides none of them reacts to no
     * tap.
     */
    fun onCardItemClick(cardItem: CardItem) {}

    fun onCardItemLongClick(cardItem: CardItem) {}

    fun onCardItemDownload(cardItem: CardItem) {}

    fun onCardItemShare(cardItem: CardItem) {}

    fun onCardItemMenu(cardItem: CardItem) {}

    fun onCardItemCancel(cardItem: CardItem) {}

    fun onCardItemInfo(cardItem: CardItem) {}

    fun onCardItemDelete(cardItem: CardItem) {}

    /**
     * The shelf-wide events below carry no card.
     */
    fun onScrollToTop() {}

    fun onRefresh() {}

    fun onEmptyList() {}

    /** The filter header hid (true) or showed (false) the filtered cards. */
    fun onSelectionModeChanged(disable: Boolean) {}

    fun onLoadMore() {}

    /**
     * Independent of onSelectionModeChanged. Neither default calls the other, so a host that
     * follows both must override both.
     */
    fun onRefreshStateChanged(disable: Boolean) {}

    /** A link in the shelf's message was tapped. */
    fun onUrlClicked(url: String) {}

    /**
     * Also independent of onRefresh. Overriding one does not observe the other.
     */
    fun onPullToRefresh(isRefresh: Boolean) {}

    /** The card's main button (download, or read when downloaded). */
    fun onCardPrimary(cardItem: CardItem) {}

    /** The card's update button. */
    fun onCardSecondary(cardItem: CardItem) {}

    /** The card info's extra content (multimedia) button. */
    fun onCardOptions(cardItem: CardItem) {}

    fun onManageMultimedia(cardItem: CardItem) {}

    /** Cancels the card's running download. */
    fun onCardRemove(cardItem: CardItem) {}

    /** Removes the downloaded book after asking. */
    fun confirmDelete(cardItem: CardItem) {}

    /** The card info sheet was opened. */
    fun onAboutBook(cardItem: CardItem) {}

    fun onCardEdit(cardItem: CardItem) {}

    /** The empty shelf's description was tapped. */
    fun showNoActiveBooksDialog() {}

    /** The empty shelf's subtitle was tapped. */
    fun openItalianHelp() {}

    fun onAccountClick() {}

    fun onAttachedLoad() {}

    fun onSubmitReview() {}
}
