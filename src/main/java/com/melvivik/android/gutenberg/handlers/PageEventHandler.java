package com.melvivik.android.gutenberg.handlers;

import com.melvivik.android.gutenberg.model.Page;

/**
 * Interface to abstract page level interactions
 */
public interface PageEventHandler {

    /**
     * Method to be called on a page load
     *
     * @param pageLoaded Page that was loaded
     * @param pageNumber Page Number that was loaded
     * @param fromCache Is the page loaded from the cache?
     */
    void onPageLoaded(Page pageLoaded, int pageNumber, boolean fromCache);

    /**
     * Called when the app is over scrolling a page
     *
     * @param scrollX The |scrollX| value in pixels that the page should scroll by.
     * @param scrollY The |scrollY| value in pixels that the page should scroll by.
     * @param clampedX Whether |scrollX| will cause scrolling to go past the initial edges of the
     *                 page. That is, if the page is already scrolled all the way right and
     *                 |scrollX| > 0 then |clampX| will be true.
     * @param clampedY Whether |scrollY| will cause scrolling to go past the initial edges of the
     *                 page. That is, if the page is already scrolled all the way up and
     *                |scrollY| > 0 then |clampY| will be true.
     */
    void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY);
}
