package com.dratetia.aqua.bookshelf.ui

import androidx.fragment.app.Fragment
import com.dratetia.ada.carditemsview.listener.CardItemHandler
import com.dratetia.ada.carditemsview.model.CardItem

open class BaseBookShelfFragment : Fragment(), CardItemHandler {
    /**
     * base bookshelf fragment to handle some common operations and handlers
     * it is implementation of the card item handler interface to handle card actions. Default implementations
     * do nothing, except onCardItemClick, which is not implemented yet
     */

    override fun onDestroyView() {
        // Only defers to the Fragment teardown; there is no extra cleanup here.
        super.onDestroyView()
    }




    /**
     * By default, returns a new empty map on every call, so no headers are added.
     */
    override fun headers(url: String): Map<String, String> {
        return hashMapOf()
    }
    /**
     * By default, returns the given URL unchanged; override to rewrite it.
     */
    override fun getMediaUrl(mediaUrl: String): String {
        return mediaUrl
    }


    /**
     * Card events below are no-ops here; subclasses override only the ones they handle.
     */
    override fun onCardItemLongClick(cardItem: CardItem) {

    }

    override fun onCardItemDownload(cardItem: CardItem) {

    }

    override fun onScrollToTop() {

    }

    override fun onRefresh() {

    }

    override fun onCardItemShare(cardItem: CardItem) {

    }

    override fun onCardItemMenu(cardItem: CardItem) {

    }

    override fun onCardItemCancel(cardItem: CardItem) {

    }


    override fun onCardItemInfo(cardItem: CardItem) {

    }

    override fun onCardItemDelete(cardItem: CardItem) {

    }

    override fun onEmptyList() {

    }

    override fun onSelectionModeChanged(disable: Boolean) {

    }

    override fun onLoadMore() {

    }

    override fun onRefreshStateChanged(disable: Boolean) {

    }

    override fun onUrlClicked(url: String) {

    }

    override fun onCardItemClick(cardItem: CardItem) {
        TODO("Not yet implemented")
    }

}
