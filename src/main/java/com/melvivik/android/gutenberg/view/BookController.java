/*
 * Drives a book of any supported format through one object. create checks the Book's runtime class
 * and builds the matching ControllerStrategy. Every other method forwards its arguments to that
 * strategy unchanged, so behaviour and state live in the strategy, and each method returns the
 * strategy's result or, for chainable setters, this. Implementing BookDataProvider by the same
 * delegation lets code that needs only page data, counts and positions use this object.
 */
package com.melvivik.android.gutenberg.view;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.melvivik.android.gutenberg.epub.model.MoPar;
import com.melvivik.android.gutenberg.handlers.PageLoadingStateListener;
import com.melvivik.android.gutenberg.handlers.PageSectionHandler;
import com.melvivik.android.gutenberg.model.Book;
import com.melvivik.android.gutenberg.model.CiteBook;
import com.melvivik.android.gutenberg.model.Epub;
import com.melvivik.android.gutenberg.model.ExternalBitmap;
import com.melvivik.android.gutenberg.model.PDF;
import com.melvivik.android.gutenberg.model.PXE;
import com.melvivik.android.gutenberg.model.Page;
import com.melvivik.android.gutenberg.model.PageLocation;
import com.melvivik.android.gutenberg.model.PageVisibleWindow;
import com.melvivik.android.gutenberg.model.Toc;
import com.melvivik.android.gutenberg.view.internal.PageActionListener;
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener;
import com.melvivik.android.vegareader.model.Highlight;
import com.dratetia.altair.sdk.cite.callbacks.CiteBookCallbacks;
import com.dratetia.altair.sdk.cite.callbacks.CiteContentListener;
import com.dratetia.altair.sdk.cite.callbacks.CiteDataSource;
import com.dratetia.altair.sdk.cite.callbacks.PageEventListener;

import app.reader.callbacks.BookmarkListener;
import app.reader.callbacks.HighlightListener;
import app.reader.callbacks.HotspotListener;
import app.reader.callbacks.InteractiveViewFactory;
import app.reader.callbacks.TextTransformer;
import app.reader.pagenav.PageIndexTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Controls each part of the book life cycle, using the Facade pattern
 * over a format-specific controller strategy.
 */
public class BookController implements BookDataProvider {
    /**
     * Public format codes for callers; create does not read them and picks the strategy from the
     * Book's runtime class instead.
     */
    public static final int TYPE_EPUB = 10;
    public static final int TYPE_PDF = 11;
    public static final int TYPE_CITE = 12;
    public static final int TYPE_PXE = 13;
    public static final int TYPE_EPUB3 = 14;

    /**
     * Navigation-kind codes 0 to 3; navigation ints passed to this class are forwarded to the
     * strategy without being checked against them.
     */
    public static final int EXTERNAL_NAV = 0;
    public static final int PAGE_TO_PAGE_NAV = 1;
    public static final int HYPERLINKS_ON_PAGE_NAV = 2;
    public static final int INITIALIZATION_NAV = 3;

    /**
     * Both are set once in create and not read again here; the strategy receives the same book and
     * context from its own factory.
     */
    private Context context;
    private Book book;

    // Strategy
    private ControllerStrategy controllerStrategy;

    /**
     * Private so that instances come only from create, which fills in the book, the context and
     * the strategy.
     */
    private BookController() {

    }

    /**
     * Throws IllegalArgumentException on a null book before any strategy is built. The instanceof
     * checks run in the order shown and the first match picks the factory, whose result becomes
     * the strategy that every later call delegates to. A Book of any other class leaves the
     * strategy unassigned. Exceptions thrown by a factory are not caught here and reach the
     * caller.
     */
    public static BookController create(Book book, Context context) throws Exception {
        if (null == book) {
            throw new IllegalArgumentException("Book cannot be null");
        }
        BookController controller = new BookController();
        controller.book = book;
        controller.context = context;

        if (book instanceof Epub) {
            controller.controllerStrategy = EpubController.create((Epub) book, context);
        }
        else if (book instanceof PDF) {
            controller.controllerStrategy = PDFController.create((PDF) book, context);
        }
        else if (book instanceof CiteBook) {
            controller.controllerStrategy = CiteController.create((CiteBook) book, context);
        }
        else if (book instanceof PXE) {
            Log.e("TEST", "PXE-->");
            controller.controllerStrategy = PXEController.create((PXE) book,context);
        }

        return controller;
    }

