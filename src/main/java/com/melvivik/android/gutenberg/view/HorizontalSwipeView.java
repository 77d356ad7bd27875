/*
 * Shows a book as horizontally swiped spreads in a ViewPager, where each pager item is a ZoomView
 * wrapping a BookPageContainer with one BookPageView per page slot (one or two, from the page
 * layout count). Pager position and book page index convert by multiplying or dividing by that
 * layout count. Page changes notify the reader listener and reload bookmark state through
 * LoadHighlightsAsync, which fetches bookmarks off the main thread and shows the first one in
 * BookmarkDecorView. Styling, highlight and lifecycle calls fan out to every slot of the current
 * spread, found through currentView, which the adapter sets in setPrimaryItem. Zoom callbacks lock
 * paging while a zoom runs.
 */
package com.melvivik.android.gutenberg.view;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melvivik.android.gutenberg.R;
import com.melvivik.android.gutenberg.model.ExternalBitmap;
import com.melvivik.android.gutenberg.model.Page;
import com.melvivik.android.gutenberg.model.PageLocation;
import com.melvivik.android.gutenberg.model.PageVisibleWindow;
import com.melvivik.android.gutenberg.model.XPathLocation;
import com.melvivik.android.vegareader.model.Highlight;

import app.reader.pagenav.PageIndexTracker;

import java.util.ArrayList;
import java.util.List;

public class HorizontalSwipeView extends AbstractReaderView implements ZoomView.ZoomViewListener, BookmarkDecorView.OnPageBookmarkListener {

    /**
     * Cap on the note length that createBookmark takes from a visible window description.
     */
    private final static int BOOKMARK_TITLE_MAX_LENGTH = 100;

    private BookPageAdapter adapter;
    private CustomViewPager pager;
    /**
     * ZoomView of the spread the pager treats as primary, set in BookPageAdapter.setPrimaryItem;
     * while null, getPageLayoutCount returns 0 and the per-slot loops do nothing.
     */
    private ZoomView currentView;

    private BookmarkDecorView bookmarkView;

    /**
     * True when book page 0 has an empty uri; loadBookmarks and createBookmark then shift
     * left/right slot handling by one page.
     */
    private boolean adjustedForVersoStart;

    /**
     * Optional labels indexed by book page index minus one, used as bookmark titles in place of
     * plain numbers.
     */
    private ArrayList<String> pageLabelList;

    private PageIndexTracker pageInterceptor;

