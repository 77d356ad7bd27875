/*
 * Wraps a CiteBook's page list in the ControllerStrategy interface. openBook builds a
 * CiteReaderView, pushes the stored reading settings onto it, and relays its page, highlight,
 * interactive and scroll callbacks to listeners registered on this controller. Font options,
 * character case, line spacing and highlight visibility are kept in a BookConfiguration, so they
 * can be set before the view exists and are reapplied on every page change and render. Several
 * methods use the view or the stored handlers without a null check and so need openBook and the
 * matching setter to have run first. Scroll notifications pass through a Handler that delays and
 * suppresses them before they reach the ReaderViewListener.
 */
package com.melvivik.android.gutenberg.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melvivik.android.gutenberg.R;
import com.melvivik.android.gutenberg.epub.model.MoPar;
import com.melvivik.android.gutenberg.handlers.CredentialProvider;
import com.melvivik.android.gutenberg.handlers.PageLoadingStateListener;
import com.melvivik.android.gutenberg.handlers.PageSectionHandler;
import com.melvivik.android.gutenberg.model.CiteBook;
import com.melvivik.android.gutenberg.model.ExternalBitmap;
import com.melvivik.android.gutenberg.model.Page;
import com.melvivik.android.gutenberg.model.PageLocation;
import com.melvivik.android.gutenberg.model.PageVisibleWindow;
import com.melvivik.android.gutenberg.model.Toc;
import com.melvivik.android.gutenberg.view.internal.PageActionListener;
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener;
import com.melvivik.android.vegareader.model.Highlight;
import com.melvivik.android.vegareader.model.InteractiveElement;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.content2.ContentLinkType;
import com.dratetia.altair.sdk.content2.DesignVariant;
import com.dratetia.altair.sdk.cite.callbacks.CiteBookCallbacks;
import com.dratetia.altair.sdk.cite.callbacks.CiteContentListener;
import com.dratetia.altair.sdk.cite.callbacks.CiteDataSource;
import com.dratetia.altair.sdk.cite.callbacks.CiteInteractionListener;
import com.dratetia.altair.sdk.cite.callbacks.CitePolicyProvider;
import com.dratetia.altair.sdk.cite.callbacks.CiteScrollListener;
import com.dratetia.altair.sdk.cite.callbacks.CustomViewListener;
import com.dratetia.altair.sdk.cite.callbacks.HighlightEventListener;
import com.dratetia.altair.sdk.cite.callbacks.PageEventListener;
import com.dratetia.altair.sdk.cite.view.CiteReaderView;
import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.ContentItem2;
import com.dratetia.altair.sdk.model.SearchInfo;
import com.dratetia.altair.sdk.model.StringProvider;
import com.dratetia.altair.sdk.reader.cite.model.CITBook;
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage;
import com.dratetia.altair.sdk.util.ContentType2;

import app.reader.callbacks.BookmarkListener;
import app.reader.callbacks.HighlightListener;
import app.reader.callbacks.HotspotListener;
import app.reader.callbacks.InteractiveViewFactory;
import app.reader.callbacks.TextTransformer;
import app.reader.hotspot.HotspotColorMapper;
import app.reader.pagenav.PageIndexTracker;

import java.util.ArrayList;
import java.util.List;

public class CiteController extends ControllerStrategy implements HighlightEventListener, CiteInteractionListener, CustomViewListener, CiteScrollListener, CitePolicyProvider {

