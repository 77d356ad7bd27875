/*
 * Presents the book as a horizontally swiped ViewPager in which each item is a PXEPageContainer
 * holding one or two consecutive pages, so item n starts at page n times the pages per item.
 * BookPageAdapter builds containers on demand, applying the stored theme and font scale and any
 * pending navigation location. setPrimaryItem records the selected container in currentView.
 * Commands meant for a single page go through getCurrentPageView to the first page view of that
 * container, while theme, font and highlight settings are broadcast to every container the pager
 * currently holds. Page changes reach the reader listener and the page index tracker, and the view
 * is registered on SDKBus only while attached to a window.
 */
package com.melvivik.android.gutenberg.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melvivik.android.gutenberg.R;
import com.melvivik.android.gutenberg.model.ExternalBitmap;
import com.melvivik.android.gutenberg.model.Page;
import com.melvivik.android.gutenberg.model.PageLocation;
import com.melvivik.android.gutenberg.model.PageVisibleWindow;
import com.melvivik.android.gutenberg.model.XPathLocation;

import app.reader.pagenav.PageIndexTracker;

import java.util.ArrayList;
import java.util.List;

public class PXESwipeView extends AbstractReaderView {
    /**
     * Last scale passed to setFontScale; it is 0 until then and is given to every container the
     * adapter builds.
     */
    private float currentScale;
    /**
     * Null until setAlternateTheme is called; containers built afterwards use it.
     */
    private String currentTheme;
    private CustomViewPager pager;
    private BookPageAdapter adapter;
    /**
     * Container of the pager's primary item, kept by setPrimaryItem; null until the first one is
     * set.
     */
    private LinearLayout currentView;
    /**
     * Cleared after the first item is built, so instantiateItem notifies the tracker exactly once;
     * later changes come through onPageSelected.
     */
    private boolean isStartingPage = true;
    private PageIndexTracker pageInterceptor;

    public PXESwipeView(Context context, BookConfiguration bookConfiguration, BookDataProvider bookDataProvider) {
        super(context, bookConfiguration, bookDataProvider);
        pager = new CustomViewPager(context);
        adapter = new BookPageAdapter();
        pager.setAdapter(adapter);
        setId(R.id.fl_HorizontalSwipeView);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {

                if (bookConfiguration.readerViewListener != null) {
                    // Maps the item to its first page: item 3 with two pages per item reports page
                    // 6.
                    bookConfiguration.readerViewListener.onPageChanged(bookDataProvider.getPage(i*bookConfiguration.pageLayout.getPageCount()));
                }

                if (pageInterceptor != null) {
                    pageInterceptor.notifyPageChange();
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        this.addView(pager);


    }

    private View getCurrentPageView () {
        View view = null;

        try {
            // Walks from the container to its first slot's FrameLayout and then to the view inside
            // it. A glossary page is not wrapped in a FrameLayout, so the result is null for it,
            // as it is before any item is primary.
            if (currentView != null && currentView.getChildCount() > 0 && currentView.getChildAt(0) != null && currentView.getChildAt(0) instanceof FrameLayout) {
                FrameLayout container = (FrameLayout) currentView.getChildAt(0);

                if (container.getChildCount() > 0 && container.getChildAt(0) != null) {
                    view = container.getChildAt(0);
                }

            }
        } catch (Exception e) {
            // Any failure is logged and treated as having no current view.
            Log.e("HorizontalSwipeView", "Exception when using web view - " + e.getMessage());
        }

        return view;
    }

    private int getPageLayoutCount() {
        // 0 until a primary item exists, otherwise the configured number of pages per item.
        return currentView != null ? bookConfiguration.pageLayout.getPageCount() : 0;
    }

    private void navigateXPath(final PageLocation location, int reference, int index) {
        // Only XPath locations need the page view to move within a page; other locations only
        // change the pager item.
        if (!(location.getLocation() instanceof XPathLocation)) {
            return;
        }

        if (index == pager.getCurrentItem()) {
            // The current item is already built and will not pass through instantiateItem again,
            // so its page view is told to load the location directly after 300 ms. The Handler
            // binds to the calling thread's Looper, so this must run on a thread that has one.
            new Handler().postDelayed(() -> adapter.updateNavigatePageLocation(location, reference), 300);
        } else {
            // For another item the location is stored in the adapter and used when that page's
            // container is next instantiated.
            adapter.navigatePageLocation(location, reference, index);
        }
    }

    @Override
    protected String getCorrectBookmark(String bookmarkedScrollPosition) {
        return super.getCorrectBookmark(bookmarkedScrollPosition);
    }

    private void stopAudioPlayer() {
        // Pager children are only the containers it currently holds, including offscreen
        // neighbours, so pages not yet built are not reached.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof PXEPageContainer) {
                PXEPageContainer bookPageContainer = (PXEPageContainer) pager.getChildAt(i);
                bookPageContainer.stopAudioPlayer();
            }
        }
    }

