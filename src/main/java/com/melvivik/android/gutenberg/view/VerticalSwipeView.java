/*
 * Shows one book page at a time inside a BookPageContainer, with a bookmark ribbon overlay stacked
 * on top when bookmarks are enabled. The constructor installs this view as the configuration's
 * reader listener and keeps the previous listener, so page events pass through here before being
 * forwarded. Highlight, font, contrast and selection calls reach the BookPageView that is the
 * first child of the container's first child. Bookmarks for the current page id are fetched off
 * the UI thread, then matched against the page's visible window to show or clear the ribbon.
 * Scroll changes repeat that matching.
 */
package com.melvivik.android.gutenberg.view;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melvivik.android.gutenberg.R;
import com.melvivik.android.gutenberg.model.ExternalBitmap;
import com.melvivik.android.gutenberg.model.Page;
import com.melvivik.android.gutenberg.model.PageLocation;
import com.melvivik.android.gutenberg.model.PageVisibleWindow;
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener;
import com.melvivik.android.vegareader.model.Highlight;
import com.dratetia.ada.glossary.model.GlossaryItem;

import app.reader.callbacks.BookmarkListener;
import app.reader.callbacks.PageDecryptionListener;
import app.reader.pagenav.PageIndexTracker;

import java.util.ArrayList;
import java.util.List;

public class VerticalSwipeView extends AbstractReaderView implements BookmarkDecorView.OnPageBookmarkListener, ReaderViewListener{

	private BookPageContainer bookPageContainer;
    private BookPageView bpv;
    /**
     * Listener that held the configuration's readerViewListener slot before this view took it;
     * every page event received here is passed on to it when it is non-null.
     */
    private ReaderViewListener readerViewListener;
    private Page page;
    private BookmarkDecorView bookmarkView;
    /**
     * Latest bookmarks for the current page id, assigned on the UI thread when a background load
     * finishes; null until the first load completes.
     */
    private List<Highlight> bookmarks;
    private PageIndexTracker pageInterceptor;

    /**
     * Page labels indexed by page number minus one; when this is null or empty, bookmark notes
     * fall back to the plain page number.
     */
    private ArrayList<String> pageLabelList;


    /**
     * Longest note a bookmark takes from the visible window's description; longer text is cut to
     * this many characters.
     */
    private final static int BOOKMARK_TITLE_MAX_LENGTH = 100;

	public VerticalSwipeView(Context context, BookConfiguration configuration, BookDataProvider bookDataProvider) {
		super(context, configuration, bookDataProvider);
		// Resources are put on the configuration before the page view and the container are built
		// from that same configuration.
		configuration.viewResources = new FlowableResources(context);
		try {
			bpv=new BookPageView(context, configuration);
		} catch (Exception we) {
			Log.e("VerticalSwipeView", "Exception when using web view - "+we.getMessage());
		}
		bookPageContainer=new BookPageContainer(getContext(), configuration, true);
		addView(bookPageContainer);
		setId(R.id.fl_VerticalSwipeView);
		// The ribbon view is always created, because updateBookmarks writes to it even when
		// bookmarks are disabled and it is never added to the layout.
		bookmarkView = new BookmarkDecorView(getContext(), this, false);
        FrameLayout.LayoutParams decorParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        decorParams.gravity = Gravity.CENTER;
        bookmarkView.setLayoutParams(decorParams);
        if (configuration.bookmarkEnabled) {
            addView(bookmarkView);
        }

		// The old listener must be read before the slot is overwritten; reversing these two lines
		// would make every forwarded event call this view again and recurse without end.
		readerViewListener = configuration.readerViewListener;
		configuration.readerViewListener = this;
	}

	@Override
	public PageVisibleWindow getCurrentVisibleWindow(Page page) {
        // The page argument is ignored; the window always comes from the single loaded page view
        // and may be null, which both bookmark methods check.
        FrameLayout child = (FrameLayout) bookPageContainer.getChildAt(0);
        return ((BookPageView) child.getChildAt(0)).pageVisibleWindow;
	}

