/*
 * Drives reading of one PXE book. A static factory checks the book and registers the controller
 * with a new BookConfiguration as its own highlight, bookmark, reader-view and in-page action
 * handler; openBook then builds the page view and loads a location. Font, contrast, theme and
 * handler settings are kept in fields or in the configuration, and each setter passes its value to
 * the view at once only if a view already exists. Navigation keeps currentPageIndex in step with
 * the page it requests or the view reports, and view events are filtered and forwarded to
 * readerViewListener or the configuration's exPageActionListener. setReaderViewListener must run
 * before the methods that call readerViewListener without a null check.
 */
package com.melvivik.android.gutenberg.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.melvivik.android.gutenberg.epub.model.MoPar;
import com.melvivik.android.gutenberg.handlers.CredentialProvider;
import com.melvivik.android.gutenberg.handlers.PageLoadingStateListener;
import com.melvivik.android.gutenberg.handlers.PageSectionHandler;
import com.melvivik.android.gutenberg.model.AnchorLocation;
import com.melvivik.android.gutenberg.model.Book;
import com.melvivik.android.gutenberg.model.ExternalBitmap;
import com.melvivik.android.gutenberg.model.PXE;
import com.melvivik.android.gutenberg.model.Page;
import com.melvivik.android.gutenberg.model.PageLocation;
import com.melvivik.android.gutenberg.model.PageVisibleWindow;
import com.melvivik.android.gutenberg.model.ScrollLocation;
import com.melvivik.android.gutenberg.model.Toc;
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

/**
 * Serves both as the strategy that drives the view and as the listener the view reports back to,
 * because create registers this instance in the configuration for each of those roles.
 */
