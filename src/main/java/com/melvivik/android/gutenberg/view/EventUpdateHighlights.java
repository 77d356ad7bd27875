/*
 * Pairs a page id with a book id for a highlights-update event.
 */
package com.melvivik.android.gutenberg.view;

class EventUpdateHighlights {

    public String pageId;
    public String bookId;

    public EventUpdateHighlights(String pageId, String bookId)
    {
        this.pageId = pageId;
        this.bookId = bookId;
    }
}
