/*
 * Assigns the integer codes 10 to 14, which BookmarkItemView.bind compares against its formatCode.
 */
package com.melvivik.vegareader.bookmarksview.widget

enum class BookmarkFormat(val code:Int) {
    EPUB(10),
    PDF(11),
    CITE(12),
    PXE(13),
    EPUB3(14)
}
