/*
 * Host callbacks for highlights: they supply a book's highlights and react to updates, taps,
 * notes, flash-card edits, popup placement and content selection.
 */
package app.reader.callbacks

import com.melvivik.android.vegareader.model.Highlight

interface HighlightListener {
    fun getHighlights(bookId: String): List<Highlight>
    fun onHighlightUpdate(highlight: Highlight)
    fun onHighlightTapped(highlight: Highlight, showMenu: Boolean)
    /**
     * The return type is nullable, so the contract lets the host hand back no highlight.
     */
    fun onHighlightTaken(highlight: Highlight): Highlight?
    fun onNoteTaken(highlight: Highlight)
    fun onEditFlashCard(highlight: Highlight)
    fun updateHighlightPopupPosition(highlight: Highlight)
    fun isShared(bookId: String): Boolean
    fun showContentSelectorDialog(highlight: Highlight, content: String)
}
