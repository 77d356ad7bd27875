/*
 * Declares book history writes and lookups; only getBookHistoryByProduct accepts a null key, and
 * the observer emits Strings, not entities.
 */
package com.melvivik.vegareader.db.dao

import com.melvivik.vegareader.db.entities.BookHistory
import io.reactivex.Flowable

interface BookHistoryDao {
    fun insertBookHistory(bookHistory: BookHistory): Long

    fun updateBookHistory(bookHistory: BookHistory)

    fun getBookHistoryByProduct(productId: String?): BookHistory?

    fun getBookHistory(bookId: String): BookHistory?

    fun observeBookHistory(productId: String): Flowable<String>
}