    public HorizontalSwipeView(Context context, BookConfiguration bookConfiguration, BookDataProvider bookDataProvider) {
        super(context, bookConfiguration, bookDataProvider);

        // Assigned before the pager and adapter exist, so resources are in place before any page
        // view is built.
        bookConfiguration.viewResources = new FlowableResources(context);

        pager = new CustomViewPager(context);
        adapter = new BookPageAdapter();
        pager.setAdapter(adapter);
        this.setId(R.id.fl_HorizontalSwipeView);
        // Both the provider and its first page are checked, so an empty book leaves
        // adjustedForVersoStart false.
        if (bookDataProvider != null && bookDataProvider.getPage(0) != null) {
            adjustedForVersoStart = TextUtils.isEmpty(bookDataProvider.getPage(0).uri);
        }

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (bookConfiguration.readerViewListener != null) {
                    // Multiplying by the layout count gives the first book page of the spread: in
                    // a two-page layout, position 3 reports page 6.
                    bookConfiguration.readerViewListener.onPageChanged(bookDataProvider.getPage(position * bookConfiguration.pageLayout.getPageCount()));
                }

                loadBookmarks(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        addView(pager);

        // The flag passed to BookmarkDecorView is true only for multi-page layouts.
        if (bookConfiguration.pageLayout.getPageCount() > 1) {
            bookmarkView = new BookmarkDecorView(getContext(), this, true);
        } else {
            bookmarkView = new BookmarkDecorView(getContext(), this, false);
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        bookmarkView.setLayoutParams(params);

        // The bookmark view is always created so loadBookmarks can update it, but it is only
        // attached when bookmarks are enabled.
        if (bookConfiguration.bookmarkEnabled) {
            addView(bookmarkView);
        }

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (bookConfiguration.readerViewListener != null) {
                    bookConfiguration.readerViewListener.onPageChanged(bookDataProvider.getPage(position * bookConfiguration.pageLayout.getPageCount()));
                }

                loadBookmarks(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Loads bookmark state for the starting item, since no selection event fires for it.
        loadBookmarks(pager.getCurrentItem());
    }

    /**
     * Walks ZoomView, then BookPageContainer, then the FrameLayout in the given slot, then its
     * first child. Position is the slot within the spread, not a book page index. Any failure,
     * such as a null currentView or a missing slot, is logged and returns null.
     */
    private BookPageView getBookPageView(int position) {
        try {
            return (BookPageView) ((FrameLayout) ((BookPageContainer) currentView.getChildAt(0)).getChildAt(position)).getChildAt(0);
        } catch (Exception e) {
            Log.e("HorizontalSwipeView", "Exception when using web view - " + e.getMessage());
            return null;
        }
    }

    /**
     * In a two-page layout, spread position p covers book pages 2p and 2p+1. Each present page
     * gets its own LoadHighlightsAsync keyed by the text after the last slash of its uri. Without
     * a slash, lastIndexOf gives -1 and the whole uri is used.
     */
    private void loadBookmarks(int position) {
        if (bookConfiguration.bookmarkHandler != null) {
            if (bookConfiguration.pageLayout.getPageCount() == 2) {
                try {
                    // First spread with an empty first page: the left marker is hidden and only
                    // page 1 is queried for the right marker.
                    if (position == 0 && adjustedForVersoStart) {
                        bookmarkView.showAllBookmarkImages();
                        bookmarkView.hideBookmarkImage(getCorrectBookmark("left_bookmark"));

                        Page rightPage = bookDataProvider.getPage(position * 2 + 1);
                        if (rightPage != null) {
                            String sgmlId = rightPage.uri.substring(rightPage.uri.lastIndexOf("/") + 1, rightPage.uri.length());
                            new LoadHighlightsAsync(sgmlId, getCorrectBookmark("right_bookmark")).execute();
                        }

                    } else if (position == adapter.getCount() - 1 && bookDataProvider.getPageCount() < adapter.getCount() * 2) {
                        // Last spread of a book with an odd page count: with 7 pages, the adapter
                        // has 4 spreads, and spread 3 would need pages 6 and 7. Page 7 does not
                        // exist, so the right marker is hidden and only page 6 is queried.
                        bookmarkView.showAllBookmarkImages();
                        bookmarkView.hideBookmarkImage(getCorrectBookmark("right_bookmark"));

                        Page leftPage = bookDataProvider.getPage(position * 2);
                        if (leftPage != null) {
                            String sgmlId = leftPage.uri.substring(leftPage.uri.lastIndexOf("/") + 1, leftPage.uri.length());
                            new LoadHighlightsAsync(sgmlId, getCorrectBookmark("left_bookmark")).execute();
                        }

                    } else {
                        // Regular spread: both markers are shown and each page is queried for its
                        // own side.
                        bookmarkView.showAllBookmarkImages();

                        Page leftPage = bookDataProvider.getPage(position * 2);
                        if (leftPage != null) {
                            String sgmlId = leftPage.uri.substring(leftPage.uri.lastIndexOf("/") + 1, leftPage.uri.length());
                            new LoadHighlightsAsync(sgmlId, getCorrectBookmark("left_bookmark")).execute();
                        }

                        Page rightPage = bookDataProvider.getPage(position * 2 + 1);
                        if (rightPage != null) {
                            String sgmlId = rightPage.uri.substring(rightPage.uri.lastIndexOf("/") + 1, rightPage.uri.length());
                            new LoadHighlightsAsync(sgmlId, getCorrectBookmark("right_bookmark")).execute();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Single-page layout: the pager position is the book page index, and the result
                // always goes to "right_bookmark" without getCorrectBookmark.
                Page page = bookDataProvider.getPage(position);
                if (page != null) {
                    String sgmlId = page.uri.substring(page.uri.lastIndexOf("/") + 1, page.uri.length());
                    new LoadHighlightsAsync(sgmlId, "right_bookmark").execute();
                }
            }
        }
    }

    /**
     * Queries bookmarkHandler in doInBackground and updates bookmarkView in onPostExecute on the
     * UI thread. positionString names the marker slot to update.
     */
    class LoadHighlightsAsync extends AsyncTask<Void, Void, List<Highlight>> {

        String pageId;
        String positionString;

        public LoadHighlightsAsync(String pageId, String positionString) {
            this.pageId = pageId;
            this.positionString = positionString;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<Highlight> doInBackground(Void... voids) {
            return (bookConfiguration.bookmarkHandler.getBookmarks(pageId));
        }

        @Override
        protected void onPostExecute(List<Highlight> bookmarks) {
            // Only the first bookmark of the page is shown. A null or empty result clears the
            // slot, so a removed bookmark disappears on reload.
            if (bookmarks != null && bookmarks.size() > 0) {
                Highlight highlight = bookmarks.get(0);
                bookmarkView.setBookmark(positionString, highlight);
            } else {
                bookmarkView.setBookmark(positionString, null);
            }
        }
    }


    @Override
    public void removeHighlightMediaOverlay() {
        // Clears media overlay highlights in every slot of the current spread and skips slots
        // whose view cannot be resolved.
        if (currentView == null) {
            return;
        }
        for (int i = 0; i < getPageLayoutCount(); i++) {
            BookPageView pageView = getBookPageView(i);

            if (pageView != null) {
                pageView.removeMediaOverlayHighlight();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters from SDKBus, pairing with the registration in onAttachedToWindow so events
        // reach this view only while it is attached.
        SDKBus.unregister(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SDKBus.register(this);
    }

    /**
     * Acts only on XPath locations. If the target page is already in the spread the pager shows,
     * the pager will not rebuild that spread, so the location is pushed straight into the matching
     * slot after 300 ms. Otherwise it is stored in the adapter for instantiateItem to use.
     */
    private void navigateXPath(final PageLocation pageLocation, final int delay, final int pageIndex) {
        if (pageLocation.getLocation() instanceof XPathLocation) {
            if (pageIndex / bookConfiguration.pageLayout.getPageCount() == pager.getCurrentItem()) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The slot is the page index modulo the layout count: in a two-page
                        // layout, page 5 is spread 2, slot 1.
                        adapter.updateNavigatePageLocation(pageLocation, delay, pageIndex % bookConfiguration.pageLayout.getPageCount());
                    }
                }, 300);
            } else {
                adapter.navigatePageLocation(pageLocation, delay, pageIndex);
            }
        }
    }

    @Override
    public void setPageInterceptor(PageIndexTracker pageInterceptor) {
        this.pageInterceptor = pageInterceptor;
    }

    @Override
    public void loadPage(PageLocation pageLocation, int delay) {
        // The book page index is divided by the layout count to get the pager item: page 5 in a
        // two-page layout gives item 2.
        int pageIndex = bookDataProvider.getPageIndex(pageLocation.page);

        int viewPagerPageIndex = pageIndex / bookConfiguration.pageLayout.getPageCount();

        // Runs before setCurrentItem, so the current-item comparison in navigateXPath still sees
        // the old spread and any pending location is stored before the new spread is built.
        navigateXPath(pageLocation, delay, pageIndex);

        pager.setCurrentItem(viewPagerPageIndex);

        if (bookConfiguration.readerViewListener != null) {
            bookConfiguration.readerViewListener.onPageChanged(pageLocation.page);
        }

        // The reader listener is called here directly, and bookmarks are reloaded for the target
        // spread.
        loadBookmarks(viewPagerPageIndex);
    }

    @Override
    public void showSearchResult(final String word) {
        //Not supported.
    }

    @Override
    public void setAlternateTheme(String theme) {
        // Unlike the other styling calls, this goes over every ZoomView child of the pager, so
        // off-screen spreads the pager keeps get the theme too.
        if (pager != null) {
            int childCount = pager.getChildCount();
            int pageLayoutCount = getPageLayoutCount();
            for (int i = 0; i < childCount; i++) {
                View child = pager.getChildAt(i);
                if (child instanceof ZoomView) {
                    BookPageContainer container = (BookPageContainer) ((ZoomView) child).getChildAt(0);
                    for (int j = 0; j < pageLayoutCount; j++) {
                        ((BookPageView) ((FrameLayout) container.getChildAt(j)).getChildAt(0)).setAlternateTheme(theme);
                    }
                }
            }
        }
    }

    @Override
    void setFontOptions(int fontOptions) {
        // Applies the option to each slot of the current spread only; the count is zero while no
        // spread is primary.
        int webViewCount = getPageLayoutCount();
        for (int i = 0; i < webViewCount; i++) {
            getBookPageView(i).setFontOptions(fontOptions);
        }
    }

    @Override
    void setFontCharCase(int capsStyle) {
        // Same per-slot fan-out as setFontOptions, for character case.
        int webViewCount = getPageLayoutCount();
        for (int i = 0; i < webViewCount; i++) {
            getBookPageView(i).setFontCharCase(capsStyle);
        }
    }

    @Override
    void setFontLineSpace(int lineSpace) {
        // Same per-slot fan-out, for line spacing.
        int webViewCount = getPageLayoutCount();
        for (int i = 0; i < webViewCount; i++) {
            getBookPageView(i).setFontLineSpace(lineSpace);
        }
    }

    @Override
    public void setFontScale(float scale) {
        // Same per-slot fan-out, for font scale.
        int webViewCount = getPageLayoutCount();
        for (int i = 0; i < webViewCount; i++) {
            getBookPageView(i).setFontScale(scale);
        }
    }

    @Override
    public void setFontType(String fontType) {
        // Same per-slot fan-out, for font type.
        int webViewCount = getPageLayoutCount();
        for (int i = 0; i < webViewCount; i++) {
            getBookPageView(i).setFontType(fontType);
        }
    }

    @Override
    public void refreshHighlights(String highlightType, String pageId) {
        // Every slot refreshes all of its highlights; highlightType and pageId do not narrow which
        // pages or highlights are refreshed.
        int viewsCount = getPageLayoutCount();
        for (int i = 0; i < viewsCount; i++) {
            getBookPageView(i).refreshHighlights();
        }
    }

    @Override
    public void showHighlight(Boolean show) {
        // Shows or hides highlights in each slot of the current spread.
        int viewsCount = getPageLayoutCount();
        for (int i = 0; i < viewsCount; i++) {
            getBookPageView(i).showHighlights(show);
        }
    }

    @Override
    public void resetSelectionAndHighlightPopup() {
        // Clears selection and highlight popup state in each slot of the current spread.
        int viewsCount = getPageLayoutCount();
        for (int i = 0; i < viewsCount; i++) {
            getBookPageView(i).resetSelectionAndHighlightPopup();
        }
    }

    @Override
    public void onVRPause() {
        // Loops over the configured layout count rather than getPageLayoutCount, relying on
        // getBookPageView returning null when no spread is current.
        for (int i = 0; i < bookConfiguration.pageLayout.getPageCount(); i++) {
            BookPageView pageView = getBookPageView(i);
            if (pageView != null) {
                pageView.onPause();
            }
        }
    }

    @Override
    public void onVRResume() {
        // Resumes each resolvable slot, mirroring onVRPause.
        for (int i = 0; i < bookConfiguration.pageLayout.getPageCount(); i++) {
            BookPageView pageView = getBookPageView(i);
            if (pageView != null) {
                pageView.onResume();
            }
        }
    }

    @Override
    public void onZoomEnded() {
        // Re-enables swiping once the zoom gesture ends.
        pager.setPagingEnabled(true);
    }

    @Override
    public void onZoomStarted(float focusX, float focusY, float scale) {
        // Paging is turned off first so the pinch gesture is not taken as a swipe while it runs.
        pager.setPagingEnabled(false);
        pageOperationsOnZooming();
    }

    /*
    Intercept page specific operations while zooming.
     */
    private void pageOperationsOnZooming() {
        // Dismisses the highlight popup and clears the selection in each slot of the current
        // spread.
        int viewsCount = getPageLayoutCount();
        for (int i = 0; i < viewsCount; i++) {
            BookPageView pageView = getBookPageView(i);
            pageView.dismissHighlightPopup();
            pageView.clearSelection();
        }
    }

    @Override
    public void onZooming(float finalScale, float focusX, float focusY) {
        //Not implemented.
    }

    @Override
    public void resetZoom() {
        //Not implemented.
    }

    @Override
    public void setContrast(String foreground, String background) {
        // Logs the requested colors, then applies them to each slot of the current spread.
        Log.d("HorizontalSwipe View", foreground + " , " + background);
        int viewsCount = getPageLayoutCount();
        for (int i = 0; i < viewsCount; i++) {
            getBookPageView(i).changeContrast(foreground, background);
        }
    }

    @Override
    protected String getCorrectBookmark(String position) {
        // Delegates to the base class mapping of marker names, which every two-page slot lookup
        // here goes through.
        return super.getCorrectBookmark(position);
    }

    @Override
    public void onBookmarkTaken(String position) {
        // Builds the bookmark from the current spread, passes it to the handler if one is set,
        // then reloads so the marker shows the stored state.
        Highlight highlight = createBookmark(position);
        if (bookConfiguration.bookmarkHandler != null) {
            bookConfiguration.bookmarkHandler.onBookmarkTaken(highlight);
        }

        loadBookmarks(pager.getCurrentItem());
    }

    @Override
    public void onBookmarkRemoved(String position, Highlight bookmark) {
        // A null bookmark skips the handler but still reloads marker state for the current spread.
        if (bookConfiguration.bookmarkHandler != null && bookmark != null) {
            bookConfiguration.bookmarkHandler.onBookmarkRemoved(bookmark);
        }

        loadBookmarks(pager.getCurrentItem());
    }

    /**
     * Starts from the pager position. For a single-page layout that is the page index. For two
     * pages without a leading empty page, spread 2 gives 4 for left and 5 for right. With a
     * leading empty page it gives 3 and 4; a left index of -1 on spread 0 is clamped to 0, and the
     * page fetched is the index plus one. The stored page index is the index plus one.
     */
    private Highlight createBookmark(String pos) {
        Highlight highlight = new Highlight();

        int currentPageIndex = pager.getCurrentItem();

        if (bookConfiguration.pageLayout.getPageCount() == 2) {
            if (pos.equalsIgnoreCase(getCorrectBookmark("left_bookmark"))) {
                currentPageIndex = adjustedForVersoStart ? (currentPageIndex * 2) - 1 : currentPageIndex * 2;
                currentPageIndex = currentPageIndex < 0 ? 0 : currentPageIndex;
            } else {
                currentPageIndex = adjustedForVersoStart ? currentPageIndex * 2 : (currentPageIndex * 2) + 1;
            }
        }

        Page page;

        if (adjustedForVersoStart) {
            page = bookDataProvider.getPage(currentPageIndex + 1);
        } else {
            page = bookDataProvider.getPage(currentPageIndex);
        }

        String sgmlId = page.uri;
        // The page id is the uri text after its last slash, matching the keys loadBookmarks
        // queries with.
        sgmlId = sgmlId.substring(sgmlId.lastIndexOf("/") + 1, page.uri.length());

        highlight.setPageId(sgmlId);
        highlight.setPageIndex(currentPageIndex+1);
        // Default position "@0.0"; it is replaced by the visible window's end percentage when one
        // is found.
        highlight.setSerializedHighlight("@0.0");

        // Looks for the slot whose visible window belongs to this page; null when no slot reports
        // one.
        PageVisibleWindow visibleWindow = getCurrentVisibleWindow(page);

        String title;

        /*
        Use page labels if available instead of direct index.
         */
        if (pageLabelList == null || pageLabelList.isEmpty()) {
            title = String.valueOf(highlight.getPageIndex());
        } else {
            // Labels are looked up by the stored page index minus one, so index 4 uses the label
            // at position 3.
            title = pageLabelList.get(highlight.getPageIndex() - 1);
        }

        if (visibleWindow != null) {
            // The bookmark position is the end percentage of the visible window, and its
            // description, cut to 100 characters, becomes the note. Without a description, the
            // label or number title is used.
            highlight.setSerializedHighlight("@" + visibleWindow.endPercentage);
            if (visibleWindow.description != null) {
                if (visibleWindow.description.length() > BOOKMARK_TITLE_MAX_LENGTH) {
                    highlight.setNote(visibleWindow.description.substring(0, BOOKMARK_TITLE_MAX_LENGTH));
                } else {
                    highlight.setNote(visibleWindow.description);
                }
            } else {
                highlight.setNote(title);
            }
        } else {
            highlight.setSerializedHighlight("@0.0");
            highlight.setNote(title);
        }

        return highlight;
    }

    private int getPageLayoutCount() {
        // Zero while no spread is primary, so callers looping on this skip every slot instead of
        // resolving views.
        return currentView != null ? bookConfiguration.pageLayout.getPageCount() : 0;
    }

    @Override
    public PageVisibleWindow getCurrentVisibleWindow(Page currentPage) {
        // Returns the first slot whose visible window belongs to currentPage, or null if none
        // matches or no spread is current.
        PageVisibleWindow visibleWindow = null;
        int pageLayoutCount = getPageLayoutCount();
        for (int i = 0; i < pageLayoutCount; i++) {
            BookPageView pageView = getBookPageView(i);

            if (pageView.pageVisibleWindow != null) {

                //Get current visible window based on current page.
                if (currentPage.equals(pageView.pageVisibleWindow.page)) {
                    visibleWindow = pageView.pageVisibleWindow;
                    break;
                }
            }
        }

        return visibleWindow;
    }

    @Override
    public void setPageLabelList(ArrayList<String> pageLabelList) {
        this.pageLabelList = pageLabelList;
    }

    /**
     * ViewPager whose touch handling can be switched off through setPagingEnabled, which the zoom
     * callbacks use.
     */
    public class CustomViewPager extends RtlViewPager {
        private boolean enabled = true;

        public CustomViewPager(Context context) {
            super(context);
            this.setId(R.id.hsv_CustomViewPager);
        }

        public void setPagingEnabled(final boolean value) {
            this.enabled = value;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            // When disabled, touches are never intercepted, so children such as the ZoomView
            // receive them. IllegalArgumentException from the base handling is caught and the
            // event is reported as not handled.
            if (this.enabled) {
                try {
                    return super.onInterceptTouchEvent(event);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    return false;
                }
            }
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Same gate and exception handling as onInterceptTouchEvent, for events that reach the
            // pager itself.
            if (this.enabled) {
                try {
                    return super.onTouchEvent(event);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    return false;
                }
            }
            return false;
        }
    }


    /**
     * Builds one ZoomView per spread. pageLocation holds a pending navigation target set by
     * navigatePageLocation, which instantiateItem uses in place of the default start location for
     * the matching page.
     */
    class BookPageAdapter extends PagerAdapter {
        PageLocation pageLocation = null;
        int reference = -1;

        @Override
        public int getCount() {
            // Rounds up so a partial last spread still counts: 7 pages in a two-page layout gives
            // 4 items.
            return (int) Math.ceil((float) bookDataProvider.getPageCount() / (float) bookConfiguration.pageLayout.getPageCount());
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (ZoomView) object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BookPageContainer pageContainer = new BookPageContainer(getContext(), bookConfiguration, true);
            pageContainer.setBackgroundColor(Color.parseColor(bookConfiguration.readerThemeColor));
            int pageSize = bookConfiguration.pageLayout.getPageCount();

            PageLocation[] locations = new PageLocation[pageSize];

            for (int pageIndex = 0; pageIndex < pageSize; pageIndex++) {
                // Slot pageIndex of spread position holds book page position times layout size
                // plus pageIndex. Slots past the last page stay null, as in slot 1 of the last
                // spread for 7 pages.
                int currentIndex = (position * pageSize) + pageIndex;
                if (currentIndex < bookDataProvider.getPageCount()) {
                    locations[pageIndex] = new PageLocation(bookDataProvider.getPage(currentIndex));

                    // Page ids are compared ignoring case, and the pending location replaces the
                    // default for that page.
                    if (pageLocation != null && pageLocation.page.id.equalsIgnoreCase(locations[pageIndex].page.id)) {
                        locations[pageIndex] = pageLocation;
                    }
                }
            }

            pageContainer.loadPage(locations, 3);

            ZoomView zoomView = new ZoomView(getContext());
            zoomView.setListener(HorizontalSwipeView.this);
            zoomView.addView(pageContainer);
            container.addView(zoomView);

            // The ZoomView is both the added view and the key object, which isViewFromObject
            // compares by identity.
            return zoomView;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);

            // Keeps currentView on the spread the pager treats as primary, which every per-slot
            // operation in this class resolves through.
            currentView = (ZoomView) object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((ZoomView) object);
        }

        void updateNavigatePageLocation(PageLocation pageLocation, int delay, int slot) {
            if (currentView != null) {
                // Slot is the position within the spread. Nothing happens while no spread is
                // current.
                BookPageContainer container = (BookPageContainer) currentView.getChildAt(0);
                BookPageView pageView = (BookPageView) ((FrameLayout) container.getChildAt(slot)).getChildAt(0);
                pageView.loadPage(pageLocation, delay);
            }
        }

        void navigatePageLocation(PageLocation pageLocation, int delay, int index) {
            // Only records the target; it takes effect the next time instantiateItem builds the
            // spread containing that page.
            this.pageLocation = pageLocation;
            reference = delay;
        }
    }

    @Override
    public void dismissCustomHighlightView() {
        int pageCount = getPageLayoutCount();
        for (int i=0; i<pageCount; i++) {
            BookPageView pageView = getBookPageView(i);
            pageView.dismissCustomHighlightView();
        }
    }

    @Override
    public void createHighlightWithColor(String style) {
        int pageCount = getPageLayoutCount();
        for (int i=0; i<pageCount; i++) {
            BookPageView pageView = getBookPageView(i);
            pageView.takeHighlight(style);
        }
    }

    @Override
    public void setScrollY(String position) {

    }

    @Override
    public void loadExternalBitmaps(int pageIndex, List<ExternalBitmap> externalBitmaps) {

    }

    @Override
    public void notifyBookChanged() {
        // Makes the pager recompute getCount and refresh its items after the book's pages change.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void scrollToGlossaryItem(String id) {

    }

    @Override
    public void createFlashcard() {
        //Do nothing.
    }

    @Override
    public int getCurrentPageIndex() {
        return 0;
    }

    @Override
    public int[] getCurrentPageIndices() {
        return new int[0];
    }

    @Override
    public float getFontSize() {
        return 0.0F;
    }

    @Override
    public float getScrollPosition() {
        return 0.0F;
    }
}