    public void closeBook() {
        // The controller keeps no closed flag of its own; what happens on later calls depends on
        // the strategy.
        controllerStrategy.closeBook();
    }

    public View openBook(boolean isResume) {
        // Returns whatever View the strategy builds, passing isResume through untouched; the
        // overload below also hands over a starting PageLocation.
        return controllerStrategy.openBook(isResume);
    }

    public View openBook(PageLocation location, boolean isResume) {
        return controllerStrategy.openBook(location, isResume);
    }

    public BookController setHighlightHandler(HighlightListener handler) {
        // Like the other handler and flag setters here, it stores nothing in this class, passes
        // the argument to the strategy and returns this so that configuration calls can be
        // chained.
        controllerStrategy.setHighlightHandler(handler);
        return this;
    }

    /**
     * Set view's bookmark listener handler.
     */
    public BookController setBookmarkHandler(BookmarkListener handler) {
        controllerStrategy.setBookmarkHandler(handler);
        return this;
    }

    public BookController setInteractiveHandler(InteractiveViewFactory handler) {
        controllerStrategy.setInteractiveHandler(handler);
        return this;
    }

    /**
     * Set glossary bottomsheet theme
     */
    @Override
    public void setThemeForFooterGlossary(int color, int theme) {
        // Required by BookDataProvider, so code that holds only a BookDataProvider reaches the
        // strategy through this call.
        controllerStrategy.setThemeForFooterGlossary(color, theme);
    }

    /**
     * Change View theme
     */
    public void setThemeMode(int theme) {
        // Unlike setReaderThemeColor and setAlternateTheme, this takes an int theme and returns
        // nothing, so it cannot be chained.
        controllerStrategy.setThemeMode(theme);
    }

    public BookController setHotspotHandler(HotspotListener handler) {
        controllerStrategy.setHotspotHandler(handler);
        return this;
    }

    public BookController setAssessmentHandler(TextTransformer assessmentHandler) {
        controllerStrategy.setAssessmentHandler(assessmentHandler);
        return this;
    }

    public PageLayout getPageLayout() {
        return controllerStrategy.getPageLayout();
    }

    public BookController setPageLayout(PageLayout pageLayout) {
        controllerStrategy.setPageLayout(pageLayout);
        return this;
    }

    public BookController setReadingLayout(ReadingLayout readingLayout) {
        controllerStrategy.setReadingLayout(readingLayout);
        return this;
    }

    public BookController setPageSectionHandler(PageSectionHandler pageSectionHandler) {
        controllerStrategy.setPageSectionHandler(pageSectionHandler);
        return this;
    }

    /**
     * Method to show or hide the hotspot that configured for view.
     */
    public BookController showHotspot(Boolean enabled) {
        // This and several setters below take a boxed Boolean, so a null reaches the strategy as
        // null; enableMultiColorHighlight takes a primitive boolean instead.
        controllerStrategy.showHotspot(enabled);
        return this;
    }

    /**
     * Method to hide or show the highlight that configured for view by user
     */
    public BookController showHighlight(Boolean show) {
        controllerStrategy.showHighlight(show);
        return this;
    }

    public BookController setHighlightEnabled(Boolean enabled) {
        controllerStrategy.setHighlightEnabled(enabled);
        return this;
    }

    public BookController enableMultiColorHighlight(boolean enable) {
        controllerStrategy.enableMultiColorHighlight(enable);
        return this;
    }

    public BookController setHighlightHintEnabled(Boolean enabled) {
        controllerStrategy.setHighlightHintEnabled(enabled);
        return this;
    }

    public BookController setHighlightCrossRefLinkEnabled(Boolean enabled) {
        controllerStrategy.setHighlightCrossRefLinkEnabled(enabled);
        return this;
    }

    public BookController setBookmarkEnabled(Boolean enabled) {
        controllerStrategy.setBookmarkEnabled(enabled);
        return this;
    }

    public BookController setPageHandler(PageEventListener handler) {
        controllerStrategy.setPageHandler(handler);
        return this;
    }

    public BookController setPageActionListener(PageActionListener listener) {
        controllerStrategy.setPageActionListener(listener);
        return this;

    }

