/*
 * PageIndexTracker calls the Set callback for its first snapshot and the Changed callback, with
 * old and new arrays, after that.
 */
package app.reader.callbacks

interface PageIndicesListener {
    fun onPageIndicesChanged(oldPages: Array<Int>, newPages: Array<Int>)
    fun onPageIndicesSet(pageIds : Array<Int>)
}