    @Override
    public void setPageInterceptor(PageIndexTracker pageInterceptor) {
        this.pageInterceptor = pageInterceptor;
    }

	/*
	Turn off highlighting in webview
	 */
    @Override
    public void removeHighlightMediaOverlay(){
        // Unlike the other delegating methods, this one returns quietly when there is no container
        // or no page view.
        if(bookPageContainer == null)return;
        FrameLayout child = (FrameLayout) bookPageContainer.getChildAt(0);
        BookPageView bookPageView = ((BookPageView) child.getChildAt(0));
        if(bookPageView != null)
            bookPageView.removeMediaOverlayHighlight();
    }
    @Override
	public void createHighlightWithColor(String color) {
        FrameLayout child = (FrameLayout) bookPageContainer.getChildAt(0);
		((BookPageView) child.getChildAt(0)).takeHighlight(color);
	}
	
	@Override
	public void showHighlight(Boolean showAnnotations) {
		FrameLayout child = (FrameLayout) bookPageContainer.getChildAt(0);
		((BookPageView) child.getChildAt(0)).showHighlights(showAnnotations);
	}
	@Override
	public void refreshHighlights(String selectedHighlightId,String selectedHighlightColor) {
		// Both arguments are ignored; the page view redraws highlights from its own state.
		FrameLayout child = (FrameLayout) bookPageContainer.getChildAt(0);
		((BookPageView) child.getChildAt(0)).refreshHighlights();
	}

	@Override
	public void setPageLabelList(ArrayList<String> pageLabelList){
		this.pageLabelList = pageLabelList;
	}

	private Highlight createBookmark() {
        Highlight bookmark = new Highlight();
        // Page id is the last path segment of the uri, or the whole uri when it has no slash.
        String pageId = page.uri.substring(page.uri.lastIndexOf("/") + 1, page.uri.length());
        bookmark.setPageId(pageId);
        bookmark.setPageIndex(page.pageNumber);

        PageVisibleWindow visibleWindow = getCurrentVisibleWindow(page);

        String pageLabel;
        if(pageLabelList == null || pageLabelList.isEmpty()){
        	pageLabel = String.valueOf(bookmark.getPageIndex());
		}else{
			// Page numbers are one-based here, so page 1 reads the list's first label.
			pageLabel = pageLabelList.get(bookmark.getPageIndex()-1);
		}

        if (visibleWindow != null) {
            bookmark.setSerializedHighlight("@" + visibleWindow.endPercentage);
            String label = visibleWindow.description;

            if (label != null) {
                if (label.length() > BOOKMARK_TITLE_MAX_LENGTH) {
                    bookmark.setNote(label.substring(0, BOOKMARK_TITLE_MAX_LENGTH));
                } else {
                    bookmark.setNote(label);
                }
            } else {
                bookmark.setNote(pageLabel);
            }

        } else {
            // With no visible window, the bookmark points at the top of the page.
            bookmark.setSerializedHighlight("@0.0");
            bookmark.setNote(pageLabel);
        }

        return bookmark;
    }

    /**
     * Does nothing until a page is loaded or when no bookmark handler is configured; otherwise the
     * result replaces the bookmarks field and the ribbon is refreshed.
     */
    private void loadBookmarks() {
        if (page != null) {
            String pageId = page.uri.substring(page.uri.lastIndexOf("/") + 1, page.uri.length());
            if (bookConfiguration.bookmarkHandler != null && pageId != null) {
                new AsyncTask<Void, Void, List<Highlight>>() {
                    @Override
                    protected List<Highlight> doInBackground(Void... params) {
                        return bookConfiguration.bookmarkHandler.getBookmarks(pageId);
                    }

                    @Override
                    protected void onPostExecute(List<Highlight> result) {
                        bookmarks = result;
                        updateBookmarks();
                    }
                }.execute();
            }
        }
    }