    public BookController setPageLoadingStateListener(PageLoadingStateListener listener) {
        controllerStrategy.setPageLoadingStateListener(listener);

        return this;

    }

    @Override
    public float getCurrentPagePosition() {
        // Returns the strategy's float position; its unit and range are set by the strategy.
        return controllerStrategy.getCurrentPagePosition();
    }

    /**
     * Scrolls to the given position.
     *
     * @param scrollPosition Scroll position
     * @param offset         Extra scroll offset
     * @param jumpTo         true, scroll with jump. false : Default scroll
     */
    public void scrollToPosition(int scrollPosition, int offset, boolean jumpTo) {
        controllerStrategy.scrollToPosition(scrollPosition, offset, jumpTo);
    }

    @Override
    public int getCurrentPageIndex() {
        // Returns a single index; getCurrentPageIndices returns an array whose length the strategy
        // decides.
        return controllerStrategy.getCurrentPageIndex();
    }

    public void navigateToNextPage() {
        controllerStrategy.navigateToNextPage();
    }

    public void navigateToPreviousPage() {
        controllerStrategy.navigateToPreviousPage();
    }

    @Override
    public void setScrollY(String selectedHighlightText) {
        // The argument is a text string, not a coordinate, and it is forwarded unchanged as
        // BookDataProvider declares it.
        controllerStrategy.setScrollY(selectedHighlightText);
    }

    public void reloadCurrentPage() {
        controllerStrategy.reloadCurrentPage();
    }

    public BookController setNavigationController(NavigationController controller) {
        controllerStrategy.setNavigationController(controller);
        return this;
    }

    public void refreshHighlights(List<Highlight> highlightList, String type, int navigationType) {
        // This overload takes Highlight objects, a type string and a navigation int, all forwarded
        // as they are; the overload further down takes the highlights as one String plus a client
        // ID and calls the strategy's matching overload.
        controllerStrategy.refreshHighlights(highlightList, type, navigationType);
    }

    public Toc getTOC() {
        // Nothing is cached here, so each call asks the strategy for the Toc again.
        return controllerStrategy.getTOC();
    }

    public void updateAssessmentView(Intent intent) {
        controllerStrategy.updateAssessmentView(intent);
    }

    public void onPause() {
        // The host must call onPause and onResume itself; this class does not observe any
        // lifecycle on its own.
        controllerStrategy.onPause();
    }

    public void onResume() {
        controllerStrategy.onResume();
    }

    public BookController setReaderThemeColor(String color) {
        controllerStrategy.setReaderThemeColor(color);
        return this;
    }

    public void highlightKeywordsOnCurrentPage(String searchString, String clientID) {
        controllerStrategy.highlightKeywordsOnCurrentPage(searchString, clientID);
    }

    public void refreshHighlightMarkers() {
        controllerStrategy.refreshHighlightMarkers();
    }

    public BookController setReaderViewListener(ReaderViewListener listener) {
        controllerStrategy.setReaderViewListener(listener);
        return this;
    }

    /**
     * Sets a new data source.
     *
     * @param dataSource A valid dataSource
     */
    public BookController setCiteParseHandler(CiteDataSource dataSource) {
        controllerStrategy.setCiteParseHandler(dataSource);
        return this;
    }

    public void setPageInterceptor(PageIndexTracker pageInterceptor) {
        // Returns void rather than this, so it cannot sit inside a setter chain and must be called
        // on its own.
        controllerStrategy.setPageInterceptor(pageInterceptor);
    }

    public void createFlashcard() {
        controllerStrategy.createFlashcard();
    }

    public void createHighlight(String color) {
        controllerStrategy.createHighlight(color);
    }

    public void refreshHighlights(String highlightArray, String clientId) {
        controllerStrategy.refreshHighlights(highlightArray, clientId);
    }

    public void removeHighlightMediaOverlay() {
        controllerStrategy.removeHighlightMediaOverlay();
    }

    public void highlightMediaOverlay(String previousLI, String nextLI, MoPar moPar) {
        controllerStrategy.highlightMediaOverlay(previousLI, nextLI, moPar);
    }

    public void removeHighlightSelection(Highlight highlight) {
        controllerStrategy.removeHighlightSelection(highlight);
    }

    public void deleteHighlight(Highlight highlight) {
        controllerStrategy.deleteHighlight(highlight);
    }