    private void updateFontScale() {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof PXEPageContainer) {
                PXEPageContainer bookPageContainer = (PXEPageContainer) pager.getChildAt(i);
                bookPageContainer.setFontScale(currentScale);
            }
        }
    }

    private void updateSelectedPageScroll() {
        View view = getCurrentPageView();

        if (view instanceof PXEPageView) {
            ((PXEPageView) view).updateScrollState();
        }
    }

    @Override
    public void createFlashcard() {
        View view = getCurrentPageView();

        if (view instanceof PXEPageView) {
            ((PXEPageView) view).createFlashcard();
        }
    }

    @Override
    public void createHighlightWithColor(String color) {
        View view = getCurrentPageView();

        if (view instanceof PXEPageView) {
            ((PXEPageView) view).takeHighlight(color);
        }
    }

    @Override
    public void dismissCustomHighlightView() {
        View view = getCurrentPageView();

        if (view instanceof PXEPageView) {
            ((PXEPageView) view).dismissHighlightPopup();
        }
    }

    @Override
    public float getFontSize() {
        // Returns 0 whatever is shown; this view does not report a font size.
        return 0;
    }

    @Override
    public float getScrollPosition() {
        // Always 0 for this view.
        return 0;
    }

    @Override
    public PageVisibleWindow getCurrentVisibleWindow(Page page) {
        PageVisibleWindow pageVisible = null;

        View view = getCurrentPageView();
        if (view instanceof PXEPageView) {
            PXEPageView bookPageContainer = (PXEPageView) view;

            // A window is returned only when it belongs to the requested page; page must not be
            // null because equals is called on it.
            if (bookPageContainer.pageVisibleWindow != null && page.equals(bookPageContainer.pageVisibleWindow.page)) {
                pageVisible = ((PXEPageView) view).pageVisibleWindow;
            }
        }

        return pageVisible;
    }

    @Override
    public int getCurrentPageIndex() {
        // Always 0; this method does not report the selected item.
        return 0;
    }

    @Override
    public int[] getCurrentPageIndices() {
        // Always an empty array.
        return new int[0];
    }

    @Override
    public void loadPage(PageLocation pageLocation, int reference) {

        // Position of the page in the whole book, before pages are grouped into items.
        int index = bookDataProvider.getPageIndex(pageLocation.page);

        // Each pager item holds pageLayout.getPageCount() pages
        index = index / bookConfiguration.pageLayout.getPageCount();
        // Runs before setCurrentItem, so navigateXPath compares index with the item shown before
        // this navigation.
        navigateXPath(pageLocation, reference, index);
        // If the item changes, onPageSelected also reports the item's first page to the listener,
        // in addition to the call below.
        pager.setCurrentItem(index);

        if (bookConfiguration.readerViewListener != null) {
            // Reports the requested page itself, which in a spread can be the second page, e.g.
            // page 5 in item 2.
            bookConfiguration.readerViewListener.onPageChanged(pageLocation.page);
        }
    }

    @Override
    public void notifyBookChanged() {
        // Makes the pager recount items; getItemPosition is not overridden, so containers already
        // built are kept as they are.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void refreshHighlights(String selector, String color) {
        // selector and color are not passed on; the first page view refreshes all of its
        // highlights.
        View view = getCurrentPageView();

        if (view instanceof PXEPageView) {
            ((PXEPageView) view).refreshHighlights();
        }
    }

    @Override
    public void removeHighlightMediaOverlay() {
        View view = getCurrentPageView();

        if (view instanceof PXEPageView) {
            ((PXEPageView) view).removeMediaOverlayHighlight();
        }
    }

    @Override
    public void resetSelectionAndHighlightPopup() {
        View view = getCurrentPageView();

        if (view instanceof PXEPageView) {
            ((PXEPageView) view).resetSelectionAndHighlightPopup();
        }
    }

    @Override
    public void resetZoom() {

    }

    @Override
    public void scrollToGlossaryItem(String itemId) {
        // A glossary view is a direct child of the container, not wrapped like ordinary pages, so
        // it is looked up as currentView's first child.
        if (!TextUtils.isEmpty(itemId) && currentView != null && currentView.getChildCount() > 0 && currentView.getChildAt(0) instanceof PXEGlossaryPageView) {
            PXEGlossaryPageView view = (PXEGlossaryPageView) currentView.getChildAt(0);

            view.scrollToGlossaryItem(itemId);
        }
    }

    @Override
    public void setAlternateTheme(String alternateThemeColor) {
        this.currentTheme = alternateThemeColor;

        // Themes the containers already built; containers built later read currentTheme in
        // instantiateItem.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof PXEPageContainer) {
                PXEPageContainer bookPageContainer = (PXEPageContainer) pager.getChildAt(i);
                bookPageContainer.setFontTheme(currentTheme);
            }
        }
    }

    @Override
    public void setContrast(String foreground, String background) {
        View view = getCurrentPageView();

        if (view instanceof PXEPageView) {
            ((PXEPageView) view).changeContrast(foreground, background);
        }
    }

    @Override
    void setFontCharCase(int charCase) {
        // Reaches only the containers held now; instantiateItem does not reapply this setting, so
        // items built later do not get it.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof PXEPageContainer) {
                PXEPageContainer bookPageContainer = (PXEPageContainer) pager.getChildAt(i);
                bookPageContainer.setFontCharCase(charCase);
            }
        }
    }

    @Override
    void setFontLineSpace(int i) {
        // Same reach as setFontCharCase: held containers only, not reapplied to later items.
        for (int j = 0; j < pager.getChildCount(); j++) {
            if (pager.getChildAt(j) instanceof PXEPageContainer) {
                PXEPageContainer bookPageContainer = (PXEPageContainer) pager.getChildAt(j);
                bookPageContainer.setFontLineSpace(i);
            }
        }
    }

    @Override
    void setFontOptions(int i) {
        for (int j = 0; j < pager.getChildCount(); j++) {
            if (pager.getChildAt(j) instanceof PXEPageContainer) {
                PXEPageContainer bookPageContainer = (PXEPageContainer) pager.getChildAt(j);
                bookPageContainer.setFontOptions(i);
            }
        }
    }

    @Override
    public void setFontScale(float scale) {
        // The current page view gets the scale directly and then again through updateFontScale,
        // which reaches all held containers.
        View view = getCurrentPageView();

        if (view instanceof PXEPageView) {
            ((PXEPageView) view).setFontScale(scale);
        }

        // Stored so that containers built later start at this scale.
        this.currentScale = scale;

        updateFontScale();
    }

    @Override
    public void setFontType(String fontType) {
        // Only the current item's first page gets the font type; other pages and later items are
        // not updated here.
        View view = getCurrentPageView();

        if (view instanceof PXEPageView) {
            ((PXEPageView) view).setFontType(fontType);
        }
    }

    @Override
    public void setPageInterceptor(PageIndexTracker pageInterceptor) {
        // Notified on each selection and once for the first item built.
        this.pageInterceptor = pageInterceptor;
    }

    @Override
    public void setPageLabelList(ArrayList<String> pageLabelList) {

    }

    @Override
    public void setScrollY(String pageName) {
        View view = getCurrentPageView();

        if (view instanceof PXEPageView) {
            ((PXEPageView) view).setScrollNotes(pageName);
        }
    }

    @Override
    public void showHighlight(Boolean isShow) {
        // Held containers only; newly built containers do not get this setting.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof PXEPageContainer) {
                PXEPageContainer bookPageContainer = (PXEPageContainer) pager.getChildAt(i);
                bookPageContainer.showHighlights(isShow);
            }
        }
    }

    @Override
    public void showSearchResult(String searchText) {
        View view = getCurrentPageView();

        if (view instanceof PXEPageView) {
            ((PXEPageView) view).showSearchResult(searchText);
        }
    }

    @Override
    public void loadExternalBitmaps(int pageNumber, List<ExternalBitmap> externalBitmaps) {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Receives bus events only while attached; the matching unregister is in
        // onDetachedFromWindow.
        SDKBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SDKBus.unregister(this);
    }

    @Override
    public void onVRPause() {
        // Audio is stopped before the page views are paused.
        stopAudioPlayer();

        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof PXEPageContainer) {
                PXEPageContainer bookPageContainer = (PXEPageContainer) pager.getChildAt(i);
                bookPageContainer.onVRPause();
            }
        }
    }

    @Override
    public void onVRResume() {
        // Audio is stopped on resume as well, before the page views resume.
        stopAudioPlayer();

        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof PXEPageContainer) {
                PXEPageContainer bookPageContainer = (PXEPageContainer) pager.getChildAt(i);
                bookPageContainer.onVRResume();
            }
        }
    }

    /**
     * Each item object is its PXEPageContainer view itself, which is why destroyItem removes it
     * and isViewFromObject compares by identity.
     */
    class BookPageAdapter extends PagerAdapter {
        /**
         * Pending navigation target set by navigatePageLocation and substituted into the matching
         * page when its container is built.
         */
        PageLocation pageLocation = null;
        /**
         * Stored alongside pageLocation; -1 until navigatePageLocation sets it.
         */
        int reference = -1;

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            LinearLayout linearLayout = (LinearLayout)object;

            container.removeView(linearLayout);
        }

        @Override
        public int getCount() {
            // Rounds up so a final partial spread still gets an item: 7 pages at 2 per item gives
            // ceil(3.5) = 4 items.
            return (int) Math.ceil((float)bookDataProvider.getPageCount() / bookConfiguration.pageLayout.getPageCount());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int pageCnt = bookConfiguration.pageLayout.getPageCount();
            // One entry per slot, and entries past the last page stay null. For example, item 3 of
            // a 7-page book with two pages per item holds page 6 and null, and the container skips
            // null locations when loading.
            PageLocation[] pages = new PageLocation[pageCnt];
            for (int i = 0; i < pageCnt; i++)
            {
                int pageIndex = position * pageCnt + i;
                if (pageIndex >= bookDataProvider.getPageCount()) {
                    continue;
                }

                pages[i] = new PageLocation(bookDataProvider.getPage(pageIndex));

                // Matching is by page id, ignoring case; the stored location stays set, so any
                // later rebuild of that page also uses it until another navigation replaces it.
                if (pageLocation != null && pageLocation.page != null && pageLocation.page.id != null &&
                        pageLocation.page.id.equalsIgnoreCase(pages[i].page.id)) {
                    pages[i] = pageLocation;
                }

            }

            // Stops audio on the containers already held before the new one is added.
            stopAudioPlayer();

            // currentTheme is null until setAlternateTheme is called; the pages then get the day
            // theme, which has the default colour.
            String theme = currentTheme != null ? currentTheme : "day";
            PXEPageContainer bookPageContainer = new PXEPageContainer(getContext(), bookConfiguration, bookDataProvider, theme, pages);

            // Repeats the colours set in PXEPageContainer.setThemeColorCode.
            switch (theme) {
                case "night":
                    bookPageContainer.setBackgroundColor(Color.parseColor("#101010"));
                    break;
                case "sepia":
                    bookPageContainer.setBackgroundColor(Color.parseColor("#F4F2E4"));
                    break;
                default:
                    bookPageContainer.setBackgroundColor(Color.parseColor("#f7f9fd"));
                    break;
            }
            // Applies the stored scale and theme so a newly built item matches the items already
            // held; setFontTheme also themes each page view.
            bookPageContainer.setFontScale(currentScale);
            bookPageContainer.setFontTheme(theme);

            container.addView(bookPageContainer);

            if (isStartingPage) {
                if (pageInterceptor != null) {
                    pageInterceptor.notifyPageChange();
                }

                isStartingPage = false;
            }

            return bookPageContainer;
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (LinearLayout)object;
        }

        void navigatePageLocation(PageLocation pageLocation, int reference, int index) {
//          Not using the index here
            this.pageLocation = pageLocation;
            this.reference = reference;

        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // ViewPager calls this repeatedly for the same item, so work is done only when the
            // primary container actually changes.
            super.setPrimaryItem(container, position, object);

            if (currentView != (LinearLayout) object) {
                currentView = (LinearLayout) object;

                // Lets the newly shown page view refresh its scroll state.
                updateSelectedPageScroll();
            }
        }

        void updateNavigatePageLocation(PageLocation pageLocation, int reference) {

            // Targets the first page view of the current item.
            View view = getCurrentPageView();

            if (view instanceof PXEPageView) {
                ((PXEPageView) view).loadPage(pageLocation, reference);
            }
        }

    }

    public class CustomViewPager extends RtlViewPager {
        /**
         * Set to true in the constructor and not changed in this class; when false the pager
         * neither intercepts nor handles touches.
         */
        private boolean enabled;

        public CustomViewPager(Context context) {
            super(context);
            enabled = true;
            setId(R.id.hsv_CustomViewPager);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            if (this.enabled) {
                try {
                    // An IllegalArgumentException from the base pager's touch handling is printed
                    // and the event is treated as not intercepted.
                    return super.onInterceptTouchEvent(event);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }

            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (this.enabled) {
                try {
                    // Handled the same way: a thrown IllegalArgumentException means the event is
                    // reported as not consumed.
                    return super.onTouchEvent(event);
                } catch ( IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }

            return false;
        }
    }
}