public class PXEController extends ControllerStrategy implements Book.BookChangedListener, ReaderViewListener, PageActionListener, HighlightListener,
        BookmarkListener {

    /**
     * Compared, ignoring case, with the part of a MIME type before the slash in onURLTapped to
     * choose the audio or the video interactive view.
     */
    private final static String TYPE_AUDIO = "audio";
    private final static String TYPE_VIDEO = "video";
    private final static String TAG = "EpubController";
    private PXE pxe;
    private Context context;
    private AbstractReaderView pageView;

    /**
     * Starts at -1, so getCurrentPageIndices returns an empty array until openBook, navigate or
     * onPageChanged sets a real index.
     */
    private int currentPageIndex = -1;
    /**
     * Assigned only in openBook from the location's progress, then reused when a page is left or
     * reloaded.
     */
    private float currentPagePosition;
    private PageIndexTracker pageInterceptor;
    /**
     * Holds the last value passed to onYScaleChanged; getScrollPosition returns it widened to
     * float.
     */
    private int yScale;
    private ReaderViewListener readerViewListener;

    /**
     * Font type, font color and background color are cached here so that openBook can apply them
     * to a view created after the setters were called.
     */
    private String fontType;
    private String fontColor;
    private String backgroundcolor;

    private String theme;

    private float fontScale;
    private float defaultFontSize = 100;
    /**
     * Eleven sizes, indexed by the truncated font scale in setFontScale; for example a scale of
     * 3.7 truncates to 3 and selects 14, and a scale of 10 selects 30.
     */
    private float[] fontScaleValue = {13, 13, 13.5f, 14, 14.5f, 15, 16, 18, 25, 27, 30};

    /**
     * Created in create and handed to every page view built by createPageView, so settings stored
     * here reach views created later.
     */
    private BookConfiguration bookConfiguration;

    /**
     * Private, so instances come only from create, which sets the pxe, context and configuration
     * that every other method relies on.
     */
    private PXEController() {
        //Created by factory
    }

    /**
     * Throws a plain Exception for a null book or one with zero pages, which lets
     * openBook(boolean) assume page 0 exists. It then registers the controller as the book's
     * change listener and installs it as the default highlight, reader-view, bookmark and in-page
     * action handler; setHighlightHandler and setBookmarkHandler can later replace two of these.
     */
    static PXEController create(PXE pxe, Context context) throws Exception {
        if (pxe == null || pxe.getPageCount() == 0) {
            throw new Exception("Book cannot be null and book must have at least one page");
        }
        PXEController pxeController = new PXEController();
        pxeController.pxe = pxe;
        pxe.setBookChangedListener(pxeController);
        pxeController.context = context;
        pxeController.bookConfiguration = new BookConfiguration();
        pxeController.bookConfiguration.highlightHandler = pxeController;
        pxeController.bookConfiguration.readerViewListener = pxeController;
        pxeController.bookConfiguration.bookmarkHandler = pxeController;
        pxeController.bookConfiguration.inPageActionListener = pxeController;

        return pxeController;
    }

    /**
     * Builds PXESwipeView only when the reading layout is VERTICAL and InvalidConfigurationView
     * otherwise. The new view also replaces the pageView field, so later setters act on the view
     * built most recently.
     */
    private AbstractReaderView createPageView() {
        if (bookConfiguration.readingLayout == ReadingLayout.VERTICAL) {
            pageView = new PXESwipeView(context, bookConfiguration,
                    this);
        } else {
            pageView = new InvalidConfigurationView(context, bookConfiguration, this);
        }
        // getPageLabelList in this class returns null, so the view always receives null labels
        // here.
        pageView.setPageLabelList(getPageLabelList());
        return pageView;
    }

    /**
     * Stores the target's pageNumber as the current index, then asks the view to load the
     * location; position is an integer code passed straight to loadPage, and the callers of this
     * method pass 0, 1 or 2.
     */
    private void navigate(PageLocation location, int position) {
        Page page = location.page;
        currentPageIndex = page.pageNumber;
        if (page != null) {
            pageView.loadPage(location, position);
        } else {
            throw new IllegalAccessError("Can not navigate to a null page, or a page not in current book!");
        }
    }

    @Override
    public void createFlashcard() {
        if (pageView != null) {
            pageView.createFlashcard();
        }
    }

    @Override
    public void createHighlight(String colorname) {
        if (pageView != null) {
            pageView.createHighlightWithColor(colorname);
        }
    }

    @Override
    public void changePageLayout(boolean fastPageLoading) {

    }

    @Override
    public void closeBook() {

    }

    @Override
    public void dismissCustomHighlightView() {
        if (pageView != null) {
            pageView.dismissCustomHighlightView();
        }
    }

    @Override
    public void enableMultiColorHighlight(boolean enableMultiColorHighlight) {
        bookConfiguration.isMultiColorHighlightEnabled = enableMultiColorHighlight;
    }

    @Override
    public void enableQuickView(boolean show) {

    }

    @Override
    public String getBookJson() {
        return pxe.toJson();
    }

    @Override
    public void deleteHighlight(Highlight highlight) {
        //TODO: Delete highlight
    }

    @Override
    public List<Highlight> getBookmarks(String pageId) {
        Log.d(TAG, "getBookmarks: pageId = " + pageId);
        //TODO: Get list of existing bookmarks for pageId
        return new ArrayList<>();
    }

    /**
     * Returns the last path segment of the current page's uri, or null when the view has no page
     * at currentPageIndex. For example, a uri of text/ch01.xhtml yields ch01.xhtml; a uri with no
     * slash comes back whole, because lastIndexOf gives -1 and the substring starts at 0. It reads
     * pageView, so it must follow openBook.
     */
    @Override
    public String getCurrentPageID() {
        String splitId = null;
        Page currentPage = pageView.bookDataProvider.getPage(currentPageIndex);
        if (currentPage != null) {
            String pageId = currentPage.uri;
            splitId = pageId.substring(pageId.lastIndexOf("/") + 1, currentPage.uri.length());

        }
        return splitId;

    }

    @Override
    public int getCurrentPageIndex() {
        return this.currentPageIndex;
    }

    /**
     * Wraps the single current index in an array, or returns an empty array while the index is
     * still negative.
     */
    @Override
    public int[] getCurrentPageIndices() {
        if (this.currentPageIndex >= 0) {
            return new int[]{this.currentPageIndex};
        }
        return new int[0];

    }

    @Override
    public float getCurrentPagePosition() {
        return currentPagePosition;
    }

    @Override
    public PageVisibleWindow getCurrentVisibleWindow(Page page) {
        return pageView.getCurrentVisibleWindow(page);
    }

    /**
     * Passes decryption to the external readerViewListener, which must already be set;
     * getGlossaryItems relies on it the same way.
     */
    @Override
    public void getDecryptedPageUrl(String filePath,
                                    PageDecryptionListener pageDecryptionListener) {
        readerViewListener.getDecryptedPageUrl(filePath, pageDecryptionListener);
    }

    @Override
    public ArrayList<GlossaryItem> getGlossaryItems(Page page) {
        return readerViewListener.getGlossaryItems(page);
    }

    @Override
    public List<Highlight> getHighlights(String pageId) {
        Log.d(TAG, "getHighlights: pageId = " + pageId);
        //TODO: Get list of existing highlights for pageId

        return new ArrayList<>();
    }

    @Override
    public Page getPage(int pageNumber) {
        return pxe.getPage(pageNumber);
    }

    @Override
    public int getPageCount() {
        return pxe.getPageCount();
    }

    @Override
    public int getPageIndex(Page page) {
        return pxe.getPageIndex(page);
    }

    @Override
    public PageLayout getPageLayout() {
        return bookConfiguration.pageLayout;
    }

    @Override
    public ArrayList<String> getPageLabelList() {
        return null;
    }

    @Override
    public float getScrollPosition() {
        // The stored yScale is an int, so the returned position is always a whole number.
        return yScale;
    }

    @Override
    public Toc getTOC() {
        return null;
    }

    @Override
    public void highlightKeywordsOnCurrentPage(String query, String filterString) {
        // Calls the view without a null check, so it must follow openBook; filterString is not
        // used.
        pageView.showSearchResult(query);
    }

    /**
     * Posts the event onto the main looper, so SDKBus receives it on the UI thread whichever
     * thread called this; the anonymous Runnable captures the three arguments.
     */
    @Override
    public void highlightMediaOverlay(String uniqueId, String cssClassName, MoPar moPar) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
                             @Override
                             public void run() {
                                 SDKBus.post(new EventHighlightMediaOverlay(uniqueId, cssClassName, moPar));
                             }
                         }
        );
    }

    /**
     * Moves forward only while the next index is below getPageCount, so on the last page nothing
     * happens; from the initial index -1 it loads page 0. It uses position code 1, like
     * navigateToPreviousPage and reloadCurrentPage.
     */
    @Override
    void navigateToNextPage() {
        int newPageIndex = currentPageIndex + 1;
        if (newPageIndex < getPageCount()) {
            Page newPage = pxe.getPage(newPageIndex);
            navigate(new PageLocation(newPage), 1);
        }
    }

    @Override
    public void navigateToPage(Page page) {
        navigate(new PageLocation(page), 0);

    }

    @Override
    public void navigateToPage(PageLocation location) {
        navigate(location, 0);
    }

    /**
     * Loads the previous page with the same code as navigateToNextPage; on page 0, or before any
     * page is set, the new index is negative and nothing happens.
     */
    @Override
    void navigateToPreviousPage() {
        int newPageIndex = currentPageIndex - 1;
        if (newPageIndex >= 0) {
            Page newPage = pxe.getPage(newPageIndex);
            navigate(new PageLocation(newPage), 1);
        }
    }

    /**
     * Like the other tap callbacks, forwards to the listener set through setPageActionListener and
     * is dropped silently when none is set.
     */
    @Override
    public void onAudioTapped(String url, String transcript) {
        if (bookConfiguration.exPageActionListener != null) {
            bookConfiguration.exPageActionListener.onAudioTapped(url, transcript);
        }
    }

    /**
     * Called by the PXE, because create registered this controller; before openBook there is no
     * view and the call does nothing.
     */
    @Override
    public void onBookChanged() {
        if (pageView != null) {
            pageView.notifyBookChanged();
        }
    }

    @Override
    public void onBookmarkRemoved(Highlight bookmark) {
        //TODO: Parse out data elements of removed bookmark
    }

    /**
     * Tags the bookmark with this book's id as its source id; bookmark must be non-null, since the
     * log line calls getPageId on it.
     */
    @Override
    public void onBookmarkTaken(Highlight bookmark) {
        Log.d(TAG, "onBookmarkTaken: bookmark=" + bookmark + ", page id=" + bookmark.getPageId());
        bookmark.setSourceId(pxe.id);
    }

    /**
     * Returns the same highlight object unchanged to the caller.
     */
    @Override
    public Highlight onHighlightTaken(Highlight highlight) {
        Log.d(TAG, "onHighlightTaken:" + highlight);
        return highlight;
        //TODO: Parse out data elements of added highlight

    }

    @Override
    public void onHighlightTapped(Highlight removeHighlight, boolean removeSelection) {
        Log.d(TAG, "onHighlightTapped:" + removeHighlight);

    }

    @Override
    public void onInteractiveTapped(String link) {
        if (bookConfiguration.exPageActionListener != null) {
            bookConfiguration.exPageActionListener.onInteractiveTapped(link);
        }
    }

    /**
     * When the caller passes null, builds a location from the page at currentPageIndex and the
     * stored position, so the listener receives a location instead of null; without an external
     * listener nothing is built or sent.
     */
    @Override
    public void onLeavingPage(PageLocation pageLocation, String eventType) {
        if (bookConfiguration.exPageActionListener != null) {
            PageLocation pageLoc = pageLocation;
            if (pageLoc == null) {
                pageLoc = new PageLocation(pxe.getPage(currentPageIndex), new ScrollLocation(currentPagePosition));
            }
            bookConfiguration.exPageActionListener.onLeavingPage(pageLoc, eventType);
        }
    }

    @Override
    public void onMediaOverlayTapped(String audioUrl, String transcript) {
        if (bookConfiguration.exPageActionListener != null) {
            bookConfiguration.exPageActionListener.onMediaOverlayTapped(audioUrl, transcript);
        }
    }

    @Override
    public void onNoteTaken(Highlight noteMarker) {
        Log.d(TAG, "onNoteTaken:" + noteMarker);

    }

    /**
     * Keeps currentPageIndex in step when the view changes page by itself, then forwards the
     * change; a null page neither updates the index nor is forwarded.
     */
    @Override
    public void onPageChanged(Page newPage) {
        if (newPage != null) {
            currentPageIndex = newPage.pageNumber;
            if (readerViewListener != null) {
                readerViewListener.onPageChanged(newPage);
            }
        }
    }

    @Override
    public void onPageClicked(Page pageId) {
        if (readerViewListener != null) {
            readerViewListener.onPageClicked(pageId);
        }

    }

    /**
     * Treats a scroll report for a page as navigation to that page with code 0; scrollPosition is
     * not used.
     */
    @Override
    public void onPageScrollChanged(Page pageId, float scrollPosition) {
        if (pageId != null) {
            this.navigateToPage(pageId);
        }
        // TODO scroll to position
    }

    /**
     * Forwards only when the reported page equals the page at currentPageIndex, so scroll events
     * from any other page are dropped; the same check guards the reached-bottom, reached-top and
     * scroll-up callbacks below.
     */
    @Override
    public void onPageScrollDown(Page pageId) {
        Page currentPage = getPage(currentPageIndex);
        if (pageId != null && currentPage != null) {
            if (readerViewListener != null) {
                if (currentPage.equals(pageId)) {
                    readerViewListener.onPageScrollDown(pageId);
                }
            }


        }
    }

    @Override
    public void onPageScrollReachedBottom(Page pageId) {

        Page currentPage = getPage(currentPageIndex);
        if (pageId != null && currentPage != null) {
            if (readerViewListener != null) {
                if (currentPage.equals(pageId)) {
                    readerViewListener.onPageScrollReachedBottom(pageId);
                }
            }
        }
    }

    @Override
    public void onPageScrollReachedTop(Page pageId) {
        Page currentPage = getPage(currentPageIndex);
        if (pageId != null && currentPage != null) {
            if (readerViewListener != null) {
                if (currentPage.equals(pageId)) {
                    readerViewListener.onPageScrollReachedTop(pageId);
                }

            }
        }

    }

    @Override
    public void onPageScrollUp(Page pageId) {
        Page currentPage = getPage(currentPageIndex);

        if (pageId != null && currentPage != null) {
            if (readerViewListener != null) {
                if (currentPage.equals(pageId)) {
                    readerViewListener.onPageScrollUp(pageId);
                }

            }
        }
    }

    /**
     * Passes the pause to the view, and onResume passes the resume, when a view exists.
     */
    @Override
    public void onPause() {
        if (pageView != null) {
            pageView.onVRPause();
        }
    }

    @Override
    public void onResume() {
        if (pageView != null) {
            pageView.onVRResume();
        }
    }

    /**
     * Builds a probe Page from the url and asks the book for its index; a match is treated as an
     * in-book link, and any other url is routed by the external flag and then by MIME type. It
     * returns false only when the handler the chosen route needs is missing, and true otherwise,
     * including after in-book navigation.
     */
    @Override
    public boolean onURLTapped(String urlString, boolean isExternal, String param) {

        String spineItemUrlString = urlString;
        Page newPage = new Page();
        newPage.uri = spineItemUrlString;
        int pageIndex = pxe.getPageIndex(newPage);
        if (pageIndex > -1) {
            // The anchor is read from the probe page, the old location is reported as left using
            // the current index and position, and then the probe page takes the found index and is
            // loaded at that anchor with code 2.
            String anchor = newPage.getAnchorTag();
            onLeavingPage(new PageLocation(pxe.getPage(currentPageIndex),
                    new ScrollLocation(currentPagePosition)), null);
            newPage.pageNumber = pageIndex;
            navigate(new PageLocation(newPage, new AnchorLocation(anchor)), 2);

        } else {
            // For urls outside the book, the extension is taken from the url and mapped to a MIME
            // type; for example a url ending in .mp3 gives audio/mpeg, whose part before the
            // slash, audio, selects the audio branch.
            MimeTypeMap mime = MimeTypeMap.getSingleton();

            String ext = MimeTypeMap.getFileExtensionFromUrl(urlString);

            String type = mime.getMimeTypeFromExtension(ext);
            // External links go to the page action listener with an empty param whatever their
            // type; the param argument received here is not passed on.
            if (isExternal) {
                if (bookConfiguration.exPageActionListener == null) {
                    return false;
                }
                bookConfiguration.exPageActionListener.onURLTapped(urlString, isExternal, "");
            } else if (!TextUtils.isEmpty(type) && type.contains("/")) {
                type = type.split("/")[0];
                if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase(TYPE_AUDIO)) {
                    if (bookConfiguration.interactiveHandler == null) {
                        return false;
                    }
                    InteractiveElement element = new InteractiveElement();
                    element.setUrn(urlString);
                    element.setType(ContentType2.AUDIO);
                    bookConfiguration.interactiveHandler.createInteractiveView(element);
                } else if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase(TYPE_VIDEO)) {
                    if (bookConfiguration.interactiveHandler == null) {
                        return false;
                    }
                    InteractiveElement element = new InteractiveElement();
                    element.setUrn(urlString);
                    element.setType(ContentType2.VIDEO);
                    bookConfiguration.interactiveHandler.createInteractiveView(element);
                } else {
                    if (bookConfiguration.exPageActionListener == null) {
                        return false;
                    }
                    bookConfiguration.exPageActionListener.onInteractiveTapped(urlString);
                }
            } else {

                if (bookConfiguration.exPageActionListener == null) {
                    return false;
                }
                bookConfiguration.exPageActionListener.onInteractiveTapped(urlString);
            }


        }
        return true;
    }

    @Override
    public void onVideoTapped(String videoUrl) {
        if (bookConfiguration.exPageActionListener != null) {
            bookConfiguration.exPageActionListener.onVideoTapped(videoUrl);
        }
    }

    /**
     * Stores the value for getScrollPosition before forwarding it; readerViewListener must already
     * be set.
     */
    @Override
    public void onYScaleChanged(int yScale) {
        this.yScale = yScale;
        readerViewListener.onYScaleChanged(yScale);
    }

    @Override
    public void refreshHighlightMarkers() {

    }

    @Override
    public void onHighlightUpdate(Highlight existingHighlight) {

    }

    /**
     * Opens at page 0, which create guarantees exists.
     */
    @Override
    public View openBook(boolean fastPageLoading) {
        PageLocation location = new PageLocation(pxe.getPage(0));
        return openBook(location, fastPageLoading);
    }

    @Override
    public void retainFontScale(float fontScale) {

    }

    @Override
    public void refreshHighlights(String pageId, String highlightId) {
        if (pageView != null) {
            pageView.refreshHighlights(pageId, highlightId);
        }

    }

    @Override
    public void refreshHighlights(List<Highlight> highlights, String currentPageUrl, int attempt) {

    }

    /**
     * Reloads the page at currentPageIndex at the stored position, using the PageLocation
     * constructor that takes a float.
     */
    @Override
    public void reloadCurrentPage() {
        navigate(new PageLocation(pxe.getPage(currentPageIndex), currentPagePosition), 1);
    }

    @Override
    public void removeHighlightMediaOverlay() {
        if (pageView != null) {
            pageView.removeHighlightMediaOverlay();
        }
    }

    @Override
    public void removeHighlightSelection(Highlight removeHighlight) {

    }


    /**
     * Unlike most view calls here, it has no null check, so it must follow openBook;
     * scrollToGlossaryItem and setScrollY below share that requirement.
     */
    @Override
    public void resetSelectionAndHighlightPopup() {
        pageView.resetSelectionAndHighlightPopup();
    }

    @Override
    public void retainFontScale(float fontScale, int method) {

    }

    @Override
    public void scrollToGlossaryItem(String glossaryId) {
        pageView.scrollToGlossaryItem(glossaryId);

    }

    @Override
    public void scrollToPosition(int number, int totalPage, boolean scrollToPosition) {

    }

    /**
     * The theme is stored even when there is no view, so that openBook can apply it later.
     */
    @Override
    public void setAlternateTheme(String theme) {
        this.theme = theme;
        if (pageView != null) {
            pageView.setAlternateTheme(theme);
        }

    }

    @Override
    public void setAssessmentHandler(TextTransformer contentTransformer) {

    }

    @Override
    public void setBookmarkEnabled(Boolean enableBookmark) {

        this.bookConfiguration.bookmarkEnabled = enableBookmark;

    }

    @Override
    public void setBookmarkHandler(BookmarkListener bookmarkHandler) {
        this.bookConfiguration.bookmarkHandler = bookmarkHandler;
    }

    @Override
    public void setCiteActionHandler(CiteBookCallbacks citeAction) {

    }

    @Override
    public void setCiteParseHandler(CiteDataSource citeDataSources) {

    }

    /**
     * fromColor is kept as the font color and toColor as the background color, and openBook
     * applies both again to a new view.
     */
    @Override
    public void setContrast(String fromColor, String toColor) {
        this.fontColor = fromColor;
        this.backgroundcolor = toColor;
        if (pageView != null) {
            pageView.setContrast(fromColor, toColor);
        }
    }

    /**
     * Assigns a field inherited from ControllerStrategy, since this class declares none by that
     * name.
     */
    @Override
    public void setCredentialProvider(CredentialProvider provider) {
        this.credentialProvider = provider;


    }

    /**
     * The value is saved in the shared configuration, which a later view reads, and is passed to
     * the current view if one exists; setFontLineSpace and setFontOptions below work the same way.
     */
    @Override
    void setFontCharCase(int characterCase) {
        bookConfiguration.fontCharacterCase = characterCase;
        if (pageView != null) {
            pageView.setFontCharCase(characterCase);
        }
    }

    @Override
    void setFontLineSpace(int lineSpace) {
        bookConfiguration.fontLineSpace = lineSpace;
        if (pageView != null) {
            pageView.setFontLineSpace(lineSpace);
        }

    }

    @Override
    void setFontOptions(int fontOptions) {
        bookConfiguration.fontOptions = fontOptions;
        if (pageView != null) {
            pageView.setFontOptions(fontOptions);
        }
    }

    /**
     * Only scales from 0 to 10 reach the view, truncated to an index into fontScaleValue; a value
     * such as 10.5 or -1 is stored but not applied. openBook does not apply this value to a new
     * view.
     */
    @Override
    public void setFontScale(float fontScale) {
        this.fontScale = fontScale;
        if (pageView != null) {
            if (fontScale >= 0 && fontScale <= 10) {
                pageView.setFontScale(fontScaleValue[(int) fontScale]);
            }
        }

    }

    @Override
    public void setFontSize(float fontSize) {

    }

    @Override
    public void setHighlightCrossRefLinkEnabled(Boolean enableHighlightCrossRef) {

    }


    @Override
    public void setFontType(String fontType) {
        this.fontType = fontType;
        if (pageView != null) {
            pageView.setFontType(fontType);
        }

    }

    @Override
    public void setHighlightEnabled(Boolean enableHighlight) {
        this.bookConfiguration.highlightEnabled = enableHighlight;
    }

    @Override
    public void setHighlightHandler(HighlightListener highlightListener) {
        bookConfiguration.highlightHandler = highlightListener;
    }

    @Override
    public void setHighlightHintEnabled(Boolean enable) {

    }

    @Override
    public void setHotspotHandler(HotspotListener hotspotHandler) {

    }

    /**
     * Stored only in the configuration, so it reaches only views that read it.
     */
    @Override
    void setPageDecryptionRequired(Boolean pageDecryptionRequired) {
        bookConfiguration.isPageDecryptionRequired = pageDecryptionRequired;
    }

    @Override
    public void setPageHandler(PageEventListener pageEventListener) {

    }

    @Override
    public void setQuickViewHandler(CiteContentListener quickViewHandler) {

    }

    @Override
    public void setInteractiveHandler(InteractiveViewFactory interactiveViewFactory) {
        this.bookConfiguration.interactiveHandler = interactiveViewFactory;
    }

    @Override
    public void setNavigationController(NavigationController navigationController) {
        this.bookConfiguration.navigationController = navigationController;

    }

    /**
     * Kept apart from inPageActionListener, which create points at this controller; the tap
     * callbacks in this class forward to this external listener.
     */
    @Override
    public void setPageActionListener(PageActionListener pageActionListener) {
        this.bookConfiguration.exPageActionListener = pageActionListener;
    }

    @Override
    public void setPageInterceptor(PageIndexTracker pageInterceptor) {
        this.pageInterceptor = pageInterceptor;
    }

    /**
     * Besides storing the layout, tells the current view that the book has changed, the same call
     * that onBookChanged makes.
     */
    @Override
    public void setPageLayout(PageLayout pageLayout) {
        bookConfiguration.pageLayout = pageLayout;
        if (pageView != null) {
            pageView.notifyBookChanged();
        }

    }

    @Override
    public void setPageLoadingStateListener(PageLoadingStateListener pageLoadingStateListener) {
        this.bookConfiguration.pageLoadingStateListener = pageLoadingStateListener;
    }

    @Override
    public void setPageSectionHandler(PageSectionHandler pageSectionHandler) {
        this.bookConfiguration.pageSectionHandler = pageSectionHandler;
    }

    @Override
    public void setThemeForFooterGlossary(int colorPrimary, int colordarkPrimary) {

    }


    @Override
    public void setReaderThemeColor(String color) {
        this.bookConfiguration.readerThemeColor = color;
    }

    /**
     * This listener receives page changes, clicks, scroll callbacks, yScale changes, glossary
     * lookups and decryption requests.
     */
    @Override
    public void setReaderViewListener(ReaderViewListener readerViewListener) {
        this.readerViewListener = readerViewListener;
    }

    /**
     * Read only when createPageView runs, so it must be set before openBook to take effect; a
     * later change leaves the existing view in place.
     */
    @Override
    public void setReadingLayout(ReadingLayout readingLayout) {
        this.bookConfiguration.readingLayout = readingLayout;

    }

    @Override
    public void setScrollY(String scrollY) {
        pageView.setScrollY(scrollY);

    }

    /**
     * Maps 1, 2 and 3 to day, sepia and night; other values, and any call made before openBook,
     * are ignored. The theme field is not updated here, so openBook does not restore this choice.
     */
    @Override
    public void setThemeMode(int themeMode) {
        if (pageView != null) {

            switch (themeMode) {
                case 1:
                    pageView.setAlternateTheme("day");
                    break;
                case 2:
                    pageView.setAlternateTheme("sepia");
                    break;
                case 3:
                    pageView.setAlternateTheme("night");
                    break;
            }
        }
    }

    @Override
    public void showContentSelectorDialog(Highlight currentSelectedHighlight, String pageId) {

    }

    /**
     * Stored in the configuration and, when a view exists, applied to it at once.
     */
    @Override
    public void showHighlight(Boolean enable) {
        this.bookConfiguration.showHighlight = enable;
        if (pageView != null) {
            pageView.showHighlight(enable);
        }

    }

    @Override
    public void showHotspot(Boolean enable) {

    }

    @Override
    void updateAssessmentView(Intent data) {

    }

    @Override
    public void updateHighlightPopupPosition(Highlight currentHighlight) {

    }

    @Override
    public void onEditFlashCard(Highlight flashCard) {
        // Do Nothing
    }

    @Override
    public void onZoomScaleChanged(float scale) {
        // Do Nothing
    }

    @Override
    public void onZoomCompleted() {
        // Do Nothing
    }

    /**
     * Sets the current index and position from the location and uses SINGLE_PAGE_VERTICAL when no
     * page layout was set. It then builds a new view, applies the cached contrast, font type and
     * theme, loads the location with code 3 and attaches the page interceptor. Each call replaces
     * pageView with the new view.
     */
    @Override
    public View openBook(PageLocation location, boolean fastPageLoading) {
        currentPageIndex = pxe.getPageIndex(location.page);
        currentPagePosition = location.progress;
        if (bookConfiguration.pageLayout == null) {
            bookConfiguration.pageLayout = PageLayout.SINGLE_PAGE_VERTICAL;
        }

        AbstractReaderView readerView = createPageView();
        readerView.setContrast(fontColor, backgroundcolor);
        readerView.setFontType(fontType);
        readerView.setAlternateTheme(theme);
        readerView.loadPage(location, 3);
        readerView.setPageInterceptor(pageInterceptor);
        return readerView;
    }

    @Override
    public float getFontSize() {
        return 0;
    }

    @Override
    public boolean isShared(String readerTrackingId) {
        return false;
    }

    @Override
    public void loadExternalBitmaps(int pageNum, List<ExternalBitmap> listOfBitmaps) {

    }
}
