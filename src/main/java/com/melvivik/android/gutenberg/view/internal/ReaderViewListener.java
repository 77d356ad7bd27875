/*
 * Callbacks between a reader view and its host: the view asks for glossary items and decrypted
 * page URLs, and reports zoom, scroll and page changes for a given Page.
 */
package com.melvivik.android.gutenberg.view.internal;

import com.melvivik.android.gutenberg.model.Page;
import com.dratetia.ada.glossary.model.GlossaryItem;

import app.reader.callbacks.PageDecryptionListener;

import java.util.ArrayList;

public interface ReaderViewListener {
    ArrayList<GlossaryItem> getGlossaryItems(Page aPage);

    void onZoomScaleChanged(float zoomScale);

    void onZoomCompleted();

    void onYScaleChanged(int yScale);

    void onPageScrollDown(Page aPage);

    void onPageScrollUp(Page aPage);

    void onPageScrollReachedTop(Page aPage);

    void onPageScrollReachedBottom(Page aPage);

    void onPageScrollChanged(Page aPage, float scrollX);

    void onPageChanged(Page aPage);

    void onPageClicked(Page aPage);

    /**
     * Returns nothing; the decrypted URL comes back through the given listener.
     */
    void getDecryptedPageUrl(String pageUrl, PageDecryptionListener listener);
}