    /**
     * Shows the first bookmark whose scroll percentage lies in the accepted range, or clears the
     * ribbon when none does, when bookmarks are not loaded yet, or when there is no window.
     */
    private void updateBookmarks() {
        boolean isBookmarkDisplayed = false;
        PageVisibleWindow visibleWindow = getCurrentVisibleWindow(page);
        if (bookmarks != null && visibleWindow != null) {
            for (Highlight bookmark : bookmarks) {
                float scrollPercent = bookmark.getScrollPercentage();
            	// The range runs from the window's start to one window height past its end. For
            	// start 0.20 and end 0.30, the upper bound is 2 × 0.30 − 0.20 = 0.40, so a
            	// bookmark at 0.35 still counts as shown.
            	if (scrollPercent >= visibleWindow.startPercentage && scrollPercent <= ((2 * visibleWindow.endPercentage) - visibleWindow.startPercentage)) {
					isBookmarkDisplayed = true;
                    bookmarkView.setBookmark("right_bookmark", bookmark);
                    break;
                }
            }
        }
        if (!isBookmarkDisplayed) {
            bookmarkView.setBookmark("right_bookmark", null);
        }
    }

	@Override
	public void loadPage(PageLocation pageLocation, int layoutMode) {
		// The page is stored first, so listeners notified next and the later bookmark query both
		// see the new page.
		this.page = pageLocation.page;
		PageLocation[] pageLocations = {pageLocation};
		onPageChanged(page);
		bookPageContainer.loadPage(pageLocations, layoutMode);
		//only show bookmark when page is loaded, then show the corresponding bookmark if exists
		loadBookmarks();
	}

	@Override
	public float getScrollPosition() {
		return 0;
	}

