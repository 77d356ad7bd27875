package com.melvivik.android.gutenberg.handlers;

import com.melvivik.android.gutenberg.model.Page;

/**
 * Delegate which is notified about publications being loaded or not
 */
public interface PageLoadingStateListener {

    /**
     * Called when a page begins to load on screen
     *
     * @param page - The page being loaded
     * @param pageNumber - The page number being loaded
     */
    void onStartLoadingPage(Page page, int pageNumber);

    /**
     * Called when a page has been turned
     *
     * @param pageNumber - The page number turned
     */
    void onPageTurned(int pageNumber);

    /**
     * Called when the book specifies alternate style sheets.
     *
     * @param sheets - The alternate style sheets
     */
    void onGetAlternateStyleSheets(String[] sheets);

    /**
     * Called when a page has been fully loaded on screen
     *
     * @param page - The page loaded
     * @param pageNumber - The page number loaded
     * @param fromCache - Is the page loaded from the cache?
     */
    void onPageLoaded(Page page, int pageNumber, boolean fromCache);
}
