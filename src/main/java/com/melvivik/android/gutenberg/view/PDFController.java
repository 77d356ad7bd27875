/*
 * Opens a PDF book through the PDF library and a page loader, then shows the extracted text of one
 * page at a time in a TextView inside a ScrollView. The only way to get an instance is create: it
 * checks the licence, builds the controller and opens the loader. openBook then builds the view
 * and shows the starting page. Every page change, including next, previous, jump and reload, goes
 * through showPage, which checks the range, records the current index, fills the text and notifies
 * the loading listener. Font size and scale are shared state, and their product sets the text
 * size. Most other reader features are empty overrides.
 */
package com.melvivik.android.gutenberg.view;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melvivik.android.gutenberg.epub.model.MoPar;
import com.melvivik.android.gutenberg.handlers.CredentialProvider;
import com.melvivik.android.gutenberg.handlers.PageLoadingStateListener;
import com.melvivik.android.gutenberg.handlers.PageSectionHandler;
import com.melvivik.android.gutenberg.model.ExternalBitmap;
import com.melvivik.android.gutenberg.model.PDF;
import com.melvivik.android.gutenberg.model.Page;
import com.melvivik.android.gutenberg.model.PageLocation;
import com.melvivik.android.gutenberg.model.PageVisibleWindow;
import com.melvivik.android.gutenberg.model.Toc;
import com.melvivik.android.gutenberg.pdf.PDFLibrary;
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
import app.reader.pdf.PdfPageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Controller for PDF books, drawn through the PDF library. The library must be licensed:
 * create() checks the licence first and refuses to open the book when the library reports an
 * error, so an unlicensed library never reaches the document.
 */
public class PDFController extends ControllerStrategy {

    /**
     * Set once by create and read by page lookups, the table of contents and the JSON export.
     * create rejects null, so later calls do not check for it.
     */
    private PDF pdf;
    /**
     * Opened on the PDF's file path in create. It supplies the page count, page parsing and the
     * text shown for each page.
     */
    private PdfPageLoader pageLoader;
    /**
     * Created fresh in create, so its page layout stays null until openBook or a setter fills it.
     */
    private BookConfiguration bookConfiguration;
    private PageLoadingStateListener pageLoadingStateListener;
    /**
     * Null until openBook creates it. showPage and applyTextSize check for null, so font changes
     * and page moves made before opening do not touch a view.
     */
    private TextView pageView;
    /**
     * Zero-based index of the page on screen. Only showPage writes it, and only after its range
     * check passes.
     */
    private int currentPageIndex;
    private float currentPagePosition;
    /**
     * The text size in sp is fontSize times fontScale, for example 16 times 1.25 gives 20 sp.
     */
    private float fontSize = 16f;
    private float fontScale = 1f;

    /**
     * Private, so create and its null and licence checks are the only way to get a controller.
     */
    private PDFController() {
    }

    static PDFController create(PDF pdf, Context context) throws Exception {
        if (pdf == null) {
            throw new Exception("Book cannot be null");
        }
        // The library is initialised before its licence can be checked. On a non-zero error code
        // it is released again before the exception is thrown, so a failed create leaves the
        // library released.
        PDFLibrary.initialize();
        int licenseError = PDFLibrary.checkLicense();
        if (licenseError != 0) {
            PDFLibrary.release();
            throw new Exception("The PDF library is not licensed (error " + licenseError + ")");
        }
        // The controller is built only after both checks pass. The page loader is opened last, on
        // the PDF's file path.
        PDFController controller = new PDFController();
        controller.pdf = pdf;
        controller.context = context;
        controller.bookConfiguration = new BookConfiguration();
        controller.pageLoader = new PdfPageLoader();
        controller.pageLoader.open(pdf.filePath);
        return controller;
    }

    @Override
    public View openBook(boolean displayToc) {
        // Starts at the first page. If getPage(0) gives null, the index below falls back to 0, and
        // showPage ignores that index when the book has no pages.
        return openBook(new PageLocation(getPage(0)), displayToc);
    }