    public BookController setCiteActionHandler(CiteBookCallbacks citeBookCallbacks) {
        controllerStrategy.setCiteActionHandler(citeBookCallbacks);
        return this;
    }

    public void setAlternateTheme(String themeName) {
        controllerStrategy.setAlternateTheme(themeName);
    }

    public void dismissCustomHighlightView() {
        controllerStrategy.dismissCustomHighlightView();
    }

    public String getCurrentPageID() {
        return controllerStrategy.getCurrentPageID();
    }

    public PageVisibleWindow getCurrentVisibleWindow(Page page) {
        return controllerStrategy.getCurrentVisibleWindow(page);
    }

    public float getFontSize() {
        return controllerStrategy.getFontSize();
    }

    public void setFontSize(float fontSize) {
        controllerStrategy.setFontSize(fontSize);
    }

    public void setFontScale(float fontScale) {
        controllerStrategy.setFontScale(fontScale);
    }

    public void retainFontScale(float fontScale) {
        // Two overloads; the second also forwards an int timer, whose unit and effect are set by
        // the strategy.
        controllerStrategy.retainFontScale(fontScale);
    }

    public void retainFontScale(float scale, final int timer) {
        controllerStrategy.retainFontScale(scale, timer);
    }

    public void scrollToGlossaryItem(String glossaryID) {
        controllerStrategy.scrollToGlossaryItem(glossaryID);
    }

    public void navigateToPage(Page page) {
        // Overloads take either a Page or a PageLocation, and both go straight to the strategy.
        controllerStrategy.navigateToPage(page);
    }

    @Override
    public int getPageCount() {
        return controllerStrategy.getPageCount();
    }

    public int[] getCurrentPageIndices() {
        return controllerStrategy.getCurrentPageIndices();
    }

    public void navigateToPage(PageLocation location) {
        controllerStrategy.navigateToPage(location);
    }

    public void loadExternalBitmaps(final int mediaCoverPage, List<ExternalBitmap> mediaList) {
        // Forwards the int and the bitmap list together; the list is neither copied nor checked
        // here.
        controllerStrategy.loadExternalBitmaps(mediaCoverPage, mediaList);

    }

    public void enableQuickView(boolean enable) {
        // enableQuickView returns void, while setQuickViewHandler below returns this for chaining.
        controllerStrategy.enableQuickView(enable);
    }

    public BookController setQuickViewHandler(CiteContentListener citeContentListener) {
        controllerStrategy.setQuickViewHandler(citeContentListener);
        return this;
    }

    @Override
    public Page getPage(int pageIndex) {
        // getPage and getPageIndex map between indices and Page objects for BookDataProvider
        // users; the strategy decides what happens with an index out of range or an unknown page.
        return controllerStrategy.getPage(pageIndex);
    }

    @Override
    public int getPageIndex(Page page) {
        return controllerStrategy.getPageIndex(page);
    }

    public void setPageDecryptionRequired(Boolean status) {
        // Takes a boxed Boolean like the flag setters but returns void.
        controllerStrategy.setPageDecryptionRequired(status);
    }

    public void setFontType(String familyName) {
        controllerStrategy.setFontType(familyName);
    }

    public void resetSelectionAndHighlightPopup() {
        controllerStrategy.resetSelectionAndHighlightPopup();
    }

    public void changePageLayout(boolean isFitToPage) {
        // Takes only the fit-to-page flag; other layout changes go through setPageLayout and
        // setReadingLayout.
        controllerStrategy.changePageLayout(isFitToPage);
    }

    public void setContrast(String foreground, String background) {
        controllerStrategy.setContrast(foreground, background);
    }

    public ArrayList<String> getPageLabelList() {
        return controllerStrategy.getPageLabelList();
    }

    public void setFontCharCase(int fontCharacterCase) {
        // The values for font case, font options and line spacing are raw ints; this class neither
        // validates them nor checks their range.
        controllerStrategy.setFontCharCase(fontCharacterCase);
    }

    public void setFontOptions(int fontOptions) {
        controllerStrategy.setFontOptions(fontOptions);
    }

    public void setFontLineSpace(int fontLineSpace) {
        controllerStrategy.setFontLineSpace(fontLineSpace);
    }

    @Override
    public String getBookJson() {
        // Returns the strategy's JSON string for the book, as BookDataProvider requires.
        return controllerStrategy.getBookJson();
    }

}
