/*
 * Compares the controller's current page indices with the last snapshot and tells the listener. It
 * calls onPageIndicesSet on the first report and onPageIndicesChanged on each later one.
 */
package app.reader.pagenav

import app.reader.callbacks.PageIndicesListener
import com.melvivik.android.gutenberg.view.BookController

class PageIndexTracker(
    private val bookController: BookController,
    private val pageNavigationHandler: PageIndicesListener
) {

    private var lastPageIndices: Array<Int>? = null
    
    fun notifyPageChange() {
        // When the controller has no indices, nothing is reported and the snapshot is kept. There
        // is no equality check, so a report is sent even when the indices are unchanged.
        bookController.currentPageIndices?.toTypedArray()?.let { current ->
            lastPageIndices?.let {
                pageNavigationHandler.onPageIndicesChanged(it, current)
            } ?: pageNavigationHandler.onPageIndicesSet(current)
            lastPageIndices = current
        }
    }
}
