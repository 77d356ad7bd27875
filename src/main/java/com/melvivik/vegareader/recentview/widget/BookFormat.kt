/*
 * Pairs book formats with the integer codes that RecentItemView.bind compares.
 */
package com.melvivik.vegareader.recentview.widget

enum class BookFormat(val code: Int) {
    EPUB(10),
    PDF(11),
    CITE(12),
    PXE(13),
    EPUB3(14);
}
