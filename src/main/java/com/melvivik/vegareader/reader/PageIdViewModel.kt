/*
 * Restores and stores a reader's last-read position for a book through a HistoryRepository.
 * buildExpandableItem reads the stored value for a product and user and turns it into a page id,
 * in a way chosen by the book layout. findPageId does the conversion for the other layouts, using
 * the book type and table of contents shared on DataManager, so these must be set before it is
 * called. saveBookHistory writes an item's id back. observeLastPageId streams the stored value for
 * a product.
 */
package com.melvivik.vegareader.reader

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.melvivik.android.gutenberg.model.Page
import com.melvivik.android.vegareader.model.BookToc
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.expandablelistview.model.ExpandableItem
import com.melvivik.vegareader.expandablelistview.model.ExpandableItemListCollection
import com.melvivik.vegareader.repository.HistoryRepository
import com.melvivik.vegareader.utils.BookDataHelper

class PageIdViewModel(private val bookHistoryRepository: HistoryRepository) : ViewModel() {

    /**
     * Scans the whole list without stopping, so the last item whose URN matches wins. If nothing
     * matches, or the list is null, the saved value is returned unchanged, even when it is null.
     */
    private fun resolveExpandedPageId(
        savedId: String?, expCollections: ExpandableItemListCollection
    ): String? {
        // Resolve saved ID from URN to page ID
        var resolvedId = savedId
        val expandableList = expCollections.expandableList
        if (expandableList != null) {
            for (item in expandableList) {
                if (item.urn == savedId) {
                    resolvedId = item.id
                }
            }
        }
        return resolvedId
    }

    fun buildExpandableItem(
        productId: String,
        userId: String,
        bookLayout: Int,
        expCollections: ExpandableItemListCollection
    ): ExpandableItem {
        val expandableItem: ExpandableItem
        // Layout 10 stores a URN, layout 11 the page id itself, any other layout a page number
        when (bookLayout) {
            10 -> {
                expandableItem = ExpandableItem()
                val lastReadId = bookHistoryRepository.getLastReadId(productId, userId)
                expandableItem.id = resolveExpandedPageId(lastReadId, expCollections)
            }

            11 -> {
                expandableItem = ExpandableItem()
                val lastReadId = bookHistoryRepository.getLastReadId(productId, userId)
                expandableItem.id = lastReadId
            }

            else -> {
                expandableItem = ExpandableItem()
                val lastReadId = bookHistoryRepository.getLastReadId(productId, userId)
                // The stored value is passed to findPageId as a page index. A null value still
                // gets a result there, at least "0".
                expandableItem.id = findPageId(lastReadId, productId)
            }
        }
        return expandableItem
    }

    fun saveBookHistory(
        expandableItem: ExpandableItem,
        productId: String,
        userId: String
    ) {
        val id = expandableItem.id
        // An item with a null id is skipped, leaving the stored history as it was.
        if (id != null) {
            // A null last-read id is taken to mean there is no record yet, so a row is inserted.
            // Otherwise the existing row is updated.
            if (bookHistoryRepository.getLastReadId(
                    productId, userId
                ) == null
            ) {
                bookHistoryRepository.insertHistory(productId, userId, id)
            } else {
                bookHistoryRepository.updateHistory(productId, userId, id)
            }
        }
    }

    /**
     * Keyed by product only, not by user.
     */
    fun observeLastPageId(productId: String): LiveData<String> {
       return bookHistoryRepository.observeLastReadId(productId)

    }


    /**
     * Returns "0" when no page is found. For example, with type 13, input "3" and five TOC pages,
     * it returns the id of page 3.
     */
    fun findPageId(pageIndex: String?,productId: String): String{
        var finalPageId = "0"
        // For book types 13 and 14 the saved value is an index into the TOC pages
        if(13 == DataManager.bookType || 14 == DataManager.bookType) {
            val getPages: List<Page>? =
                DataManager.bookToc?.getPages()
            var indexPageNum = 0
            // Empty, null or non-digit input keeps index 0, so types 13 and 14 fall back to the
            // first TOC page. Digits-only input can never be negative.
            if (pageIndex != null && !pageIndex.isEmpty()) {
                if (TextUtils.isDigitsOnly(pageIndex)) {
                    indexPageNum = pageIndex.toInt()
                }
            }
            // An out-of-range index skips this block and falls through to the CIT search below.
            if (getPages != null && !getPages.isEmpty() && indexPageNum>=0 && indexPageNum<getPages.size ) {
                for (index in getPages.indices) {
                     if(indexPageNum == index) {
                        return getPages[index].id
                    }
                }
            }
        }
        // Otherwise match the saved page number against the CIT pages of the book
        val bookToc: BookToc? = DataManager.bookToc
        if (bookToc != null) {
             // The first CIT page whose index equals the numeric input is returned. Null or
             // non-digit input matches none, giving "0".
             BookDataHelper.getCitPagesForBook(
                productId,
                 bookToc
            ).forEach{citBookPage ->
                if(pageIndex != null && TextUtils.isDigitsOnly(pageIndex) &&
                    citBookPage.pageIndex == pageIndex.toInt()
                    ){
                    return  citBookPage.id
                }
            }
        }
        return finalPageId
    }

}
