/*
 * Stores and reads each product's last-read position through a DAO that is handed in after
 * construction. One shared instance is created lazily, with double-checked locking. setDao must
 * run before observeLastReadId, which force-unwraps the DAO and throws without it. The other
 * methods quietly do nothing, or return null, when no DAO is set.
 */
package com.melvivik.vegareader.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataReactiveStreams
import com.melvivik.vegareader.db.dao.BookHistoryDao
import com.melvivik.vegareader.db.entities.BookHistory

class HistoryRepository private constructor(){

    companion object Companion {
        @Volatile private var INSTANCE: HistoryRepository? = null

        /**
         * The volatile read outside the lock skips locking once the instance exists. The second
         * check inside the lock stops two racing threads from each building an instance.
         */
        fun getInstance(): HistoryRepository =
                INSTANCE ?: synchronized(this) {
                    INSTANCE
                            ?: HistoryRepository()
                            .also { INSTANCE = it }
                }
    }

private var dao: BookHistoryDao? = null

fun  observeLastReadId( productId:  String): LiveData<String> {
    // Turns the DAO's reactive publisher into LiveData, so observers get the stored value again on
    // every change to that product's history.
    return LiveDataReactiveStreams.fromPublisher(dao!!.observeBookHistory(productId))
}

fun getLastReadId(productId:  String,userId:String): String? {
    return dao?.getBookHistory(productId)?.lastReadID
}

fun setDao(searchDao:BookHistoryDao){
    this.dao = searchDao
}

    /**
     * insertHistory and updateHistory build the same entity from the same three values and differ
     * only in the DAO call they make.
     */
    fun insertHistory(productId: String, userId: String, lastReadID: String) {
        val bh:BookHistory = BookHistory()
        bh.productId = productId
        bh.lastReadID = lastReadID
        bh.userID = userId
        dao?.insertBookHistory(bh)
    }
    fun updateHistory(productId: String, userId: String, lastReadID: String) {
        val bh:BookHistory = BookHistory()
        bh.productId = productId
        bh.lastReadID = lastReadID
        bh.userID = userId
        dao?.updateBookHistory(bh)
    }
}
