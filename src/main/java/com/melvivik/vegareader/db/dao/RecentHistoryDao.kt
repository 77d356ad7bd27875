/*
 * Declares recent history storage keyed by product, with page updates and batch deletion by
 * product ids.
 */
package com.melvivik.vegareader.db.dao

import com.melvivik.vegareader.db.entities.RecentHistory
import io.reactivex.Flowable

interface RecentHistoryDao {
    fun insertRecentHistory(recentHistory: RecentHistory): Long

    /**
     * The stream, its list and each element are all nullable, so subscribers must check for null
     * at every level.
     */
    fun observeRecentHistory(productId: String): Flowable<List<RecentHistory?>?>?

    fun getRecentHistoryList(productId: String): List<RecentHistory>?

    fun getRecentHistory(productId: String): RecentHistory?

    fun getRecentHistoryEntry(productId: String, courseId: String, pageId: String): RecentHistory?

    fun updateRecentHistoryPage(productId: String, pageIndex: String, pageId: Int)

    fun deleteRecentHistory(productIds: List<String>)
}
