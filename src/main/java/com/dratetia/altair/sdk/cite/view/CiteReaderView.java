/*
 * Hosts a ViewPager whose adapter, built in loadBook, shows each CITBookPage as a
 * CiteReaderFragment through the host activity's fragment manager, so the context must be a
 * FragmentActivity. Reading settings and highlights live in fields. Each setter stores its value,
 * and applySettings pushes the full set to every CiteReaderFragment the activity holds; each page
 * change does the same. Calls aimed at the visible page go through currentFragment. The
 * AssessmentView methods are the fragments' calls back into this view; they are forwarded to the
 * handlers registered by the set...Handler methods or answered from the pages list.
 */
package com.dratetia.altair.sdk.cite.view;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.assessment.view.AssessmentView;
import com.dratetia.altair.sdk.cite.callbacks.CiteBookCallbacks;
import com.dratetia.altair.sdk.cite.callbacks.CiteContentListener;
import com.dratetia.altair.sdk.cite.callbacks.CiteDataSource;
import com.dratetia.altair.sdk.cite.callbacks.CiteInteractionListener;
import com.dratetia.altair.sdk.cite.callbacks.CiteLinkListener;
import com.dratetia.altair.sdk.cite.callbacks.CitePolicyProvider;
import com.dratetia.altair.sdk.cite.callbacks.CiteScrollListener;
import com.dratetia.altair.sdk.cite.callbacks.CustomViewListener;
import com.dratetia.altair.sdk.cite.callbacks.HighlightEventListener;
import com.dratetia.altair.sdk.cite.callbacks.PageEventListener;
import com.dratetia.altair.sdk.content2.CiteElementLauncher;
import com.dratetia.altair.sdk.content2.ContentLinkType;
import com.dratetia.altair.sdk.content2.DesignVariant;
import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.JournalItem;
import com.dratetia.altair.sdk.model.SearchInfo;
import com.dratetia.altair.sdk.reader.cite.adaptor.CitePagerAdapter;
import com.dratetia.altair.sdk.reader.cite.adaptor.CustomViewPager;
import com.dratetia.altair.sdk.reader.cite.model.CITBook;
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage;
import com.dratetia.altair.sdk.reader.cite.model.PageTextHolder;
import com.dratetia.assessment.citeassessment.model.accountingtable.AccountTable;
import com.dratetia.assessment.utils.ProgramType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Pager of the CITE pages of a book: one reader fragment per page, with the reading settings
 * (font, spacing, theme, highlights) pushed to every page shown. It is the host of its page
 * fragments, and taps on interactive elements of a page open them through the element launcher.
 */
public class CiteReaderView extends FrameLayout implements AssessmentView {

    private final CustomViewPager viewPager;
    private CitePagerAdapter adapter;
    private CITBook book;
    /**
     * Never null after loadBook. It starts empty, so page-range checks turn early calls into
     * no-ops.
     */
    private List<CITBookPage> pages = new ArrayList<>();
    /**
     * The same list object is given to every fragment by applySettings. updateHighlights replaces
     * its contents, addHighlight appends to it, and removeHighlight drops entries by id.
     */
    private final List<CITHighlight> highlights = new ArrayList<>();
    private final List<Integer> subscribedEvents = new ArrayList<>();

    /**
     * DESIGN_1 until initView changes it; loadBook and applySettings pass it on.
     */
    private DesignVariant designVariant = DesignVariant.DESIGN_1;
    private HighlightEventListener highlightHandler;
    private CiteInteractionListener interactiveHandler;
    private CustomViewListener customViewHandler;
    private CiteScrollListener scrollViewHandler;
    private PageEventListener pageHandler;
    private CiteBookCallbacks actionHandler;
    private CiteDataSource parseHandler;
    private CiteContentListener quickViewHandler;
    private CitePolicyProvider assessmentViewHandler;
    private CiteLinkListener popupHandler;

