/*
 * Page lookup, page count, index, scroll position and book JSON, plus two setters, that
 * AbstractReaderView receives and BookController implements.
 */
package com.melvivik.android.gutenberg.view;

import com.melvivik.android.gutenberg.model.Page;

public interface BookDataProvider {
    Page getPage(int pageIndex);

    int getPageCount();

    void setScrollY(final String selectedHighlightText);

    void setThemeForFooterGlossary(int color, int theme);

    int getPageIndex(Page page);

    int getCurrentPageIndex();

    float getCurrentPagePosition();

    String getBookJson();
}
