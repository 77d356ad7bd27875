/*
 * Mutable settings for a reader view: layout choices, switches for hotspots, highlights and
 * bookmarks, the listeners that receive reader events, and appearance values with defaults. Every
 * field is package-private, so only classes in this package fill and read them, and nothing here
 * validates them.
 */
package com.melvivik.android.gutenberg.view;

import com.melvivik.android.gutenberg.handlers.GestureHandler;
import com.melvivik.android.gutenberg.handlers.PageLoadingStateListener;
import com.melvivik.android.gutenberg.handlers.PageSectionHandler;
import com.melvivik.android.gutenberg.view.internal.PageActionListener;
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener;

import app.reader.callbacks.BookmarkListener;
import app.reader.callbacks.HighlightListener;
import app.reader.callbacks.HotspotListener;
import app.reader.callbacks.InteractiveViewFactory;
import app.reader.callbacks.TextTransformer;

public class BookConfiguration {
    PageLayout pageLayout;
    boolean isFitToPage;
    ReadingLayout readingLayout;
    boolean showHotspot;
    boolean highlightEnabled;
    boolean highlightHintEnabled;
    boolean highlightCrossRefLinkEnabled;
    boolean showHighlight;
    boolean bookmarkEnabled;

    boolean isMultiColorHighlightEnabled;

    HotspotListener hotspotHandler;
    HighlightListener highlightHandler;
    BookmarkListener bookmarkHandler;
    PageActionListener inPageActionListener;
    PageActionListener exPageActionListener;
    PageLoadingStateListener pageLoadingStateListener;
    InteractiveViewFactory interactiveHandler;
    NavigationController navigationController;
    ReaderViewListener readerViewListener;
    TextTransformer assessmentHandler;
    GestureHandler gestureHandler;
    ViewResources viewResources;
    PageSectionHandler pageSectionHandler;
    /**
     * These appearance defaults stay in effect until code in this package overwrites them; the
     * three font ints and the decryption flag also start at zero and false.
     */
    String readerThemeColor = "#ffffff";
    String currentTheme = "default";
    int fontOptions = 0;
    int fontCharacterCase = 0;
    int fontLineSpace = 0;
    boolean isPageDecryptionRequired = false;

    public boolean isReflowable() {
        // Reflowable means exactly SINGLE_PAGE_HORIZONTAL; a null layout or any other PageLayout
        // value gives false.
        return pageLayout != null && pageLayout == PageLayout.SINGLE_PAGE_HORIZONTAL;
    }
}
