/*
 * Drives an EPUB reader view. `create` checks the book, puts this controller into a new
 * BookConfiguration as its highlight, bookmark, gesture, reader-view and in-page action handler,
 * and registers it for book changes. `openBook` builds a page view from the layout settings,
 * replays the cached font, contrast and theme settings, and loads the first location. Navigation
 * resolves a page index and hands a PageLocation to that view. Events from the view come back
 * here: vertical scroll events are filtered and delayed through a Handler, and tapped URLs go to
 * in-book navigation, interactive views or the external page action listener. `openBook` must run
 * first, because several methods use `pageView` without a null check.
 */
package com.melvivik.android.gutenberg.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.melvivik.android.gutenberg.epub.model.MoPar;
import com.melvivik.android.gutenberg.handlers.CredentialProvider;
import com.melvivik.android.gutenberg.handlers.GestureHandler;
import com.melvivik.android.gutenberg.handlers.PageLoadingStateListener;
import com.melvivik.android.gutenberg.handlers.PageSectionHandler;
import com.melvivik.android.gutenberg.model.AnchorLocation;
import com.melvivik.android.gutenberg.model.Book;
import com.melvivik.android.gutenberg.model.Epub;
import com.melvivik.android.gutenberg.model.ExternalBitmap;
import com.melvivik.android.gutenberg.model.Page;
import com.melvivik.android.gutenberg.model.PageLocation;
import com.melvivik.android.gutenberg.model.PageVisibleWindow;
import com.melvivik.android.gutenberg.model.ScrollLocation;
import com.melvivik.android.gutenberg.model.Toc;
import com.melvivik.android.gutenberg.util.ReaderInteractionGesture;
import com.melvivik.android.gutenberg.view.internal.PageActionListener;
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener;
import com.melvivik.android.vegareader.model.Highlight;
import com.melvivik.android.vegareader.model.InteractiveElement;
import com.dratetia.ada.glossary.model.GlossaryItem;
import com.dratetia.altair.sdk.cite.callbacks.CiteBookCallbacks;
import com.dratetia.altair.sdk.cite.callbacks.CiteContentListener;
import com.dratetia.altair.sdk.cite.callbacks.CiteDataSource;
import com.dratetia.altair.sdk.cite.callbacks.PageEventListener;
import com.dratetia.altair.sdk.util.ContentType2;

import app.reader.callbacks.BookmarkListener;
import app.reader.callbacks.HighlightListener;
import app.reader.callbacks.HotspotListener;
import app.reader.callbacks.InteractiveViewFactory;
import app.reader.callbacks.PageDecryptionListener;
import app.reader.callbacks.TextTransformer;
import app.reader.pagenav.PageIndexTracker;

import java.util.ArrayList;
import java.util.List;

public class EpubController extends ControllerStrategy implements GestureHandler, Book.BookChangedListener, ReaderViewListener, PageActionListener, HighlightListener, BookmarkListener {
    private static final String TAG = "EpubController";
    private static final String TYPE_AUDIO = "audio";
    private static final String TYPE_VIDEO = "video";
    /**
     * Book passed to `create`; it is non-null and has at least one page for the controller's whole
     * life.
     */
    private Epub epub;
    /**
     * Created and replaced by each `openBook` call through `createPageView`; null until then.
     */
    private AbstractReaderView pageView;
    /**
     * Index of the page last opened, navigated to or reported through `onPageChanged`; the scroll
     * callbacks compare incoming pages against it.
     */
    private int currentPageIndex;

    private BookConfiguration bookConfiguration;
    /**
     * Scroll progress from `openBook` or `onPageScrollChanged`, reused when leaving or reloading
     * the current page.
     */
    private float currentPagePosition;
    /**
     * External listener; scroll and click events are forwarded only while it is set.
     */
    private ReaderViewListener readerViewListener;
    /**
     * Value from `onYScaleChanged`, returned by `getScrollPosition`.
     */
    private int yScale;
    private Context context;
    /**
     * Cached, together with the next four fields, so `openBook` can apply the last chosen settings
     * to a freshly created view.
     */
    private String fontColor;
    private String backgroundcolor;
    private float fontScale;
    private String theme;
    private String fontType;
    /**
     * Last scroll event accepted by `setScrollEvent`; a repeat of it is dropped. Delivery of the
     * message does not reset it.
     */
    private int currentScrollEvent;
    private static final int ON_SCROLL_UP = 1;
    private static final int ON_SCROLL_DOWN = 2;
    private static final int ON_SCROLL_REACHED_TOP = 3;
    private static final int ON_SCROLL_REACHED_BOTTOM = 4;
    /**
     * Only a timer marker whose pending presence blocks new scroll events; `handlerCallback` has
     * no case for it.
     */
    private static final int ON_SCROLL_BLOCKED = 5;