    @Override
    public View openBook(PageLocation pageLocation, boolean displayToc) {
        // A layout set before opening is kept; only a missing layout defaults to a single fixed
        // page.
        if (bookConfiguration.pageLayout == null) {
            bookConfiguration.pageLayout = PageLayout.SINGLE_PAGE_FIXED;
        }
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize * fontScale);
        pageView = textView;
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(textView);
        // Page numbers start at 1 and indices at 0, so page 5 gives index 4. A page number of 0
        // clamps to index 0, and a missing location or page also opens at index 0.
        int index = pageLocation != null && pageLocation.page != null ? Math.max(pageLocation.page.pageNumber - 1, 0) : 0;
        // The text view is assigned to pageView before this call, otherwise showPage would not set
        // the page's text.
        showPage(index);
        return scrollView;
    }

    private void showPage(int index) {
        // An out-of-range index returns without notifying the listener. So "next" on the last page
        // and "previous" on the first page keep the current page.
        if (index < 0 || index >= getPageCount()) {
            return;
        }
        currentPageIndex = index;
        Page page = getPage(index);
        if (pageLoadingStateListener != null) {
            pageLoadingStateListener.onStartLoadingPage(page, index);
        }
        // The text is replaced only when the loader parses the page. If parsing fails, the
        // previous text stays on screen while the index and the listener calls still move to the
        // new page.
        if (pageLoader.parsePage(index) && pageView != null) {
            pageView.setText(pageLoader.getPageText(index));
        }
        if (pageLoadingStateListener != null) {
            // "Loaded" and "turned" are reported whether or not parsing succeeded, and the false
            // flag is passed in every case.
            pageLoadingStateListener.onPageLoaded(page, index, false);
            pageLoadingStateListener.onPageTurned(index);
        }
    }

    @Override
    public int getPageCount() {
        // Takes the larger of the loader's count and the PDF model's count, for example 120 and
        // 118 give 120. Without a loader, the model's count alone is used.
        return Math.max(pageLoader != null ? pageLoader.getPageCount() : 0, pdf.getPageCount());
    }

    @Override
    public Page getPage(int index) {
        Page page = pdf.getPage(index);
        // A page the model lacks but that lies in range is built from its 1-based number, so index
        // 2 gives "3" and 3. An out-of-range index returns the model's result unchanged.
        if (page == null && index >= 0 && index < getPageCount()) {
            page = new Page(String.valueOf(index + 1), null, index + 1);
        }
        return page;
    }

    @Override
    public int getPageIndex(Page page) {
        int index = pdf.getPageIndex(page);
        // When the model does not know the page and returns a negative index, the page's number is
        // used instead, so page 7 gives index 6. A null page returns the model's result as it is.
        return index >= 0 || page == null ? index : page.pageNumber - 1;
    }

    @Override
    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    @Override
    public int[] getCurrentPageIndices() {
        // Holds only the current index, whatever page layout is set.
        return new int[]{currentPageIndex};
    }

    @Override
    void navigateToNextPage() {
        // Both directions go through showPage, whose range check turns them into no-ops at either
        // end of the book.
        showPage(currentPageIndex + 1);
    }

    @Override
    void navigateToPreviousPage() {
        showPage(currentPageIndex - 1);
    }

    @Override
    public void navigateToPage(PageLocation pageLocation) {
        // A null location is ignored.
        if (pageLocation != null) {
            navigateToPage(pageLocation.page);
        }
    }

    @Override
    public void navigateToPage(Page page) {
        showPage(getPageIndex(page));
    }

    @Override
    public void reloadCurrentPage() {
        // Re-runs the whole load, so the listener receives start, loaded and turned again for the
        // same index.
        showPage(currentPageIndex);
    }

    @Override
    public void closeBook() {
        // Releases the library that create initialised; the controller's fields are left as they
        // are.
        PDFLibrary.release();
    }

    @Override
    public String getBookJson() {
        return pdf.toJson();
    }

    @Override
    public String getCurrentPageID() {
        Page page = getPage(currentPageIndex);
        return page != null ? page.id : null;
    }

    @Override
    public Toc getTOC() {
        return pdf.toc;
    }

    @Override
    public ArrayList<String> getPageLabelList() {
        ArrayList<String> labels = new ArrayList<>();
        // One label per page, numbered from 1, so three pages give "1", "2" and "3".
        for (int i = 0; i < getPageCount(); i++) {
            labels.add(String.valueOf(i + 1));
        }
        return labels;
    }

    @Override
    public PageVisibleWindow getCurrentVisibleWindow(Page page) {
        // A PDF page is always shown whole, so the window spans the full range from 0 to 1.
        PageVisibleWindow window = new PageVisibleWindow();
        window.page = page;
        window.startPercentage = 0f;
        window.endPercentage = 1f;
        return window;
    }

    @Override
    public float getFontSize() {
        return fontSize;
    }

    @Override
    public void setFontSize(float fontSize) {
        // The value is stored even before openBook, and the view uses it once it is created.
        this.fontSize = fontSize;
        applyTextSize();
    }

    @Override
    public void setFontScale(float fontScale) {
        // Like setFontSize, this keeps the value for a view created later and applies it to an
        // existing one.
        this.fontScale = fontScale;
        applyTextSize();
    }

    @Override
    public void retainFontScale(float fontScale) {
        // Applied exactly as setFontScale applies it.
        setFontScale(fontScale);
    }

    @Override
    public void retainFontScale(float fontScale, int index) {
        // Behaves like the single-argument form; the scale applies to the one text view.
        setFontScale(fontScale);
    }

    private void applyTextSize() {
        if (pageView != null) {
            pageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize * fontScale);
        }
    }

    @Override
    public float getScrollPosition() {
        // Both position getters return the same field.
        return currentPagePosition;
    }

    @Override
    public float getCurrentPagePosition() {
        return currentPagePosition;
    }

    @Override
    public void scrollToPosition(int pageIndex, int position, boolean scrollLeft) {
        // Goes through showPage, so an out-of-range page index keeps the current page.
        showPage(pageIndex);
    }

    @Override
    public void setScrollY(String scroll) {
    }

    @Override
    public PageLayout getPageLayout() {
        // Null until openBook or setPageLayout sets it.
        return bookConfiguration.pageLayout;
    }

    @Override
    public void setPageLayout(PageLayout pageLayout) {
        // Only the stored configuration changes; the view already on screen is not rebuilt.
        bookConfiguration.pageLayout = pageLayout;
    }

    @Override
    public void setReadingLayout(ReadingLayout readingLayout) {
        bookConfiguration.readingLayout = readingLayout;
    }

    @Override
    public void setNavigationController(NavigationController navigationController) {
        // Kept in the configuration rather than in a field of this class.
        bookConfiguration.navigationController = navigationController;
    }

    @Override
    public void setPageLoadingStateListener(PageLoadingStateListener pageLoadingStateListener) {
        this.pageLoadingStateListener = pageLoadingStateListener;
    }

    @Override
    public void setCredentialProvider(CredentialProvider credentialProvider) {
        // Stored in the field inherited from ControllerStrategy.
        this.credentialProvider = credentialProvider;
    }

    // The settings below have no meaning for a fixed PDF page and are kept as no-ops.

    @Override
    public void setThemeMode(int themeColor) {
    }

    @Override
    public void setPageInterceptor(PageIndexTracker indexTracker) {
    }

    @Override
    public void setInteractiveHandler(InteractiveViewFactory interactiveFactory) {
    }

    @Override
    public void setContrast(String contrastName, String color) {
    }

    @Override
    public void setPageHandler(PageEventListener pageEventData) {
    }

    @Override
    public void setPageSectionHandler(PageSectionHandler pageSectionHandler) {
    }

    @Override
    public void setQuickViewHandler(CiteContentListener citeContentListener) {
    }

    @Override
    public void setHotspotHandler(HotspotListener hotspotListener) {
    }

    @Override
    public void setHighlightHandler(HighlightListener highlightListener) {
    }

    @Override
    public void setCiteActionHandler(CiteBookCallbacks citeBookCallbacks) {
    }

    @Override
    public void setCiteParseHandler(CiteDataSource citeParseInterface) {
    }

    @Override
    public void setAssessmentHandler(TextTransformer assessmentHandler) {
    }

    @Override
    public void setBookmarkHandler(BookmarkListener bookmarkListener) {
    }

    @Override
    public void setReaderViewListener(ReaderViewListener readerViewListener) {
    }

    @Override
    public void setPageActionListener(PageActionListener pageActionListener) {
    }

    @Override
    public void enableQuickView(boolean isQuickViewEnable) {
    }

    @Override
    public void setBookmarkEnabled(Boolean isBookmarkEnabled) {
    }

    @Override
    public void setHighlightEnabled(Boolean isHighlightEnabled) {
    }

    @Override
    public void setAlternateTheme(String themeColor) {
    }

    @Override
    public void setReaderThemeColor(String themeColor) {
    }

    @Override
    public void setFontType(String fontType) {
    }

    @Override
    public void dismissCustomHighlightView() {
    }

    @Override
    public void setHighlightCrossRefLinkEnabled(Boolean isHighlightCrossRefLinkEnabled) {
    }

    @Override
    public void setHighlightHintEnabled(Boolean isHighlightHintEnabled) {
    }

    @Override
    public void enableMultiColorHighlight(boolean isMultiColorHighlightEnable) {
    }

    @Override
    public void showHotspot(Boolean hotspotHandled) {
    }

    @Override
    public void showHighlight(Boolean highlightHandled) {
    }

    @Override
    public void highlightMediaOverlay(String highlight, String joinedClassesWithDot, MoPar moPar) {
    }

    @Override
    public void removeHighlightMediaOverlay() {
    }

    @Override
    public void refreshHighlights(String highlight, String applyClicks) {
    }

    @Override
    public void refreshHighlights(List<Highlight> highlightList, String pageID, int highlightLevel) {
    }

    @Override
    public void scrollToGlossaryItem(String glossaryItemId) {
    }

    @Override
    public void resetSelectionAndHighlightPopup() {
    }

    @Override
    public void refreshHighlightMarkers() {
    }

    @Override
    void setPageDecryptionRequired(Boolean isPageDecryptionRequired) {
    }

    @Override
    void setFontOptions(int themeColor) {
    }

    @Override
    void setFontCharCase(int caseSensitiveText) {
    }

    @Override
    void setFontLineSpace(int fontLineSpace) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void createHighlight(String color) {
    }

    @Override
    public void createFlashcard() {
    }

    @Override
    public void highlightKeywordsOnCurrentPage(String keyword, String keywordAnimation) {
    }

    @Override
    public void deleteHighlight(Highlight highlight) {
    }

    @Override
    public void removeHighlightSelection(Highlight highlight) {
    }

    @Override
    public void changePageLayout(boolean isDoublePage) {
        // True selects DOUBLE_PAGE_FIXED and false selects SINGLE_PAGE_FIXED. Like setPageLayout,
        // it only updates the configuration that getPageLayout reads.
        bookConfiguration.pageLayout = isDoublePage ? PageLayout.DOUBLE_PAGE_FIXED : PageLayout.SINGLE_PAGE_FIXED;
    }

    @Override
    void updateAssessmentView(Intent assessmentView) {
    }

    @Override
    public void setThemeForFooterGlossary(int themeclr, int textColor) {
    }

    @Override
    public void loadExternalBitmaps(int pageIndex, List<ExternalBitmap> bitmaps) {
    }
}