    /**
     * The page handler.
     */
    private PageEventListener pageHandler;
    /**
     * The context passed to create.
     */
    private Context context;
    /**
     * The cite reader view.
     */
    private CiteReaderView citeReaderView;
    /**
     * The bookConfiguration.
     */
    private BookConfiguration bookConfiguration;
    /**
     * Source of all pages; a reader position is used directly as an index into getCiteBookList().
     */
    private CiteBook citeBook;
    /**
     * Set only in openBook, so getPageCount returns 0 until the book has been opened.
     */
    private int pageCount;
    /**
     * True until the first onPageRendered, which makes the page interceptor get one extra
     * notification for the initial render only.
     */
    private boolean isStartingPage = true;
    /**
     * Last highlight that was tapped, selected or updated, possibly null; createHighlight and
     * createFlashcard act on this stored value.
     */
    private CITHighlight highlight;
    private PageIndexTracker pageInterceptor;
    /**
     * Set by navigateToPage(PageLocation) and handed to the next refreshHighlights that reaches
     * the view, then cleared, so it is used once.
     */
    private String selectedHighlightId;
    /**
     * These values serve both as scroll event kinds and as Handler message codes;
     * ON_SCROLL_BLOCKED has no case in handlerCallback, and while it is pending it only blocks new
     * events.
     */
    private static final int ON_SCROLL_DOWN = 2;
    private static final int ON_SCROLL_UP = 1;
    private static final int ON_SCROLL_REACHED_TOP = 3;
    private static final int ON_SCROLL_REACHED_BOTTOM = 4;
    private static final int ON_SCROLL_BLOCKED = 5;
    /**
     * Last accepted scroll event; it starts at 0, which matches no constant, so the first event is
     * always considered new.
     */
    private int currentScrollEvent;
    /**
     * Only CHARACTER_CAPS turns on all caps; any other stored case value leaves it off.
     */
    private static final int CHARACTER_NORMAL = 0;
    private static final int CHARACTER_CAPS = 1;

    /**
     * Instances come only from create, which checks the book first.
     */
    private CiteController() {
    }

    /**
     * Rejects a null book or one with an empty page list by throwing. It stores the context and
     * book and starts with a default BookConfiguration; no view is built until openBook.
     */
    static CiteController create(CiteBook book, Context context) throws Exception {
        if (book == null || book.getCiteBookList().size() == 0) {
            throw new Exception("Book cannot be null and book must have at least one page");
        }

        CiteController citeController = new CiteController();
        citeController.context = context;
        citeController.citeBook = book;
        citeController.bookConfiguration = new BookConfiguration();

        return citeController;
    }

    @Override
    public void setThemeMode(int mode) {
        // The mode is not stored, so a mode set before openBook is not applied to the view that
        // openBook creates later.
        if (citeReaderView != null) {
            citeReaderView.setThemeMode(mode);
        }
    }

    @Override
    void updateAssessmentView(Intent intent) {
        // Needs openBook to have run, since the view is used without a null check.
        citeReaderView.onIntentResult(intent);
    }

