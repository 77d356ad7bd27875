/*
 * Backs the recent-history gallery with repository reads and deletes for one product's history
 * rows. It offers both a LiveData stream and a one-shot list. It resolves a row's page with the
 * same bookType 10/11 rules as BookmarkViewModel.resolvePageId and removes rows in a single batch
 * call.
 */
package com.melvivik.vegareader.reader

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.RecentHistory
import com.melvivik.vegareader.repository.AnnotationRepository

class GalleryViewModel(vegaReaderDataRepository: AnnotationRepository) : ViewModel() {

    private val repository: AnnotationRepository = vegaReaderDataRepository

    fun getRecentHistoryLiveData(productId: String): LiveData<List<RecentHistory>> {
        return repository.observeRecentHistory(productId)
    }

    fun getRecentHistory(productId: String): List<RecentHistory> {
        // A null list from the repository becomes an empty list, so callers never get null.
        return repository.getRecentHistoryList(productId) ?: emptyList()
    }

    /**
     * Resolves the page identifier for the given recent history item.
     *
     * @param rowId the recent history rowId
     * @return the page id
     */
    fun findPageId(rowId: String?): String? {
        // A null rowId is looked up as an empty string instead of being passed as null.
        val recentHistory = repository.getRecentHistory(rowId ?: "")
        return recentHistory?.pageId
    }

    fun resolvePageId(rowId: String?, bookType: Int): String? {
        val recentHistory = repository.getRecentHistory(rowId ?: "")
        when (bookType) {
            // bookType 10 example: a pageNumber of "12" gives "13". An empty or non-digit
            // pageNumber returns pageId instead.
            10 -> return if (recentHistory?.pageNumber != null && TextUtils.isDigitsOnly(
                    recentHistory.pageNumber
                )
            ) recentHistory.pageNumber?.toIntOrNull()?.plus(1)?.toString() ?: recentHistory.pageId else recentHistory?.pageId
            // bookType 11 with legacy annotations shifts a numeric pageId by one, so "0" gives
            // "1". An Int overflow gives "0", and a missing pageId also gives "0".
            11 -> return if (DataManager.isLegacyAnnotation && recentHistory?.pageId != null && TextUtils.isDigitsOnly(
                    recentHistory.pageId
                )
            ) {
                try {
                    ((if (recentHistory.pageId != null) recentHistory.pageId else "0")!!
                        .toInt() + 1).toString()
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                    "0"
                }
            } else {
                recentHistory?.pageId ?: "0"
            }
            else -> return recentHistory?.pageId
        }
    }

    /**
     * All ids go to the repository in one call rather than one per row.
     */
    fun deleteRecentHistory(deletedIds: List<String>) {
        repository.removeRecentHistory(deletedIds)
    }
}