	@Override
	public void setScrollY(String id) {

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
	public void resetSelectionAndHighlightPopup() {
		BookPageView bookPageView = (BookPageView) ((FrameLayout) bookPageContainer.getChildAt(0)).getChildAt(0);
		bookPageView.resetSelectionAndHighlightPopup();
	}

	@Override
	public void dismissCustomHighlightView() {
		BookPageView bookPageView = (BookPageView) ((FrameLayout) bookPageContainer.getChildAt(0)).getChildAt(0);
		bookPageView.dismissCustomHighlightView();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registration with the bus lasts only while the view is attached; the detach handler
		// removes it, keeping the two calls paired.
		SDKBus.register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		SDKBus.unregister(this);
	}

	@Override
	public float getFontSize() {
		return 0;
	}

	@Override
	public void setFontScale(float newScale) {
		BookPageView bookPageView = (BookPageView) ((FrameLayout) bookPageContainer.getChildAt(0)).getChildAt(0);
		bookPageView.setFontScale(newScale);
	}

	@Override
	void setFontOptions(int fontOptions){
		BookPageView bookPageView = (BookPageView) ((FrameLayout) bookPageContainer.getChildAt(0)).getChildAt(0);
		bookPageView.setFontOptions(fontOptions);
	}

	@Override
	void setFontLineSpace(int fontLineSpace){
		BookPageView bookPageView = (BookPageView) ((FrameLayout) bookPageContainer.getChildAt(0)).getChildAt(0);
		bookPageView.setFontLineSpace(fontLineSpace);
	}

	@Override
	void setFontCharCase(int fontCharCase){
		BookPageView bookPageView = (BookPageView) ((FrameLayout) bookPageContainer.getChildAt(0)).getChildAt(0);
		bookPageView.setFontCharCase(fontCharCase);
	}

	@Override
	public void setFontType(String fontType){
		BookPageView bookPageView = (BookPageView) ((FrameLayout) bookPageContainer.getChildAt(0)).getChildAt(0);
		bookPageView.setFontType(fontType);
	}

	@Override
	public void setContrast(String fontColor, String backgroundColor) {
		Log.d("VerticalSwipe View", "setContrast: font color: " + fontColor + " , background color: " + backgroundColor);
		BookPageView bookPageView = (BookPageView) ((FrameLayout) bookPageContainer.getChildAt(0)).getChildAt(0);
		bookPageView.changeContrast(fontColor, backgroundColor);
	}

	@Override
	public void setAlternateTheme(String backgroundCssUrl){
		BookPageView bookPageView = (BookPageView) ((FrameLayout) bookPageContainer.getChildAt(0)).getChildAt(0);
		bookPageView.setAlternateTheme(backgroundCssUrl);
	}

	@Override
	public void notifyBookChanged() {
		super.notifyBookChanged();
	}

	@Override
	public ArrayList<GlossaryItem> getGlossaryItems(Page page) {
		return null;
	}

	@Override
	public void scrollToGlossaryItem(String glossaryItemId) {

	}

	@Override
	public void loadExternalBitmaps(int requestId, List<ExternalBitmap> externalBitmaps) {

	}

	@Override
	public void onVRResume() {

	}

	@Override
	public void onVRPause() {

	}

	@Override
	public void onBookmarkTaken(String pageId) {
		// The pageId argument is not used; the bookmark is built from the currently loaded page
		// and its visible window.
		Highlight bookmark = createBookmark();
        BookmarkListener bookmarkListener = bookConfiguration.bookmarkHandler;
        if (bookmarkListener != null) {
            bookmarkListener.onBookmarkTaken(bookmark);
        }
        // Reloads even when there is no handler, so the ribbon matches whatever the handler now
        // stores.
        loadBookmarks();
	}

	@Override
	public void onBookmarkRemoved(String pageId, Highlight bookmark) {
		BookmarkListener bookmarkListener = bookConfiguration.bookmarkHandler;
        // A removal is forwarded only with a non-null bookmark, but the list is reloaded either
        // way.
        if (bookmarkListener != null && bookmark != null) {
            bookmarkListener.onBookmarkRemoved(bookmark);
        }
        loadBookmarks();
	}

	@Override
	public void getDecryptedPageUrl(String link, PageDecryptionListener pdl) {

	}

	@Override
	public void showSearchResult(String itemUri) {

	}

	@Override
	public void onZoomScaleChanged(float scale) {
	}

	@Override
	public void onZoomCompleted() {
	}

	@Override
	public void onPageClicked(Page page) {
		// Each page event below is passed on to the earlier listener when one existed; a null
		// listener just drops the event.
		if (readerViewListener != null) {
			readerViewListener.onPageClicked(page);
		}
	}

	@Override
	public void onPageChanged(Page page) {
		if (readerViewListener != null) {
			readerViewListener.onPageChanged(page);
		}
	}

	@Override
	public void onPageScrollUp(Page page) {
		if (readerViewListener != null) {
			readerViewListener.onPageScrollUp(page);
		}
	}

	@Override
	public void onPageScrollDown(Page page) {
		if (readerViewListener != null) {
			readerViewListener.onPageScrollDown(page);
		}
	}

	@Override
	public void onPageScrollReachedTop(Page page) {
		if (readerViewListener != null) {
			readerViewListener.onPageScrollReachedTop(page);
		}
	}

	@Override
	public void onPageScrollReachedBottom(Page page) {
		if (readerViewListener != null) {
			readerViewListener.onPageScrollReachedBottom(page);
		}
	}

	@Override
	public void onPageScrollChanged(Page page, float percentage) {
		// The ribbon is checked against the new scroll position before the event is forwarded, so
		// a bookmark shows as soon as its position scrolls into range.
		updateBookmarks();
		if (readerViewListener != null) {
			readerViewListener.onPageScrollChanged(page, percentage);
		}
	}

	@Override
	public void onYScaleChanged(int height) {
	}

	@Override
	public void resetZoom() {
	}


    @Override
    public void createFlashcard() {

    }
}