    private boolean fromView;
    private boolean fromPopup;
    private boolean showHighlights = true;
    private boolean annotationEnabled = true;
    private boolean imageAnnotationEnabled = true;
    private boolean quickViewEnabled;
    private boolean allCaps;
    /**
     * Sent to each fragment by applySettings. Until a setter changes them, fragments get font 0,
     * line spacing 0, scale 1 and theme mode 1.
     */
    private int font;
    private float lineSpacing;
    private float scaleFactor = 1f;
    private int themeMode = 1;
    /**
     * Given to the adapter through setViewMode in loadBook and whenever setTopMarginForFirstItem
     * is called later.
     */
    private int topMargin;
    /**
     * Read back by fragments through getbottomEmptySpaceHeight.
     */
    private int bottomEmptySpaceHeight;
    /**
     * Stored from fragments through setScrollPosition. getScrollPosition does not read it; it asks
     * the current fragment.
     */
    private int scrollPosition;

    public CiteReaderView(Context context) {
        super(context);
        viewPager = new CustomViewPager(context, null);
        viewPager.setId(R.id.customViewPager);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Settings go to the fragments before the page handler hears of the change.
                // onPageRendered is sent only for a position that has a page.
                applySettings();
                if (pageHandler != null) {
                    pageHandler.onPageChange(position);
                    if (position < pages.size()) {
                        pageHandler.onPageRendered(pages.get(position));
                    }
                }
            }
        });
    }

    /** Sets the design of the pages; call before loadBook. */
    public void initView(DesignVariant designVariant) {
        this.designVariant = designVariant;
    }

    /** Shows the pages of the book, starting at startIndex. */
    public void loadBook(CITBook book, List<CITBookPage> pages, int startIndex) {
        this.book = book;
        this.pages = pages != null ? pages : new ArrayList<>();
        // The direct cast needs the context to be a FragmentActivity; any other context throws
        // here.
        FragmentManager fm = ((FragmentActivity) getContext()).getSupportFragmentManager();
        // The custom view and highlight handlers are read only at this point, so set them before
        // loadBook. Setting them later does not reach this adapter.
        adapter = new CitePagerAdapter(getContext(), fm, this.pages, customViewHandler, highlightHandler, null,
                ReaderContent.ContentFormat.XHTML.toString(), this, book != null ? book.getId() : null);
        adapter.setDesignType(designVariant);
        adapter.setViewMode(topMargin);
        viewPager.setAdapter(adapter);
        // A start index of 0 or out of range keeps the first page. A move here makes the pager
        // report the selection, which runs the page-change listener above.
        if (startIndex > 0 && startIndex < this.pages.size()) {
            viewPager.setCurrentItem(startIndex, false);
        }
    }

    /**
     * Collects every CiteReaderFragment in the activity's fragment manager, from any container.
     * The list is empty when the context is not a FragmentActivity.
     */
    private List<CiteReaderFragment> pageFragments() {
        List<CiteReaderFragment> result = new ArrayList<>();
        if (getContext() instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) getContext()).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof CiteReaderFragment) {
                    result.add((CiteReaderFragment) fragment);
                }
            }
        }
        return result;
    }

    /**
     * Gets the fragment at the current position through the adapter's instantiateItem. It is null
     * before loadBook, with no pages, or when that item is not a CiteReaderFragment.
     */
    private CiteReaderFragment currentFragment() {
        if (adapter == null || adapter.getCount() == 0) {
            return null;
        }
        Object item = adapter.instantiateItem(viewPager, viewPager.getCurrentItem());
        return item instanceof CiteReaderFragment ? (CiteReaderFragment) item : null;
    }

    /** Pushes the reading settings to every page fragment that exists. */
    private void applySettings() {
        // Before any fragment exists this does nothing; the values stay in the fields and go out
        // on the next call.
        for (CiteReaderFragment fragment : pageFragments()) {
            fragment.setAppDesignType(designVariant);
            fragment.setFont(font);
            fragment.setFontSize(scaleFactor);
            fragment.setLineSpacing(lineSpacing);
            fragment.setAllCaps(allCaps);
            fragment.setShowHighlights(showHighlights);
            fragment.applyTheme(themeMode);
            fragment.setCanEditBounds(annotationEnabled);
            fragment.setHighlights(highlights);
        }
    }

    public int getCurrentPagePosition() {
        return viewPager.getCurrentItem();
    }

    public void scrollToPage(int page, boolean animate) {
        // Out-of-range pages are ignored; with 5 pages, -1 or 5 does nothing.
        if (page >= 0 && page < pages.size()) {
            viewPager.setCurrentItem(page, animate);
        }
    }

    /** Keeps the pages on each side of the current one loaded. */
    public void preloadAdjacentPages() {
        viewPager.setOffscreenPageLimit(1);
    }

    public float getScrollPosition() {
        CiteReaderFragment fragment = currentFragment();
        // Returns 0 when no current fragment exists.
        return fragment != null ? fragment.getScrollPosition() : 0;
    }

    public void scrollToItemPosition(int item, int offset, boolean isTablet) {
        CiteReaderFragment fragment = currentFragment();
        if (fragment != null) {
            fragment.scrollToPosition(item, offset);
        }
    }

    public void highlightSearchResult(ContentLinkType type, SearchInfo searchInfo) {
        CiteReaderFragment fragment = currentFragment();
        // Both a current fragment and a SearchInfo are needed; its page urn and search text go to
        // showFootnote.
        if (fragment != null && searchInfo != null) {
            fragment.showFootnote(type, searchInfo.getPageUrn(), searchInfo.getSearchText());
        }
    }

    public void onIntentResult(Intent intent) {
        CiteReaderFragment fragment = currentFragment();
        // Only the visible page receives the result.
        if (fragment != null) {
            fragment.handleIntent(intent);
        }
    }

    /** Replaces the highlights of the pages; the selected one, if any, is scrolled to. */
    public void updateHighlights(List<CITHighlight> highlights, int pageIndex, String selectedHighlightId) {
        // A null list clears all highlights.
        this.highlights.clear();
        if (highlights != null) {
            this.highlights.addAll(highlights);
        }
        applySettings();
        CiteReaderFragment fragment = currentFragment();
        // Scrolls only when the given page is the visible one. For example, pageIndex 3 while page
        // 2 is shown replaces the highlights without scrolling.
        if (fragment != null && selectedHighlightId != null && pageIndex == getCurrentPagePosition()) {
            fragment.scrollToElement(selectedHighlightId);
        }
    }

    public void addHighlight(CITHighlight highlight, int position) {
        if (highlight == null) {
            return;
        }
        // Only the current fragment shows the new highlight now; the others get it with the shared
        // list on the next applySettings.
        highlights.add(highlight);
        CiteReaderFragment fragment = currentFragment();
        if (fragment != null) {
            fragment.showHighlight(highlight);
        }
    }

    public void removeHighlight(CITHighlight highlight) {
        if (highlight == null || highlight.getId() == null) {
            return;
        }
        // Removes every entry with the same id, so duplicates go too. Then applySettings sends the
        // shorter list to all fragments.
        Iterator<CITHighlight> iterator = highlights.iterator();
        while (iterator.hasNext()) {
            if (highlight.getId().equals(iterator.next().getId())) {
                iterator.remove();
            }
        }
        applySettings();
    }

    public void subscribeEvents(List<Integer> events) {
        // Replaces the stored list with a copy of the given events; null clears it.
        subscribedEvents.clear();
        if (events != null) {
            subscribedEvents.addAll(events);
        }
    }

    /**
     * Like each reading-setting setter below, this stores the value and then re-sends all settings
     * to every fragment, not just the changed one.
     */
    public void setThemeMode(int themeMode) {
        this.themeMode = themeMode;
        applySettings();
    }

    public void setFont(int font) {
        this.font = font;
        applySettings();
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
        applySettings();
    }

    public void setRPScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
        applySettings();
    }

    public void setAllCaps(boolean allCaps) {
        this.allCaps = allCaps;
        applySettings();
    }

    public void setShowHighlights(boolean showHighlights) {
        this.showHighlights = showHighlights;
        applySettings();
        // The highlight handler is told after the fragments have been updated.
        if (highlightHandler != null) {
            highlightHandler.onShowHighlightsChanged(showHighlights);
        }
    }

    public void setEnableAnnotation(boolean enabled) {
        this.annotationEnabled = enabled;
        // Sent to the fragments as setCanEditBounds.
        applySettings();
    }

    public void setImageEnableAnnotation(boolean enabled) {
        this.imageAnnotationEnabled = enabled;
    }

    public void setQuickViewEnabled(boolean enabled) {
        this.quickViewEnabled = enabled;
    }

    public void setTopMarginForFirstItem(int topMargin) {
        this.topMargin = topMargin;
        // Before loadBook there is no adapter; the stored value is then applied when loadBook
        // builds one.
        if (adapter != null) {
            adapter.setViewMode(topMargin);
        }
    }

    public void setBottomEmptySpaceHeight(int height) {
        this.bottomEmptySpaceHeight = height;
    }

    public void setIsFromView(boolean fromView) {
        this.fromView = fromView;
    }

    public void setIsFromPopup(boolean fromPopup) {
        this.fromPopup = fromPopup;
    }

    /**
     * Read when loadBook builds the adapter and told of show-highlight changes.
     */
    public void setHighlightHandler(HighlightEventListener highlightHandler) {
        this.highlightHandler = highlightHandler;
    }

    /**
     * Used to open elements through the launcher and to give thumbnails; isInteractive reports
     * whether it is set.
     */
    public void setInteractiveHandler(CiteInteractionListener interactiveHandler) {
        this.interactiveHandler = interactiveHandler;
    }

    public void setCustomViewHandler(CustomViewListener customViewHandler) {
        this.customViewHandler = customViewHandler;
    }

    public void setScrollViewHandler(CiteScrollListener scrollViewHandler) {
        this.scrollViewHandler = scrollViewHandler;
    }

    /**
     * Notified of page changes and also handed to fragments through getPageHandler.
     */
    public void setPageHandler(PageEventListener pageHandler) {
        this.pageHandler = pageHandler;
    }

    public void setActionHandler(CiteBookCallbacks actionHandler) {
        this.actionHandler = actionHandler;
    }

    /**
     * Source of page details, page assets, book assets and account tables. Without it those
     * lookups return null or do nothing.
     */
    public void setParseHandler(CiteDataSource parseHandler) {
        this.parseHandler = parseHandler;
    }

    public void setQuickViewHandler(CiteContentListener quickViewHandler) {
        this.quickViewHandler = quickViewHandler;
    }

    public void setCiteAssessmentViewHandler(CitePolicyProvider assessmentViewHandler) {
        this.assessmentViewHandler = assessmentViewHandler;
    }

    public void setPopupHandler(CiteLinkListener popupHandler) {
        this.popupHandler = popupHandler;
    }

    // region AssessmentView: the host of the page fragments

    @Override
    public boolean isLastPage() {
        // For example, with 4 pages this is true on index 3. With no pages, size minus 1 is -1 and
        // the result is false.
        return getCurrentPagePosition() == pages.size() - 1;
    }

    @Override
    public boolean isReviewMode() {
        return false;
    }

    @Override
    public int indexOfPage(String selectionId) {
        // Matches the page id or label, ignoring case, and returns the first hit. It returns -1
        // for a null id or no match; "p3" finds a page labelled "P3".
        for (int i = 0; i < pages.size(); i++) {
            CITBookPage page = pages.get(i);
            if (selectionId != null && (selectionId.equalsIgnoreCase(page.getId()) || selectionId.equalsIgnoreCase(page.getLabel()))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getbottomEmptySpaceHeight() {
        return bottomEmptySpaceHeight;
    }

    @Override
    public PageEventListener getPageHandler() {
        return pageHandler;
    }

    @Override
    public ProgramType getPlatformType() {
        return null;
    }

    @Override
    public int getCurrentPagePositions() {
        return getCurrentPagePosition();
    }

    @Override
    public void showReaderPage(PageTextHolder holder) {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void setToolbarTitle(String title) {
        // Uses the host activity's action bar; nothing happens when the context is not an
        // AppCompatActivity.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    @Override
    public void showCompletion() {
    }

    @Override
    public PageTextHolder getReaderPage(String pageId) {
        // Returns null without a parse handler or a page id.
        return parseHandler != null && pageId != null ? parseHandler.getPageDetails(pageId) : null;
    }

    @Override
    public void setScrollPosition(int position) {
        this.scrollPosition = position;
    }

    @Override
    public void setToolbarIcons(String myScore) {
    }

    @Override
    public void onScrollUp() {
        if (scrollViewHandler != null) {
            scrollViewHandler.scrollUp();
        }
    }

    @Override
    public boolean isPageVisible(int targetPageIndex) {
        // Only the current index counts, even when neighbouring pages are loaded.
        return targetPageIndex == getCurrentPagePosition();
    }

    @Override
    public void onScrolledBottom() {
        if (scrollViewHandler != null) {
            scrollViewHandler.onScrolledBottom();
        }
    }

    /** A tap on an interactive element of a page: the launcher opens its screen. */
    @Override
    public void showPage(BaseElement element) {
        if (element == null) {
            return;
        }
        // The page is null when the current position has no page, for example before any pages are
        // loaded.
        CITBookPage page = getCurrentPagePosition() < pages.size() ? pages.get(getCurrentPagePosition()) : null;
        CiteElementLauncher.Companion.launchElement(getContext(), interactiveHandler, element, book, page,
                designVariant, themeMode);
    }

    @Override
    public void showPages(List<BaseElement> elementList) {
        // Needs a parse handler, a list and a page at the current position; the assets are shown
        // for that page.
        if (parseHandler != null && elementList != null && getCurrentPagePosition() < pages.size()) {
            parseHandler.showPageAssets(elementList, pages.get(getCurrentPagePosition()));
        }
    }

    @Override
    public void onScrolledTop() {
        if (scrollViewHandler != null) {
            scrollViewHandler.onScrolledTop();
        }
    }

    @Override
    public void setToolbarColor(int color) {
    }

    @Override
    public JournalItem getPageData(String pageUid) {
        // Returns null without a parse handler or a page uid.
        return parseHandler != null && pageUid != null ? parseHandler.getBookAsset(pageUid) : null;
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void showToast(String error) {
        // A null message shows nothing; others show as a short toast.
        if (error != null) {
            Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setNavigationEnabled(boolean enabled) {
        // Turns swiping between pages on or off on the custom pager.
        viewPager.setPagingEnabled(enabled);
    }

    @Override
    public void showAlert(String message) {
        // Alerts are shown as the same short toast.
        showToast(message);
    }

    @Override
    public ActionBar getSupportActionBar() {
        return getContext() instanceof AppCompatActivity ? ((AppCompatActivity) getContext()).getSupportActionBar() : null;
    }

    @Override
    public String getPageText(BaseElement element) {
        // The thumbnail text comes from the interactive handler, or null without one.
        return interactiveHandler != null ? interactiveHandler.getInteractiveThumbnail(element) : null;
    }

    @Override
    public CiteDataSource getParseHandler() {
        return parseHandler;
    }

    @Override
    public String getLocalizedText(String string) {
        return string;
    }

    @Override
    public boolean canScrollRecyclerView(boolean isUp) {
        if (scrollViewHandler != null) {
            scrollViewHandler.canScrollRecyclerView(isUp);
        }
        return true;
    }

    @Override
    public AccountTable getAccountTable(String defaultValue) {
        // The key is passed to the parse handler; null without a handler or key.
        return parseHandler != null && defaultValue != null ? parseHandler.getAccountTable2(defaultValue) : null;
    }

    @Override
    public void showAccountTable(AccountTable accountTable, String type) {
    }

    @Override
    public boolean isInteractive() {
        return interactiveHandler != null;
    }

    @Override
    public void onScrollDown() {
        if (scrollViewHandler != null) {
            scrollViewHandler.scrollDown();
        }
    }

    @Override
    public void refreshPage() {
        // Re-sends all current settings and highlights to every fragment.
        applySettings();
    }

    /** A page fragment's element action (a link): handed to the popup host when there is one. */
    @Override
    public void performElementAction(String value) {
        // Taps are dropped when no popup handler is set or the value is null.
        if (popupHandler != null && value != null) {
            popupHandler.onLinkTapped(value);
        }
    }

    // endregion
}