    /**
     * Private so that instances come only from `create`, which does the required wiring.
     */
    private EpubController() {
    }

    /**
     * Throws a plain Exception for a null book or a book with zero pages. The returned controller
     * has no view yet and no reading layout; the page layout is set later by `setPageLayout` or
     * defaulted by `openBook`.
     */
    static EpubController create(Epub epub, Context context) throws Exception {
        if (epub == null || epub.getPageCount() == 0) {
            throw new Exception("Book cannot be null and book must have at least one page");
        } else {
            EpubController controller = new EpubController();
            controller.epub = epub;
            epub.setBookChangedListener(controller);
            controller.context = context;
            BookConfiguration configuration = new BookConfiguration();
            controller.bookConfiguration = configuration;
            configuration.highlightHandler = controller;
            configuration.readerViewListener = controller;
            configuration.bookmarkHandler = controller;
            configuration.gestureHandler = controller;
            configuration.inPageActionListener = controller;
            return controller;
        }
    }

    /**
     * Delivers queued scroll messages to the external listener with a null page. Messages are
     * queued only after an `onPageScroll` method has checked that `readerViewListener` is set.
     * Returning false lets the Handler's own `handleMessage` run as well.
     */
    private Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case ON_SCROLL_UP:
                    readerViewListener.onPageScrollUp(null);
                    break;
                case ON_SCROLL_DOWN:
                    readerViewListener.onPageScrollDown(null);
                    break;
                case ON_SCROLL_REACHED_TOP:
                    readerViewListener.onPageScrollReachedTop(null);
                    break;
                case ON_SCROLL_REACHED_BOTTOM:
                    readerViewListener.onPageScrollReachedBottom(null);
                    break;
            }
            // A delivered up or down message also clears the ON_SCROLL_BLOCKED marker. Edge
            // messages leave it in place, so their 500 ms block keeps filtering later calls.
            if (message.what != ON_SCROLL_REACHED_TOP && message.what != ON_SCROLL_REACHED_BOTTOM) {
                handler.removeMessages(ON_SCROLL_BLOCKED);
            }
            return false;
        }
    };
    /**
     * Created with the Looper of the thread that runs `create`, because field initialisers run
     * when the constructor runs; that thread must have a Looper.
     */
    private final Handler handler = new Handler(handlerCallback);


    /**
     * The reading layout is checked first. The page layout decides only when the reading layout is
     * neither VERTICAL nor HORIZONTAL, for example still null. Any other combination gets
     * InvalidConfigurationView. Stores the result in `pageView` as a side effect.
     */
    private AbstractReaderView createPageView() {
        if (bookConfiguration.readingLayout == ReadingLayout.VERTICAL) {
            pageView = new VerticalSwipeView(context, bookConfiguration, this);
        } else if (bookConfiguration.readingLayout == ReadingLayout.HORIZONTAL) {
            pageView = new HorizontalSwipeView(context, bookConfiguration, this);
        } else if (bookConfiguration.pageLayout == PageLayout.SINGLE_PAGE_HORIZONTAL) {
            pageView = new ReflowableView(context, bookConfiguration, this);
        } else {
            pageView = new InvalidConfigurationView(context, bookConfiguration, this);
        }

        pageView.setPageLabelList(getPageLabelList());
        return pageView;
    }

    /**
     * `navigationDirection` is passed through to the view: 0 for `navigateToPage`, 1 for next,
     * previous and reload, 2 for a link from `onURLTapped`, 3 only from `openBook`.
     */
    private void navigate(PageLocation pageLocation, int navigationDirection) {
        int index = epub.getPageIndex(pageLocation.page);

        // A page not found in the book gives index -1, which throws here before the view is
        // touched.
        if (index > epub.getPageCount() || index < 0) {
            throw new ArrayIndexOutOfBoundsException("Requested page index " + index + " is outside the book page count of " + epub.getPageCount());
        }

        // Swaps in the book's own Page instance, so the caller's PageLocation object is changed;
        // `currentPageIndex` is updated before the null check below.
        Page page = epub.getPage(epub.getPageIndex(pageLocation.page));
        pageLocation.page = page;
        currentPageIndex = index;

        if (page == null) {
            throw new IllegalAccessError("Can not navigate to a null page, or a page not in current book!");
        } else {
            pageView.loadPage(pageLocation, navigationDirection);
        }
    }

    /**
     * Filters scroll events. An event equal to the last accepted one is dropped, and so is any
     * event while the 500 ms ON_SCROLL_BLOCKED marker is pending. Example: down at t=0 is queued
     * for t=300; a second down at t=100 is dropped as a repeat; reached-bottom at t=200 cancels
     * the queued down, sends bottom at once and blocks everything, even reached-top, until t=700.
     */
    private void setScrollEvent(final int event) {
        if (currentScrollEvent != event && !handler.hasMessages(ON_SCROLL_BLOCKED)) {

            currentScrollEvent = event;
            // Edge events clear any queued up or down message, so a delayed direction message
            // cannot arrive after the edge message.
            if (event == ON_SCROLL_REACHED_BOTTOM || event == ON_SCROLL_REACHED_TOP) {
                handler.removeMessages(ON_SCROLL_DOWN);
                handler.removeMessages(ON_SCROLL_UP);
                handler.sendEmptyMessageDelayed(ON_SCROLL_BLOCKED, 500);
                handler.sendEmptyMessage(event);
            }
            // The condition is false only when both up and down are already queued; in that case a
            // new direction event is not queued. Only up and down get the 300 ms delay.
            if (!handler.hasMessages(ON_SCROLL_DOWN) || !handler.hasMessages(ON_SCROLL_UP)) {
                if (event == ON_SCROLL_DOWN || event == ON_SCROLL_UP) {
                    handler.sendEmptyMessageDelayed(event, 300);
                }

            }

        }

    }

    @Override
    public void closeBook() {

    }

    @Override
    public void changePageLayout(boolean keyboardVisible) {

    }

    @Override
    public void enableMultiColorHighlight(boolean isMultiColorHighlightEnabled) {
        // Only stored in the shared configuration; the current view is not notified here.
        bookConfiguration.isMultiColorHighlightEnabled = isMultiColorHighlightEnabled;
    }

    @Override
    public void enableQuickView(boolean quickViewEnable) {

    }

    @Override
    public void getDecryptedPageUrl(String decryptedUrl, PageDecryptionListener callback) {

    }

    @Override
    public Page getPage(int pageIndex) {
        return epub.getPage(pageIndex);
    }

    @Override
    public int getPageCount() {
        return epub.getPageCount();
    }

    @Override
    public int getPageIndex(Page page) {
        return epub.getPageIndex(page);
    }

    @Override
    public void loadExternalBitmaps(int pageIndex, List<ExternalBitmap> bitmaps) {

    }

    @Override
    void navigateToNextPage() {
        // Steps by the page layout's page count, so `pageLayout` must be set, which `openBook`
        // ensures. Example: with a step of 1 at index 4 of a five-page book, the target 5 is not
        // below 5, so nothing happens.
        final int targetPageIndex = currentPageIndex + bookConfiguration.pageLayout.getPageCount();

        if (targetPageIndex < getPageCount()) {
            navigate(new PageLocation(epub.getPage(targetPageIndex)), 1);
        }
    }

    @Override
    public void navigateToPage(Page page) {
        navigate(new PageLocation(page), 0);
    }

    @Override
    public void navigateToPage(PageLocation pageLocation) {
        navigate(pageLocation, 0);
    }

    @Override
    void navigateToPreviousPage() {
        // A target below zero, such as a step of 1 from index 0, leaves the view unchanged.
        final int targetPageIndex = currentPageIndex - bookConfiguration.pageLayout.getPageCount();

        if (targetPageIndex >= 0) {
            navigate(new PageLocation(epub.getPage(targetPageIndex)), 1);
        }
    }

    /**
     * Called by the book through the listener set in `create`; ignored before `openBook` creates a
     * view.
     */
    @Override
    public void onBookChanged() {
        if (pageView != null) {
            pageView.notifyBookChanged();
        }
    }

    /**
     * Only the interaction gesture reaches the navigation controller; the MotionEvent is not
     * passed on.
     */
    @Override
    public void onGestureDetected(MotionEvent event, ReaderInteractionGesture interactionGesture) {
        if (bookConfiguration.navigationController != null) {
            bookConfiguration.navigationController.onReaderGestureDetected(interactionGesture);
        }
    }

    /**
     * A null location is replaced by the current page and the cached scroll progress. Without an
     * external page action listener the call has no effect.
     */
    @Override
    public void onLeavingPage(PageLocation currentPageLocation, String highlightToNavigateTo) {

        if (bookConfiguration.exPageActionListener != null) {
            if (currentPageLocation == null) {
                currentPageLocation = new PageLocation(epub.getPage(currentPageIndex), new ScrollLocation(currentPagePosition));
            }
            bookConfiguration.exPageActionListener.onLeavingPage(currentPageLocation, highlightToNavigateTo);
        }
    }

    @Override
    public void onPageChanged(Page page) {
        // A page not in the book gives -1; `currentPageIndex` is then kept, but the listener below
        // is still notified.
        int page_Index = epub.getPageIndex(page);
        if (page_Index >= 0) {
            currentPageIndex = page_Index;
        }
        if (readerViewListener != null) {
            readerViewListener.onPageChanged(page);
        }
    }

    @Override
    public void onPageClicked(Page page) {
        // Clicks are forwarded only in the vertical reading layout; other layouts drop them.
        if (bookConfiguration.readingLayout == ReadingLayout.VERTICAL) {
            if (readerViewListener != null) {
                readerViewListener.onPageClicked(page);
            }
        }
    }

    @Override
    public void onPageScrollChanged(Page changedPage, float scrollProgress) {
        Page page = changedPage;

        // If the view reports progress for a page other than the current one, that page is first
        // adopted through `onPageChanged`, so the progress below is stored against the new page.
        if (page != null && !getPage(currentPageIndex).equals(page)) {
            onPageChanged(page);
        }
        currentPagePosition = scrollProgress;


        if (readerViewListener != null) {
            readerViewListener.onPageScrollChanged(page, scrollProgress);
        }
    }

    /**
     * The four scroll callbacks share the same guard. They act only in the vertical layout, with
     * both pages known, an external listener set and the event coming from the current page;
     * events from any other page are ignored. Accepted events go through `setScrollEvent` rather
     * than straight to the listener.
     */
    @Override
    public void onPageScrollDown(Page changedPage) {
        Page currentPage = getPage(currentPageIndex);

        if (bookConfiguration.readingLayout == ReadingLayout.VERTICAL) {
            if (changedPage != null && currentPage != null) {
                if (readerViewListener != null) {
                    if (currentPage.equals(changedPage)) {
                        setScrollEvent(ON_SCROLL_DOWN);
                    }
                }
            }
        }
    }

    /**
     * Same guard as `onPageScrollDown`; accepted bottom events are sent at once and start the 500
     * ms block.
     */
    @Override
    public void onPageScrollReachedBottom(Page changedPage) {
        Page currentPage = getPage(currentPageIndex);

        if (bookConfiguration.readingLayout == ReadingLayout.VERTICAL) {
            if (changedPage != null && currentPage != null) {
                if (readerViewListener != null) {
                    if (currentPage.equals(changedPage)) {
                        setScrollEvent(ON_SCROLL_REACHED_BOTTOM);
                    }
                }
            }
        }
    }

    /**
     * Same guard as `onPageScrollDown`; accepted top events are sent at once and start the 500 ms
     * block.
     */
    @Override
    public void onPageScrollReachedTop(Page changedPage) {


        Page currentPage = getPage(currentPageIndex);

        if (bookConfiguration.readingLayout == ReadingLayout.VERTICAL) {
            if (changedPage != null && currentPage != null) {
                if (readerViewListener != null) {
                    if (currentPage.equals(changedPage)) {
                        setScrollEvent(ON_SCROLL_REACHED_TOP);
                    }
                }
            }
        }

    }

    /**
     * Same guard as `onPageScrollDown`; accepted up events reach the listener only after the 300
     * ms delay.
     */
    @Override
    public void onPageScrollUp(Page changedPage) {

        Page currentPage = getPage(currentPageIndex);

        if (bookConfiguration.readingLayout == ReadingLayout.VERTICAL) {
            if (changedPage != null && currentPage != null) {
                if (readerViewListener != null) {
                    if (currentPage.equals(changedPage)) {
                        setScrollEvent(ON_SCROLL_UP);
                    }
                }
            }

        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public boolean onURLTapped(String url, boolean isReflowableWeb, String highlightedText) {
        // A Page holding only the tapped URL is looked up in the book; a match means an internal
        // link.
        Page page = new Page();
        page.uri = url;
        int pageIndex = epub.getPageIndex(page);
        if (pageIndex > -1) {
            // The anchor is taken from the probe page. The current location is reported as left
            // before `navigate` swaps the probe for the book's page.
            String anchor = page.getAnchorTag();
            onLeavingPage(new PageLocation(epub.getPage(currentPageIndex), new ScrollLocation(currentPagePosition)), null);
            navigate(new PageLocation(page, new AnchorLocation(anchor)), 2);
            return true;
        } else {
            // The MIME type comes from the URL's file extension. Example: "clip.mp3" gives
            // "audio/mpeg" and "movie.mp4" gives "video/mp4". An unknown or missing extension
            // gives null, which falls to the last branch.
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
            // Reflowable web content goes to the external listener before any MIME check, with an
            // empty highlighted text.
            if (isReflowableWeb) {
                if(bookConfiguration.exPageActionListener == null) {
                    return false;
                }
                bookConfiguration.exPageActionListener.onURLTapped(url, isReflowableWeb, "");
            } else if (!(TextUtils.isEmpty(mimeType)) && mimeType.contains("/")) {
                // Keeps only the top-level type, so "audio/mpeg" becomes "audio".
                mimeType = mimeType.split("/")[0];
                if (!(TextUtils.isEmpty(mimeType)) && mimeType.equalsIgnoreCase(TYPE_AUDIO)) {
                    if(bookConfiguration.interactiveHandler == null) {
                       return  false;
                    }
                    // Audio elements carry the highlighted text; video elements below do not.
                    InteractiveElement interactiveElement = new InteractiveElement();
                    interactiveElement.setUrn(url);
                    interactiveElement.setType(ContentType2.AUDIO);
                    interactiveElement.setHighlightText(highlightedText);
                    bookConfiguration.interactiveHandler.createInteractiveView(interactiveElement);
                } else if (!(TextUtils.isEmpty(mimeType)) && mimeType.equalsIgnoreCase(TYPE_VIDEO)) {
                    if(bookConfiguration.interactiveHandler == null) {
                        return false;
                    }
                    InteractiveElement interactiveElement = new InteractiveElement();
                    interactiveElement.setUrn(url);
                    interactiveElement.setType(ContentType2.VIDEO);
                    bookConfiguration.interactiveHandler.createInteractiveView(interactiveElement);
                } else {
                    if(bookConfiguration.exPageActionListener == null) {
                        return  false;
                    }
                    // Any other top-level type, such as "application", is reported as an
                    // interactive tap with the full URL.
                    bookConfiguration.exPageActionListener.onInteractiveTapped(url);
                }
            } else {
                if(bookConfiguration.exPageActionListener == null) {
                    return  false;
                }
                bookConfiguration.exPageActionListener.onInteractiveTapped(url);
            }
            // False is returned only when the handler a branch needs is missing; every handled
            // branch returns true.
            return true;
        }
    }

    @Override
    public void onVideoTapped(String videoPath) {
        // The media and interactive taps below are forwarded only when an external page action
        // listener is set; otherwise they are dropped.
        if (bookConfiguration.exPageActionListener != null) {
            bookConfiguration.exPageActionListener.onVideoTapped(videoPath);
        }
    }

    @Override
    public void onAudioTapped(String url, String audioId) {

        if (bookConfiguration.exPageActionListener != null) {
            bookConfiguration.exPageActionListener.onAudioTapped(url, audioId);
        }
    }

    @Override
    public void onInteractiveTapped(String interactiveId) {
        if (bookConfiguration.exPageActionListener != null) {
            bookConfiguration.exPageActionListener.onInteractiveTapped(interactiveId);
        }

    }

    @Override
    public void onMediaOverlayTapped(String mediaOverlayId, String mediaOverlayTitle) {
        if (bookConfiguration.exPageActionListener != null) {
            bookConfiguration.exPageActionListener.onMediaOverlayTapped(mediaOverlayId, mediaOverlayTitle);
        }

    }

    @Override
    public void onHighlightTapped(Highlight highlight, boolean isPopViewNeedToBeShown) {
        // `create` registers this controller as the highlight handler, so unless
        // `setHighlightHandler` replaces it, highlight taps are only logged.
        Log.d(TAG, "onHighlightTapped:" + highlight);
    }

    @Override
    public void resetSelectionAndHighlightPopup() {
        // Needs a view from `openBook`; `pageView` is not null-checked here.
        pageView.resetSelectionAndHighlightPopup();
    }

    @Override
    public void refreshHighlights(List<Highlight> highlightList, String pageId, int toastMessage) {

    }

    @Override
    public void refreshHighlights(String pageId, String highlightText) {
        if (pageView != null) {
            pageView.refreshHighlights(pageId, highlightText);
        }
    }

    @Override
    public void removeHighlightSelection(Highlight highlight) {

    }

    @Override
    public void deleteHighlight(Highlight highlight) {

    }

    @Override
    public void highlightMediaOverlay(String tagName, final String idref, final MoPar moPar) {
        // Posting to the main Looper makes the bus event fire on the main thread, whatever thread
        // calls this.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The event carries the tag name, idref and media overlay unchanged.
                SDKBus.post(new EventHighlightMediaOverlay(tagName, idref, moPar));
            }
        });
    }

    @Override
    public void refreshHighlightMarkers() {

    }

    @Override
    public void onYScaleChanged(int yAxisScale) {
        // Kept only for `getScrollPosition`.
        yScale = yAxisScale;
    }

    @Override
    public void onZoomScaleChanged(float currentZoomScale) {

    }

    @Override
    public void onZoomCompleted() {

    }

    @Override
    public void createHighlight(String color) {
        if (pageView != null) {
            pageView.createHighlightWithColor(color);
        }
    }

    @Override
    public void removeHighlightMediaOverlay() {
        if (pageView != null) {
            pageView.removeHighlightMediaOverlay();
        }
    }

    @Override
    public void dismissCustomHighlightView() {
        if (pageView != null) {
            pageView.dismissCustomHighlightView();
        }
    }

    @Override
    public void highlightKeywordsOnCurrentPage(final String keywordToHighlight, final String pageId) {
        // Posts on the main thread, like `highlightMediaOverlay`; the event carries only the
        // keyword.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SDKBus.post(new EventUpdateMatchKeywords(keywordToHighlight));
            }
        });
    }

    @Override
    public Highlight onHighlightTaken(Highlight highlight) {
        Log.d(TAG, "onHighlightTaken:" + highlight);
        // Returns the same highlight object, unchanged apart from the log line.
        return highlight;
    }

    @Override
    public void onNoteTaken(Highlight highlight) {
        Log.d(TAG, "onNoteTaken:" + highlight);
    }

    @Override
    public void onBookmarkTaken(Highlight highlight) {
        // `highlight` must be non-null, because its page id is read while logging; the bookmark is
        // then stamped with the book's id.
        Log.d(TAG, "onBookmarkTaken: bookmark=" + highlight + ", page id=" + highlight.getPageId());
        highlight.setSourceId(epub.id);
    }

    @Override
    public PageVisibleWindow getCurrentVisibleWindow(Page currentPage) {
        // Needs a view from `openBook`; not null-checked.
        return pageView.getCurrentVisibleWindow(currentPage);
    }

    @Override
    public void createFlashcard() {

    }

    @Override
    public void onHighlightUpdate(Highlight highlight) {

    }

    @Override
    public void onEditFlashCard(Highlight highlight) {

    }

    @Override
    public void onBookmarkRemoved(Highlight highlight) {

    }

    @Override
    public void showContentSelectorDialog(Highlight highlight, String pageId) {

    }

    @Override
    public boolean isShared(String bookmarkSourceId) {
        return false;
    }

    @Override
    void setFontOptions(int fontColor) {
        // Not cached, unlike font scale or contrast, so it reaches only a view that already
        // exists; the next two setters behave the same way.
        if (pageView != null) {
            pageView.setFontOptions(fontColor);
        }
    }

    @Override
    void setFontCharCase(int fontCharCase) {
        if (pageView != null) {
            pageView.setFontCharCase(fontCharCase);
        }
    }

    @Override
    void setFontLineSpace(int fontLineSpace) {
        if (pageView != null) {
            pageView.setFontLineSpace(fontLineSpace);
        }
    }

    @Override
    void setPageDecryptionRequired(Boolean passphrase) {
        // Stored in the configuration only; the view reads it from the shared object.
        bookConfiguration.isPageDecryptionRequired = passphrase;
    }

    @Override
    public void retainFontScale(float fontScale) {

    }

    @Override
    public void retainFontScale(float fontSize, int foregroundColor) {

    }

    @Override
    void updateAssessmentView(Intent intent) {

    }

    @Override
    public void scrollToPosition(final int yPos, int event, boolean backBtnClicked) {
        // do nothing
    }

    @Override
    public void setScrollY(String scrollY) {

    }

    @Override
    public float getFontSize() {
        return 0;
    }

    @Override
    public float getCurrentPagePosition() {
        // Progress last cached by `openBook` or `onPageScrollChanged`, not the `yScale` value.
        return currentPagePosition;
    }

    @Override
    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    @Override
    public int[] getCurrentPageIndices() {
        return new int[0];
    }


    @Override
    public void updateHighlightPopupPosition(Highlight highlight) {

    }

    @Override
    public void setContrast(String fontColor, String backgroundColor) {
        // Cached for `openBook` to replay on a new view, and also applied to the current view when
        // one exists.
        this.fontColor = fontColor;
        this.backgroundcolor = backgroundColor;
        if (pageView != null) {
            pageView.setContrast(fontColor, backgroundColor);
        }
    }

    @Override
    public void setThemeForFooterGlossary(int foregroundColor, int backgroundColor) {

    }

    @Override
    public void setFontSize(float fontSize) {

    }

    @Override
    public void setCredentialProvider(CredentialProvider credentialProvider) {
        // Sets the `credentialProvider` field inherited from ControllerStrategy.
        this.credentialProvider = credentialProvider;
    }

    @Override
    public void setPageInterceptor(PageIndexTracker pageIndexTracker) {

    }

    @Override
    public void setFontType(String fontFamilyType) {
        // Cached and forwarded like `setContrast`; the same holds for the theme and font scale
        // setters below.
        this.fontType = fontFamilyType;
        if (pageView != null) {
            pageView.setFontType(fontFamilyType);
        }
    }

    @Override
    public void setAlternateTheme(String theme) {
        this.theme = theme;
        if (pageView != null) {
            pageView.setAlternateTheme(theme);
        }
    }

    @Override
    public void setFontScale(float scale) {
        fontScale = scale;
        if (pageView != null) {
            pageView.setFontScale(scale);
        }
    }

    @Override
    public void setPageSectionHandler(PageSectionHandler pageSectionHandler) {
        // Stored in the configuration that views receive at creation; the other configuration
        // setters below work the same way.
        bookConfiguration.pageSectionHandler = pageSectionHandler;

    }

    @Override
    public void setReaderViewListener(ReaderViewListener readerViewListener) {
        // Kept on the controller, not in the configuration: the view reports to this controller,
        // which filters events and then forwards them here.
        this.readerViewListener = readerViewListener;
    }

    @Override
    public void setPageActionListener(PageActionListener pageActionListener) {
        // Sets the external listener, not `inPageActionListener`, which stays this controller so
        // that its page actions pass through here first.
        bookConfiguration.exPageActionListener = pageActionListener;
    }

    @Override
    public void setBookmarkHandler(BookmarkListener bookmarkHandler) {
        // Replaces this controller, which `create` installed as the bookmark handler.
        bookConfiguration.bookmarkHandler = bookmarkHandler;
    }

    @Override
    public void setHighlightHandler(HighlightListener highlightHandler) {
        // Replaces this controller, which `create` installed as the highlight handler.
        bookConfiguration.highlightHandler = highlightHandler;
    }

    @Override
    public void setHotspotHandler(HotspotListener hotspotHandler) {

    }

    @Override
    public void setInteractiveHandler(InteractiveViewFactory interactiveHandler) {
        bookConfiguration.interactiveHandler = interactiveHandler;
    }

    @Override
    public void setQuickViewHandler(CiteContentListener citeContentListener) {

    }

    @Override
    public void setAssessmentHandler(TextTransformer textTransformer) {

    }

    @Override
    public void setNavigationController(NavigationController navigationController) {
        // Receives the gestures forwarded by `onGestureDetected`.
        bookConfiguration.navigationController = navigationController;

    }

    @Override
    public void scrollToGlossaryItem(String id) {

    }

    @Override
    public ArrayList<GlossaryItem> getGlossaryItems(Page page) {
        return null;
    }

    @Override
    public void setPageHandler(PageEventListener pageEventListener) {

    }

    @Override
    public void setCiteParseHandler(CiteDataSource citeDataSource) {

    }

    @Override
    public void setPageLoadingStateListener(PageLoadingStateListener pageLoadingStateListener) {
        bookConfiguration.pageLoadingStateListener = pageLoadingStateListener;

    }

    @Override
    public void setCiteActionHandler(CiteBookCallbacks citeBookCallbacks) {

    }

    /**
     * Mode 1 maps to "default", 2 to "sepia" and 3 to "night"; any other mode is ignored. Without
     * a view nothing is stored. The `theme` field is left unchanged, so the next `openBook`
     * replays the theme last given to `setAlternateTheme`.
     */
    @Override
    public void setThemeMode(int mode) {
        if (pageView != null) {
            switch (mode) {
                case 1:
                    pageView.setAlternateTheme("default");
                    bookConfiguration.currentTheme = "default";
                    break;
                case 2:
                    pageView.setAlternateTheme("sepia");
                    bookConfiguration.currentTheme = "sepia";
                    break;
                case 3:
                    pageView.setAlternateTheme("night");
                    bookConfiguration.currentTheme = "night";
                    break;
            }

        }

    }

    @Override
    public void setReaderThemeColor(String readerViewBackgroundColor) {
        // Only stored; the current view is not told.
        bookConfiguration.readerThemeColor = readerViewBackgroundColor;

    }

    @Override
    public void setReadingLayout(ReadingLayout readingLayout) {
        // Only stored; it takes effect when the next `openBook` picks a view class in
        // `createPageView`, and an existing view is not rebuilt.
        bookConfiguration.readingLayout = readingLayout;
    }

    @Override
    public void setPageLayout(PageLayout pageLayout) {
        // Also changes the step used by next and previous navigation; the existing view is told
        // through `notifyBookChanged`.
        bookConfiguration.pageLayout = pageLayout;

        if (pageView != null) {
            pageView.notifyBookChanged();
        }
    }

    @Override
    public void setBookmarkEnabled(Boolean isBookmarkEnabled) {
        bookConfiguration.bookmarkEnabled = isBookmarkEnabled;
    }

    @Override
    public void setHighlightEnabled(Boolean isHighlightEnabled) {
        bookConfiguration.highlightEnabled = isHighlightEnabled;
    }

    @Override
    public void setHighlightHintEnabled(Boolean isHighlightHintEnabled) {
        bookConfiguration.highlightHintEnabled = isHighlightHintEnabled;
    }

    @Override
    public void setHighlightCrossRefLinkEnabled(Boolean isHighlightCrossRefLinkEnabled) {
        bookConfiguration.highlightCrossRefLinkEnabled = isHighlightCrossRefLinkEnabled;
    }

    @Override
    public void showHotspot(Boolean showHotspot) {

    }

    @Override
    public void showHighlight(Boolean showHighlight) {
        // Stored for views created later and forwarded to the current view.
        bookConfiguration.showHighlight = showHighlight;
        if (pageView != null) {
            pageView.showHighlight(showHighlight);
        }
    }

    @Override
    public List<Highlight> getBookmarks(String urn) {
        Log.d(TAG, "getBookmarks: pageId = " + urn);
        // A new empty list is returned on every call; the page id is only logged.
        return new ArrayList<Highlight>();
    }

    @Override
    public List<Highlight> getHighlights(String urn) {
        Log.d(TAG, "getHighlights: pageId = " + urn);
        return new ArrayList<Highlight>();
    }

    @Override
    public String getBookJson() {
        // Serialisation is done entirely by the book object.
        return epub.toJson();
    }

    @Override
    public Toc getTOC() {
        Toc toc = null;
        if (epub != null) {
            // `create` rejects a null book, so this returns the book's table of contents, which
            // may itself be null.
            toc = epub.toc;
        }
        return toc;
    }

    @Override
    public ArrayList<String> getPageLabelList() {
        // Returns the book's own list field, which `createPageView` also hands to each new view.
        return epub.pageLabelList;
    }

    @Override
    public String getCurrentPageID() {
        // Reads through the view's data provider, so `openBook` must have run. Example: the uri
        // "OEBPS/text/ch01.xhtml" gives "ch01.xhtml"; a uri with no slash gives index -1 + 1 = 0
        // and so the whole uri.
        Page currentPage = pageView.bookDataProvider.getPage(currentPageIndex);
        String currentpageID = null;
        if (currentPage != null) {
            String pageUri = currentPage.uri;
            currentpageID = pageUri.substring(pageUri.lastIndexOf("/") + 1, currentPage.uri.length());
        }
        return currentpageID;
    }

    @Override
    public PageLayout getPageLayout() {
        return bookConfiguration.pageLayout;
    }


    @Override
    public float getScrollPosition() {
        // Returns the integer `yScale` as a float, not the cached page progress.
        return yScale;
    }

    @Override
    public View openBook(boolean isShuffleTransitionNeeded) {
        // Opens at the first page, index 0.
        return openBook(new PageLocation(epub.getPage(0)), isShuffleTransitionNeeded);
    }

    @Override
    public View openBook(PageLocation pageLocation, boolean isShuffleTransitionNeeded) {
        // Index and progress are taken from the requested location before the view exists, so
        // later callbacks compare against this page.
        currentPageIndex = epub.getPageIndex(pageLocation.page);
        currentPagePosition = pageLocation.progress;

        // SINGLE_PAGE_VERTICAL is the default page layout; it also gives next and previous
        // navigation their step.
        if (bookConfiguration.pageLayout == null) {
            bookConfiguration.pageLayout = PageLayout.SINGLE_PAGE_VERTICAL;
        }

        // Settings are applied in this order before the first load, using cached values or field
        // defaults when a setter was never called.
        AbstractReaderView view = createPageView();
        view.setFontScale(fontScale);
        view.setContrast(fontColor, backgroundcolor);
        view.setFontType(fontType);
        view.setAlternateTheme(theme);
        // Direction 3 marks the initial load. Each call builds a new view and replaces `pageView`,
        // so earlier views no longer receive updates.
        view.loadPage(pageLocation, 3);
        return view;
    }

    @Override
    public void reloadCurrentPage() {
        // Reloads the current index at the cached progress with direction 1, the same path as next
        // and previous navigation.
        navigate(new PageLocation(epub.getPage(currentPageIndex), currentPagePosition), 1);
    }
}
