package com.melvivik.vegareader.sync

/**
 * What the host app supplies to annotation sync: the books to sync, the CDN token of a book, the
 * auth headers, and where sync errors go.
 */
interface SyncCallbacks {
    fun getBookIds(): ArrayList<String>
    /**
     * SyncManager.getToken uses this result as the book's CDN token.
     */
    fun getBookTitle(bookId: String): String
    fun getBookMap(): HashMap<String, String>
    fun reportStatus(i: Int, str: String?)
}