    /**
     * Resolves the theme's actionBarSize attribute and converts the dimension to pixels with the
     * current display metrics; it yields 0 when the theme does not define it.
     */
    private int getActionBarHeight() {
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(R.attr.actionBarSize, tv, true))
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());

        return actionBarHeight;
    }

    private int getBottomNavigationBarSize(){
        return context.getResources().getDimensionPixelSize(R.dimen.dimen_bottom_navigation_bar);
    }


    /**
     * Builds the single-entry event list that openBook passes to subscribeEvents.
     */
    private List<Integer> getSubscribeList() {
        List<Integer> subscribeEventList = new ArrayList<>();
        subscribeEventList.add(1004);
        return subscribeEventList;
    }

    @Override
    public View openBook(boolean animate) {
        return openBook(null, animate);
    }

    @Override
    public View openBook(PageLocation location, boolean animate) {

        CiteBook citeBook = this.citeBook;

        citeReaderView = new CiteReaderView(context);

        // The CITBook carries only the book id; the pages themselves go to loadBook as a separate
        // list.
        CITBook citBook = new CITBook();
        citBook.setId(citeBook.id);


        citeReaderView.initView(DesignVariant.DESIGN_2);
        citeReaderView.setHighlightHandler(CiteController.this);
        citeReaderView.setInteractiveHandler(CiteController.this);
        citeReaderView.setCustomViewHandler(CiteController.this);
        citeReaderView.setScrollViewHandler(CiteController.this);
        citeReaderView.setIsFromView(true);
        // Applies the settings stored in bookConfiguration, which may have been set before the
        // view existed.
        citeReaderView.setShowHighlights(bookConfiguration.showHighlight);
        citeReaderView.setFont(bookConfiguration.fontOptions);
        citeReaderView.setLineSpacing(bookConfiguration.fontLineSpace);
        citeReaderView.setAllCaps(bookConfiguration.fontCharacterCase == CHARACTER_CAPS);
        citeReaderView.setTopMarginForFirstItem((int) context.getResources().getDimension(R.dimen.vr_page_margin_top));
        // Reserves space under the content equal to the action bar height plus the bottom
        // navigation bar dimension, e.g. 56 + 48 = 104 px.
        citeReaderView.setBottomEmptySpaceHeight(getActionBarHeight() + getBottomNavigationBarSize());
        citeReaderView.subscribeEvents(getSubscribeList());


        citeReaderView.loadBook(citBook, citeBook.getCiteBookList(), citeBook.getChapterIndex());
        // The wrapper reads pageHandler and pageInterceptor at call time, so they can be
        // registered before or after openBook.
        citeReaderView.setPageHandler(new PageEventListener() {
            @Override
            public void onPageChange(int index) {
                // Reapplies the stored font settings on each page change; each setter also writes
                // the same value back into bookConfiguration.
                setFontOptions(bookConfiguration.fontOptions);
                setFontCharCase(bookConfiguration.fontCharacterCase);
                setFontLineSpace(bookConfiguration.fontLineSpace);
                if (pageHandler != null) {
                    pageHandler.onPageChange(index);
                }

                if (pageInterceptor != null) {
                    pageInterceptor.notifyPageChange();
                }
            }

            @Override
            public void onPageTapped() {
                if (pageHandler != null) {
                    pageHandler.onPageTapped();
                }
            }

            @Override
            public void onPageRendered(CITBookPage citBookPage) {

                setFontOptions(bookConfiguration.fontOptions);
                setFontCharCase(bookConfiguration.fontCharacterCase);
                setFontLineSpace(bookConfiguration.fontLineSpace);
                if (pageHandler != null) {
                    pageHandler.onPageRendered(citBookPage);
                }

                // Only the first render notifies the interceptor; after that, notifications come
                // from onPageChange.
                if (isStartingPage) {
                    if (pageInterceptor != null) {
                        pageInterceptor.notifyPageChange();
                    }
                    isStartingPage = false;
                }
            }

            @Override
            public void onPageClicked() {
                if (pageHandler != null) {
                    pageHandler.onPageClicked();
                }

        }
        });

        // Counted from the same list handed to loadBook.
        pageCount = citeBook.getCiteBookList().size();

        // The page number is passed straight to scrollToPage as a list position.
        if (location != null && location.page != null) {
            citeReaderView.scrollToPage(location.page.pageNumber, true);
        }
        // Registers this controller as the view's assessment handler, which is how
        // getCiteAssessmentPolicyUrl gets called.
        citeReaderView.setCiteAssessmentViewHandler(this);
        return citeReaderView;
    }

    @Override
    public void showHighlight(Boolean show) {
        // Stored first so that a later openBook applies the value.
        bookConfiguration.showHighlight = show;
        // Before openBook there is no view yet: openBook applies the stored setting.
        if (citeReaderView != null) {
            citeReaderView.setShowHighlights(show);
        }
    }

    @Override
    public void setHighlightEnabled(Boolean enabled) {
        // Text annotation follows the argument, while image annotation is set to true on every
        // call; nothing is stored, so a call before openBook has no effect.
        if (citeReaderView != null) {
            citeReaderView.setEnableAnnotation(enabled);
            citeReaderView.setImageEnableAnnotation(true);
        }
    }

    @Override
    public String getBookJson() {
        return null;
    }

    @Override
    public void enableQuickView(boolean enabled) {
        // Needs openBook to have run; onCustomViewLoad calls this each time a custom view page
        // loads.
        citeReaderView.setQuickViewEnabled(false);
    }

    @Override
    public Toc getTOC() {
        return null;
    }

    @Override
    void setFontOptions(int fontOptions) {
        // Storing the value lets openBook and the page callbacks reapply it to a new or
        // re-rendered page.
        bookConfiguration.fontOptions = fontOptions;
        if (citeReaderView != null) {
            citeReaderView.setFont(fontOptions);
        }
    }

    @Override
    void setFontCharCase(int fontCharacterCase) {
        bookConfiguration.fontCharacterCase = fontCharacterCase;
        if (citeReaderView != null) {
            citeReaderView.setAllCaps(fontCharacterCase == CHARACTER_CAPS);
        }
    }

    @Override
    void setFontLineSpace(int fontLineSpace) {
        bookConfiguration.fontLineSpace = fontLineSpace;
        if (citeReaderView != null) {
            citeReaderView.setLineSpacing(fontLineSpace);
        }
    }

    @Override
    public float getFontSize() {
        return 0;
    }

    @Override
    public void setFontSize(float fontSize) {
        // Forwarded as the view's scale factor but not stored, so openBook does not reapply it,
        // and getFontSize keeps returning 0.
        if (citeReaderView != null) {
            citeReaderView.setRPScaleFactor(fontSize);
        }
    }

    @Override
    public void enableMultiColorHighlight(boolean enabled) {

    }

    @Override
    public void retainFontScale(float fontScale) {

    }

    @Override
    public void setFontScale(float fontScale) {

    }

    @Override
    public void removeHighlightMediaOverlay() {

    }

    @Override
    public void setReaderThemeColor(String color) {

    }

    @Override
    public void setAlternateTheme(String theme) {

    }

    @Override
    public void setCredentialProvider(CredentialProvider credentialProvider) {

    }

    @Override
    public int getPageIndex(Page currentPage) {
        return 0;
    }

    @Override
    public Page getPage(int pageIndex) {
        // Returns null outside 0..size-1; e.g. with 3 pages, indices 3 and -1 both give null. The
        // page label becomes the uri.
        Page page = null;

        if (pageIndex >= 0 && pageIndex < citeBook.getCiteBookList().size()) {
            CITBookPage citBookPage = citeBook.getCiteBookList().get(pageIndex);

            page = new Page();
            page.id = citBookPage.getId();
            page.title = citBookPage.getTitle();
            page.type = citBookPage.getType();
            page.uri = citBookPage.getLabel();
        }

        return page;
    }

    @Override
    public int getPageCount() {
        return pageCount;
    }

    @Override
    public ArrayList<String> getPageLabelList() {
        return null;
    }

    @Override
    public void reloadCurrentPage() {

    }

    @Override
    public void navigateToPage(Page page) {

    }

    @Override
    public void changePageLayout(boolean changePageLayout) {

    }

    @Override
    public void setPageLayout(PageLayout pageLayout) {

    }

    @Override
    public void resetSelectionAndHighlightPopup() {

    }

    @Override
    public void setNavigationController(NavigationController navigationController) {

    }

    @Override
    public void refreshHighlightMarkers() {
        // Needs openBook to have run.
        citeReaderView.preloadAdjacentPages();
    }

    @Override
    public void setHighlightHandler(HighlightListener handler) {
        // Used later by highlight taps, updates, creation and flashcards, which call it without a
        // null check except in the tap and update paths.
        bookConfiguration.highlightHandler = handler;
    }

    @Override
    public void refreshHighlights(List<Highlight> highlights, String bookId, int pageIndex) {
        // An early return leaves selectedHighlightId in place, so it is kept for the next refresh
        // that has highlights.
        if (highlights == null || highlights.isEmpty() || TextUtils.isEmpty(bookId)) {
            return;
        }

        if (citeReaderView != null) {
            // Converts the list to cite highlights, and passes the highlight chosen by
            // navigateToPage so the view can mark it.
            citeReaderView.updateHighlights(Highlight.toCiteHighlights(highlights), pageIndex, selectedHighlightId);
            selectedHighlightId = null;
        }

    }

    @Override
    public void refreshHighlights(String s, String s1) {

    }

    @Override
    public void setBookmarkEnabled(Boolean enabled) {

    }

    @Override
    public void setBookmarkHandler(BookmarkListener handler) {

    }

    @Override
    public void setPageHandler(PageEventListener pageEventListener) {
        // Read by the openBook wrapper on each callback and by navigateToPage.
        pageHandler = pageEventListener;
    }

    @Override
    public void setReadingLayout(ReadingLayout readingLayout) {
    }

    @Override
    public void closeBook() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void setPageActionListener(PageActionListener pageActionListener) {

    }

    @Override
    public void setPageLoadingStateListener(PageLoadingStateListener pageLoadingStateListener) {

    }

    @Override
    public void setPageSectionHandler(PageSectionHandler pageSectionHandler) {

    }

    @Override
    public void setReaderViewListener(ReaderViewListener readerViewListener) {
        // Must be set before any scroll callback arrives; the scroll paths call it without a null
        // check.
        bookConfiguration.readerViewListener = readerViewListener;
    }

    @Override
    public void setInteractiveHandler(InteractiveViewFactory interactiveHandler) {

        bookConfiguration.interactiveHandler = interactiveHandler;
    }

    @Override
    public void setAssessmentHandler(TextTransformer assessmentHandler) {

        bookConfiguration.assessmentHandler = assessmentHandler;
    }

    @Override
    public void setFontType(String fontType) {

    }

    @Override
    public void setContrast(String modeName, String level) {

    }

    @Override
    public void setHotspotHandler(HotspotListener handler) {

    }

    @Override
    public void setHighlightHintEnabled(Boolean enabled) {

        bookConfiguration.highlightHintEnabled = enabled;
    }

    @Override
    public void showHotspot(Boolean show) {

    }

    @Override
    public void retainFontScale(float fontScale, int scale) {

    }

    @Override
    public float getCurrentPagePosition() {
        return 0;
    }

    @Override
    public void highlightMediaOverlay(String structSeq, String color, MoPar moPar) {

    }

    @Override
    public PageLayout getPageLayout() {
        return null;
    }

    @Override
    public void scrollToGlossaryItem(String glossaryId) {

    }

    @Override
    public void loadExternalBitmaps(int pageIndex, List<ExternalBitmap> externalBitmaps) {

    }

    @Override
    public PageVisibleWindow getCurrentVisibleWindow(Page page) {
        return null;
    }

    @Override
    public void onShowHighlightsChanged(boolean selected) {

    }

    /**
     * Returns null when there is no view or the current position is negative.
     */
    @Override
    public String getCurrentPageID() {

        // The view position is used as an index into the page list.
        if (citeReaderView != null) {
            int position = citeReaderView.getCurrentPagePosition();
            if (position < 0) {
                return null;
            }
            CITBookPage citBookPage = citeBook.getCiteBookList().get(position);
            return citBookPage.getId();
        } else {
            return null;
        }
    }

    @Override
    public void onHighlightTapped(CITHighlight citHighlight, boolean isFlashCard) {
        handleHighlightTap(citHighlight);
    }

    /**
     * Stores the highlight even when it is null or no handler is set. The converted copy gets the
     * current view position as its page index and, when the color is non-empty, the color name
     * mapped from its hex value. The popup is positioned only when the handler does not report the
     * highlight id as shared.
     */
    private void handleHighlightTap(CITHighlight citHighlight) {
        highlight = citHighlight;
        if (bookConfiguration.highlightHandler != null && citHighlight != null) {
            Highlight external = Highlight.toHighlight(citHighlight);
            external.setPageIndex(getCurrentPageIndex());
            external.setBookType(12);
            if (!TextUtils.isEmpty(citHighlight.getColor())) {
                external.setColor(HotspotColorMapper.hexToColorName(citHighlight.getColor()));
            }

            if (!bookConfiguration.highlightHandler.isShared(citHighlight.getId())) {
                bookConfiguration.highlightHandler.updateHighlightPopupPosition(external);
            }
        }
    }

    @Override
    public void scrollUp() {
        // The view's scrollUp is reported to the listener as onPageScrollDown, once immediately
        // and possibly again through the delayed ON_SCROLL_DOWN message.
        bookConfiguration.readerViewListener.onPageScrollDown(null);
        setScrollEvent(ON_SCROLL_DOWN);
    }

    @Override
    public void scrollDown() {
        // Mirrors scrollUp: an immediate onPageScrollUp, then a possibly delayed ON_SCROLL_UP.
        bookConfiguration.readerViewListener.onPageScrollUp(null);
        setScrollEvent(ON_SCROLL_UP);
    }

    @Override
    public void onScrolledTop() {
        // Edge events go only through setScrollEvent, so they are delivered from the message
        // queue.
        setScrollEvent(ON_SCROLL_REACHED_TOP);
    }

    @Override
    public void onScrolledBottom() {
        setScrollEvent(ON_SCROLL_REACHED_BOTTOM);
    }

    /**
     * Turns queued scroll messages into listener calls. ON_SCROLL_BLOCKED matches no case and does
     * nothing when it is delivered. Returning false lets the Handler's own handleMessage run as
     * well.
     */
    Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case ON_SCROLL_REACHED_TOP:
                    bookConfiguration.readerViewListener.onPageScrollReachedTop(null);
                    break;
                case ON_SCROLL_REACHED_BOTTOM:
                    bookConfiguration.readerViewListener.onPageScrollReachedBottom(null);
                    break;
                case ON_SCROLL_DOWN:
                    bookConfiguration.readerViewListener.onPageScrollDown(null);
                    break;
                case ON_SCROLL_UP:
                    bookConfiguration.readerViewListener.onPageScrollUp(null);
                    break;
            }

            return false;
        }
    };

    // Declared after handlerCallback so the callback is already set when the handler is built.
    private final Handler handler = new Handler(handlerCallback);

    /**
     * Drops the event when it equals the last accepted one or while a block message is pending. A
     * top or bottom event cancels queued up and down messages, blocks new events for 500 ms and
     * dispatches itself at once. An up or down event is delivered after 300 ms unless both kinds
     * are already queued. Example: a down event at 0 ms queues DOWN for 300 ms, and an up event at
     * 150 ms queues UP for 450 ms. A down event at 200 ms then becomes current but is not queued,
     * because both kinds are waiting.
     */
    private void setScrollEvent(int scrollEvent) {
        if (currentScrollEvent != scrollEvent && !handler.hasMessages(ON_SCROLL_BLOCKED)) {
            currentScrollEvent = scrollEvent;
            if (scrollEvent == ON_SCROLL_REACHED_BOTTOM || scrollEvent == ON_SCROLL_REACHED_TOP) {
                handler.removeMessages(ON_SCROLL_DOWN);
                handler.removeMessages(ON_SCROLL_UP);
                handler.sendEmptyMessageDelayed(ON_SCROLL_BLOCKED, 500);
                handler.sendEmptyMessage(scrollEvent);
            }

            // Stops a third message from joining when both directions are already waiting; the
            // current event is still recorded.
            if (!(handler.hasMessages(ON_SCROLL_DOWN) && handler.hasMessages(ON_SCROLL_UP))) {
                if (scrollEvent == ON_SCROLL_DOWN || scrollEvent == ON_SCROLL_UP) {
                    handler.sendEmptyMessageDelayed(scrollEvent, 300);
                }
            }
        }
    }


    @Override
    public void onCustomViewTextSearch(String searchString, String customViewId) {

        // Nothing to do
    }

    /**
     * Acts on the highlight stored by the last tap, selection or update. The handler's
     * onHighlightTaken must return a highlight whose id is copied onto the stored one before it is
     * added to the view.
     */
    @Override
    public void createHighlight(String colorName) {
        if (highlight != null) {
            highlight.setColor(colorName);
            if (citeReaderView != null) {
                Highlight external = Highlight.toHighlight(highlight);
                external.setPageIndex(getCurrentPageIndex());
                Highlight h = bookConfiguration.highlightHandler.onHighlightTaken(external);
                highlight.setId(h.getId());
                citeReaderView.addHighlight(highlight, -1);
            }
        }
    }

    @Override
    public void deleteHighlight(Highlight h) {
        if (h != null) {
            if (citeReaderView != null) {
                // Removes the highlight from the view only; the handler is not told.
                citeReaderView.removeHighlight(Highlight.toCiteHighlight(h));
            }
        }
    }

    @Override
    public void removeHighlightSelection(Highlight h) {
        if (h != null) {
            if (citeReaderView != null) {
                // Behaves exactly like deleteHighlight.
                citeReaderView.removeHighlight(Highlight.toCiteHighlight(h));
            }
        }
    }

    @Override
    public void dismissCustomHighlightView() {

    }

    @Override
    public void scrollToPosition(int item, int offset, boolean isTablet) {
        if (citeReaderView != null)
            citeReaderView.scrollToItemPosition(item, offset,isTablet);
    }

    @Override
    public float getScrollPosition() {

        if (citeReaderView != null)
            return citeReaderView.getScrollPosition();
        else
            return 0;
    }

    /**
     * True reports reached-top and false reports reached-bottom, directly and without the debounce
     * in setScrollEvent.
     */
    @Override
    public void canScrollRecyclerView(boolean z) {
        if (z) {
            bookConfiguration.readerViewListener.onPageScrollReachedTop(null);
        } else {
            bookConfiguration.readerViewListener.onPageScrollReachedBottom(null);
        }
    }

    @Override
    public void createFlashcard() {
        // Needs a stored highlight from an earlier tap, selection or update, and a highlight
        // handler.
        if (highlight != null && citeReaderView != null) {
            Highlight external = Highlight.toHighlight(highlight);
            external.setPageIndex(getCurrentPageIndex());
            bookConfiguration.highlightHandler.onEditFlashCard(external);
        }
    }

    @Override
    public void highlightKeywordsOnCurrentPage(String keyword, String keywordColor) {

        // The current page's label is sent as the content URN of the search, so only that page is
        // matched.
        if (citeReaderView != null && citeReaderView.getCurrentPagePosition() >= 0) {
            CITBookPage citBookPage = citeBook.getCiteBookList().get(citeReaderView.getCurrentPagePosition());
            citeReaderView.highlightSearchResult(ContentLinkType.CONTENT_URN, new SearchInfo(keyword, citBookPage.getLabel(), keywordColor));
        }
    }

    @Override
    public void setPageInterceptor(PageIndexTracker pageIndexTracker) {
        pageInterceptor = pageIndexTracker;
    }

    @Override
    public int getCurrentPageIndex() {
        // Needs openBook to have run; the position can be negative, which other callers check for.
        return citeReaderView.getCurrentPagePosition();
    }

    @Override
    public Object onInteractiveTapped(ContentItem2 contentItem2) {

        // Needs setInteractiveHandler to have been called; the view gets whatever object the
        // factory builds.
        return bookConfiguration.interactiveHandler.createInteractiveView(InteractiveElement.convertToInteractiveElement(contentItem2));
    }

    public void onFootnoteTapped(ContentItem2 contentItem2) {
        // Only logs the item's URN at error level; no handler is called.
        Log.e("", "" + contentItem2.getUrn());
    }

    @Override
    public void onGlossaryTapped(ContentItem2 contentItem2) {
        // Builds an element holding only the URN and the glossary footnote type; the result of
        // createInteractiveView is not used.
        InteractiveElement element = new InteractiveElement();
        element.setUrn(contentItem2.getUrn());
        element.setType(ContentType2.GLOSSARY_FOOTNOTE);
        bookConfiguration.interactiveHandler.createInteractiveView(element);
    }

    @Override
    public boolean onContextualAudioTapped(ContentItem2 contentItem2) {
        return false;
    }

    @Override
    public Fragment onCustomViewLoad(CITBookPage citBookPage) {

        enableQuickView(false);
        if (bookConfiguration.interactiveHandler != null) {
            // Returns null when no interactive handler is set.
            return bookConfiguration.interactiveHandler.createFragment(citBookPage);
        } else {
            return null;
        }
    }

    @Override
    public void onHighlightSelected(CITHighlight citHighlight) {
        handleHighlightTap(citHighlight);
    }

    @Override
    public void onHighlightUpdated(CITHighlight citHighlight) {
        handleHighlightUpdate(citHighlight);
    }

    /**
     * Converts the highlight the same way as handleHighlightTap, but always forwards it to
     * onHighlightUpdate, with no shared check.
     */
    private void handleHighlightUpdate(CITHighlight citHighlight) {
        highlight = citHighlight;
        if (bookConfiguration.highlightHandler != null && citHighlight != null) {
            Highlight external = Highlight.toHighlight(citHighlight);
            external.setPageIndex(getCurrentPageIndex());
            external.setBookType(12);
            if (!TextUtils.isEmpty(citHighlight.getColor())) {
                external.setColor(HotspotColorMapper.hexToColorName(citHighlight.getColor()));
            }

            bookConfiguration.highlightHandler.onHighlightUpdate(external);
        }
    }

    @Override
    public void onLoRefTapped(String s) {

    }

    @Override
    public int[] getCurrentPageIndices() {
        if (citeReaderView != null) {

            // Gives zero or one index: position 4 yields {4}, and -1 yields {}.
            int position = citeReaderView.getCurrentPagePosition();
            int[] pageIndices = new int[]{};

            if (position >= 0) {
                pageIndices = new int[]{position};
            }
            return pageIndices;
        } else {
            return new int[]{};
        }
    }

    @Override
    public void setCiteActionHandler(CiteBookCallbacks citeBookCallbacks) {
        // Not stored; it takes effect only when called after openBook, and the same holds for the
        // parse and quick view handlers.
        if (citeReaderView != null) {
            citeReaderView.setActionHandler(citeBookCallbacks);
        }
    }

    @Override
    public void setCiteParseHandler(CiteDataSource citeDataSource) {
        if (citeReaderView != null) {
            citeReaderView.setParseHandler(citeDataSource);
        }
    }

    @Override
    public void setHighlightCrossRefLinkEnabled(Boolean enabled) {
        bookConfiguration.highlightCrossRefLinkEnabled = enabled;
    }

    @Override
    public void setQuickViewHandler(CiteContentListener citeContentListener) {
        if (citeReaderView != null) {
            // Quick view is switched off before the content listener is attached.
            citeReaderView.setQuickViewEnabled(false);
            citeReaderView.setQuickViewHandler(citeContentListener);
        }
    }

    @Override
    public StringProvider getCiteProtectedAssetData(String s) {
        return null;
    }

    @Override
    public String getCiteAssessmentPolicyUrl(String s) {
        // Needs setAssessmentHandler; the text from the view is passed through its transformText.
        return bookConfiguration.assessmentHandler.transformText(s);
    }

    @Override
    public String getInteractiveThumbnail(BaseElement baseElement) {

        return bookConfiguration.interactiveHandler.getInteractiveThumbnail(baseElement);
    }

    @Override
    public void setThemeForFooterGlossary(int i, int i1) {
        // Only the second argument is used, as the pager position. instantiateItem returns the
        // fragment at that position in the custom view pager inside the reader view, and the
        // interactive handler then shows it.
        ViewPager viewPager = ((ViewPager) citeReaderView.findViewById(R.id.customViewPager));
        PagerAdapter adapter = viewPager.getAdapter();
        Fragment fragment = null;

        fragment = (Fragment) adapter.instantiateItem(viewPager, i1);

        bookConfiguration.interactiveHandler.showFragment(fragment);
    }

    @Override
    void navigateToPreviousPage() {
        if (citeReaderView != null) {
            // The target is the current position minus one, e.g. 5 becomes 4, passed unchanged to
            // scrollToPage.
            int pagePosition = citeReaderView.getCurrentPagePosition() - 1;
            citeReaderView.scrollToPage(pagePosition, true);
        }
    }

    @Override
    void navigateToNextPage() {
        if (citeReaderView != null) {
            // The target is the current position plus one, e.g. 5 becomes 6, passed unchanged to
            // scrollToPage.
            int pagePosition = citeReaderView.getCurrentPagePosition() + 1;
            citeReaderView.scrollToPage(pagePosition, true);
        }
    }

    @Override
    public void navigateToPage(PageLocation pageLocation) {

        // Stored even when no view exists, so the next highlight refresh can mark it; pageLocation
        // must be non-null.
        this.selectedHighlightId = pageLocation.getSelectedHighlightId();
        if (citeReaderView != null && pageLocation.page != null) {
            int currentPos = citeReaderView.getCurrentPagePosition();

            // Scrolls when the target differs from the current position; e.g. current 3 with
            // target 5 scrolls. When the target is already showing, the branch below fires
            // onPageRendered for that page to the page handler only, so it reacts as if the page
            // had just rendered, without a scroll.
            if (pageLocation.page.pageNumber != currentPos || currentPos >= citeBook.getCiteBookList().size()) {
                citeReaderView.scrollToPage(pageLocation.page.pageNumber, true);
            } else {
                CITBookPage pageLoaded = citeBook.getCiteBookList().get(currentPos);

                if (pageHandler != null) {
                    pageHandler.onPageRendered(pageLoaded);
                }
            }
        }
    }

    @Override
    void setPageDecryptionRequired(Boolean enabled) {
        // Stored in the configuration only; no other method here reads it.
        bookConfiguration.isPageDecryptionRequired = enabled;
    }


    @Override
    public void setScrollY(String scrollY) {

    }


}
