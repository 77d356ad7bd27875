/*
 * Declares sync info insert and update, a lookup by product id, and a Flowable over all stored
 * rows that takes no filter.
 */
package com.melvivik.vegareader.db.dao

import com.melvivik.vegareader.db.entities.BookSyncInfo
import io.reactivex.Flowable

interface BookSyncInfoDao {
	fun insertBookSyncInfo(bundleInfo: BookSyncInfo): Long

	fun updateBookSyncInfo(bundleInfo: BookSyncInfo)

	fun getBookSyncInfo(productId: String): BookSyncInfo?

	fun observeBookSyncInfos(): Flowable<List<BookSyncInfo>>
}
