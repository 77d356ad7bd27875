/*
 * Renders reflowable book content by placing a page container inside a zoom view, with a bookmark
 * overlay on top when bookmarks are enabled. The constructor puts this instance in place of the
 * configuration's page action and reader view listeners and keeps the originals, so it can reset
 * zoom or refresh bookmarks before forwarding each event to them. Loading a page records it as the
 * current page, reports the change, loads it into the container, resets the zoom to 1 and fetches
 * that page's bookmarks on a background task. Scroll reports either refetch bookmarks when the
 * page changes or match the cached bookmarks against the visible window, which decides the
 * bookmark the overlay shows.
 */
package com.melvivik.android.gutenberg.view;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.melvivik.android.gutenberg.model.ExternalBitmap;
import com.melvivik.android.gutenberg.model.Page;
import com.melvivik.android.gutenberg.model.PageLocation;
import com.melvivik.android.gutenberg.model.PageVisibleWindow;
import com.melvivik.android.gutenberg.view.internal.PageActionListener;
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener;
import com.melvivik.android.vegareader.model.Highlight;
import com.dratetia.ada.glossary.model.GlossaryItem;

import app.reader.callbacks.BookmarkListener;
import app.reader.callbacks.PageDecryptionListener;
import app.reader.pagenav.PageIndexTracker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Represents the view that will render and interact with html reflowable
 * content (Eg.: epubs). Should be initialized with an instance of
 * {@link BookConfiguration} that defines how said content will be loaded and
 * interacted with.
 */

public class ReflowableView extends AbstractReaderView implements
		PageActionListener,
		BookmarkDecorView.OnPageBookmarkListener,
		ReaderViewListener {
	/**
	 * Listener originally set on the configuration for page actions; this view receives the events
	 * first and forwards them here. It may be null, so every forward checks it.
	 */
	private PageActionListener pageActionListener;

	private BookPageContainer bookPageContainer;

	private ZoomView zoomView;

	private BookmarkDecorView bookmarkView;

	/**
	 * Bookmarks from the last completed background fetch for the current page; null until the
	 * first fetch finishes.
	 */
	private List<Highlight> bookmarks;

	/**
	 * Page currently shown or last scrolled on; bookmark page ids and indices are derived from it,
	 * so bookmark creation needs it to be set.
	 */
	private Page page;

	private ReaderViewListener readerViewListener;

	private ArrayList<String> pageLabelList;

	private PageIndexTracker pageInterceptor;

	/**
	 * Constructs a book view using the provided configuration.
	 * 
	 * @param context
	 *            used the create the elements that compose the book view to be
	 *            rendered.
	 * @param bookConfiguration
	 *            the configuration that will be used along with the data
	 *            provider to compose and load the reflowable view.
	 * @param bookDataProvider
	 *            the data provider that will be used to configure the actual
	 *            book loaded in a reflowable structure.
	 */
	public ReflowableView(Context context, BookConfiguration bookConfiguration,
			BookDataProvider bookDataProvider) {
		super(context, bookConfiguration, bookDataProvider);

		// Intercept the pageActionListener in order to add the zoom resetting
		// logic before it gets hit.
		this.pageActionListener = bookConfiguration.inPageActionListener;
		// The original listener is saved above before this instance takes its place, so page
		// actions still reach it after the zoom handling here.
		bookConfiguration.inPageActionListener = this;

		// Configure the view resources
		bookConfiguration.viewResources =
				new ReflowableResources(
						context,
						bookDataProvider.getBookJson(),
						bookDataProvider.getCurrentPageIndex(),
						bookDataProvider.getPage(bookDataProvider.getCurrentPageIndex()).uri,
						bookDataProvider.getCurrentPagePosition());

		// Set the view id.
		this.setId(com.melvivik.android.gutenberg.R.id.fl_ReflowableView);

		// The actual view that can render it's content in all the configured
		// reading layouts.
		bookPageContainer = new BookPageContainer(getContext(), bookConfiguration,true);

		// We add a zoom view in order to interact with the reflowable page
		// (supporting interactions with webview content).
		zoomView = new ZoomView(context);
		// The page container sits inside the zoom view so zooming scales the rendered page; the
		// zoom view is added first, and the bookmark overlay added later is drawn above it.
		zoomView.addView(bookPageContainer);
		this.addView(zoomView);
		bookmarkView =
				new BookmarkDecorView(this.getContext(), this, false);
		FrameLayout.LayoutParams bookmarkLayoutParams =
				new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT);
		// The overlay fills this view and is always created, but it is attached only when
		// bookmarks are enabled.
		bookmarkLayoutParams.gravity = Gravity.CENTER;
		bookmarkView.setLayoutParams(bookmarkLayoutParams);
		if(bookConfiguration.bookmarkEnabled)this.addView(bookmarkView);

		// Intercept reader view events, forwarding them to the configured
		// listener.
		readerViewListener = bookConfiguration.readerViewListener;
		// Same interception as for page actions: reader view events arrive here and are passed to
		// the saved listener.
		bookConfiguration.readerViewListener = this;
	}

	@Override
	public PageVisibleWindow getCurrentVisibleWindow(Page pageToQueryOn) {
		// Expects the container's first child to be a frame whose first child is the page view;
		// any other structure makes these casts throw.
		BookPageView pageView =
				(BookPageView) ((FrameLayout) bookPageContainer.getChildAt(0)).getChildAt(0);
		return pageView.pageVisibleWindow;
	}

	@Override
	public void loadPage(PageLocation pageLocationToLoadFrom, int friendlyName) {
		// The current page is set before anything else so that the bookmark fetch at the end of
		// this method targets it.
		page = pageLocationToLoadFrom.page;
		PageLocation[] pageLocationsToLoad =
				new PageLocation[] { pageLocationToLoadFrom };

		// Listeners hear of the page change before the container begins loading it.
		onPageChanged(pageLocationToLoadFrom.page);
		bookPageContainer.loadPage(
				pageLocationsToLoad,
				friendlyName);

		// Reset zoom.
		float focusX = zoomView.getZoomFocusX();
		float focusY = zoomView.getZoomFocusY();
		// Zooming back to scale 1 around the current focus makes each newly loaded page start
		// unzoomed.
		zoomView.zoomTo(
				1,
				focusX, focusY);
		loadBookmarks();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registration lasts while the view is attached and is undone in onDetachedFromWindow.
		SDKBus.register(this);
	}

	@Override
	public void onAudioTapped(String resourceWhereAudioLives, String elementId) {
		if (pageActionListener != null) {
			pageActionListener.onAudioTapped(resourceWhereAudioLives, elementId);
		}
	}

	@Override
	public void onBookmarkRemoved(String pageId, Highlight bookmark) {
		// The handler is told only when both it and the bookmark exist, but bookmarks are reloaded
		// either way so the overlay matches the handler's stored state.
		if (bookConfiguration.bookmarkHandler != null && bookmark != null) {
			bookConfiguration.bookmarkHandler.onBookmarkRemoved(bookmark);
		}
		loadBookmarks();
	}

	@Override
	public void onBookmarkTaken(String pageId) {
		// createBookmark reads the current page, so this needs a page to have been loaded or
		// scrolled on first.
		Highlight bookmark = createBookmark();
		if(bookConfiguration.bookmarkHandler != null)bookConfiguration.bookmarkHandler.onBookmarkTaken(bookmark);
		loadBookmarks();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		SDKBus.unregister(this);
	}

	@Override
	public void onInteractiveTapped(String interactiveId) {
		if (pageActionListener != null) {
			pageActionListener.onInteractiveTapped(interactiveId);
		}
	}

	@Override
	public void onLeavingPage(PageLocation pageLocation, String newPageId) {
		// Reset zoom.
		float focusX = zoomView.getZoomFocusX();
		float focusY = zoomView.getZoomFocusY();
		// Zoom is reset before forwarding, so the listener sees the leaving page at scale 1.
		zoomView.zoomTo(
				1,
				focusX, focusY);
		if (pageActionListener != null) {
			pageActionListener.onLeavingPage(pageLocation, newPageId);
		}
	}

	@Override
	public void onMediaOverlayTapped(String resourceWhereAudioLives, String elementId) {
		if (pageActionListener != null) {
			pageActionListener.onMediaOverlayTapped(resourceWhereAudioLives, elementId);
		}
	}

	@Override
	public void onPageChanged(Page newPage) {
		if (readerViewListener != null) {
			readerViewListener.onPageChanged(newPage);
		}
	}

	@Override
	public void onPageClicked(Page clickedPage) {
		if (readerViewListener != null) {
			readerViewListener.onPageClicked(clickedPage);
		}
	}

	@Override
	public void onPageScrollChanged(Page pageScrolledOn, float scrollPercentage) {
		if (readerViewListener != null) {
			readerViewListener.onPageScrollChanged(
					pageScrolledOn,
					scrollPercentage);
		}
		// A different page replaces the current one and triggers a fresh fetch; on the same page
		// only the cached list is matched against the new visible window.
		if(!pageScrolledOn.equals(page)){
			page = pageScrolledOn;
			loadBookmarks();
		}else{
			updateBookmarks();
		}
	}

	@Override
	public boolean onURLTapped(String urlAddress, boolean isExternalURL,
							   String contextPage) {
		// Reset zoom.
		float focusX = zoomView.getZoomFocusX();
		float focusY = zoomView.getZoomFocusY();
		zoomView.zoomTo(
				1,
				focusX, focusY
		);

		if (pageActionListener != null) {
			pageActionListener.onURLTapped(urlAddress, isExternalURL, "");
		}
		// Returns true only for external URLs, after the listener has been told of the tap.
		if (isExternalURL) {
			return true;
		}
		return false;
	}

	@Override
	public void onVideoTapped(String videoId) {
		if (pageActionListener != null) {
			pageActionListener.onVideoTapped(videoId);
		}
	}

	@Override
	public void setAlternateTheme(String checkValue) {
		BookPageView pageView =
				(BookPageView) ((FrameLayout) bookPageContainer.getChildAt(0)).getChildAt(0);
		pageView.setAlternateTheme(checkValue);
	}

	@Override
	public void setContrast(String prefrence, String checkValue) {
		Log.d("Reflowable View", prefrence + " , "+ checkValue);
		BookPageView pageView =
				(BookPageView) ((FrameLayout) bookPageContainer.getChildAt(0)).getChildAt(0);
		pageView.changeContrast(prefrence, checkValue);
	}

	@Override
	public void setFontScale(float value) {
		BookPageView pageView =
				(BookPageView) ((FrameLayout) bookPageContainer.getChildAt(0)).getChildAt(0);
		pageView.setFontScale(value);
	}

	@Override
	public void setFontType(String name) {
		BookPageView pageView =
				(BookPageView) ((FrameLayout) bookPageContainer.getChildAt(0)).getChildAt(0);
		pageView.setFontType(name);
	}

	@Override
	public void getDecryptedPageUrl(String pageHref,
			PageDecryptionListener listener) {
	}

	@Override
	public void scrollToGlossaryItem(String uri) {

	}

	@Override
	public void resetSelectionAndHighlightPopup() {

	}

	@Override
	public void removeHighlightMediaOverlay() {

	}

	@Override
	public void showHighlight(Boolean isVisible) {

	}

	@Override
	public ArrayList<GlossaryItem> getGlossaryItems(Page page) {
		return null;
	}

	@Override
	void setFontLineSpace(int progress) {
		
	}

	@Override
	void setFontCharCase(int progress) {
		
	}

	@Override
	void setFontOptions(int progress) {
		
	}

	@Override
	public float getFontSize() {
		return 0;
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
	public void onPageScrollReachedBottom(Page page) {
		
	}

	@Override
	public void onPageScrollReachedTop(Page page) {
		
	}

	@Override
	public void onPageScrollUp(Page page) {
		
	}

	@Override
	public void onPageScrollDown(Page page) {
		
	}

	@Override
	public void onZoomCompleted() {
		
	}

	@Override
	public void onZoomScaleChanged(float zoomScale) {
		
	}

	@Override
	public void onYScaleChanged(int scrollY) {
		
	}

	@Override
	public float getScrollPosition() {
		return 0;
	}

	@Override
	public void createFlashcard() {
		
	}

	@Override
	public void createHighlightWithColor(String color) {

	}

	@Override
	public void dismissCustomHighlightView() {
		
	}

	@Override
	public void loadExternalBitmaps(int pageSpineIndex, List<ExternalBitmap> bitmaps) {
	}

	@Override
	public void onVRPause() {

	}

	@Override
	public void onVRResume() {

	}

	@Override
	public void resetZoom() {

	}

	@Override
	public void showSearchResult(String searchText) {

	}

	@Override
	public void setScrollY(String pageScrollY){

	}

	@Override
	public void refreshHighlights(String pageOrIndex, String pageScrollY){

	}
	/**
	 * Shows the first bookmark whose scroll percentage lies from the window start up to twice the
	 * end minus the start, a range one window height past the visible end. Example: start 0.2 and
	 * end 0.3 give 0.2 to 0.4, so a bookmark at 0.35 is shown.
	 */
	private void updateBookmarks() {
		PageVisibleWindow window = getCurrentVisibleWindow(page);
		if(bookmarks != null && window != null){
			Iterator<Highlight> bookmarkIterator = bookmarks.iterator();
			while(bookmarkIterator.hasNext()){
				Highlight bookmark = bookmarkIterator.next();
				float bookmarkPercentage = bookmark.getScrollPercentage();
				if(bookmarkPercentage>=window.startPercentage && bookmarkPercentage<=((2 * window.endPercentage) - window.startPercentage)){
					bookmarkView.setBookmark("right_bookmark", bookmark);
					return;
				}
			}
			// No bookmark fell in range, so the overlay is cleared.
			bookmarkView.setBookmark("right_bookmark", null);
		}else{
			bookmarkView.setBookmark("right_bookmark", null);
		}
	}


	// Support for bookmarks
	private Highlight createBookmark(){
		Highlight bookmark = new Highlight();

		// Keep only the last path segment of the page uri.
		String dirtyPageId = page.uri;

		// Keeps the text after the last slash, so "OEBPS/ch3.xhtml" becomes "ch3.xhtml"; with no
		// slash, lastIndexOf gives -1, plus 1 is 0, and the whole uri is kept.
		String trimmedPageid = dirtyPageId.substring(dirtyPageId.lastIndexOf("/")+1,page.uri.length());


		bookmark.setPageId(trimmedPageid);

		int pageIndex = page.pageNumber;
		bookmark.setPageIndex(pageIndex );
		PageVisibleWindow window = getCurrentVisibleWindow(page);

		String pageLabel;
		if(pageLabelList!=null&&!pageLabelList.isEmpty()){
			// Page labels are read with the 1-based page index, so index 1 reads element 0; an
			// index of 0 or one past the list size throws.
			pageLabel = pageLabelList.get(bookmark.getPageIndex()-1);
		}else{
			pageLabel = "" + bookmark.getPageIndex();
		}

		if(window!=null){
			// The position is stored as "@" followed by the window's end percentage, for example
			// 0.45 gives "@0.45"; the note prefers the window description over the page label.
			bookmark.setSerializedHighlight("@"+window.endPercentage);
			bookmark.setNote(window.description != null ? window.description : pageLabel);
		}else{
			// Without a visible window the bookmark points at the page start and uses the label as
			// its note.
			bookmark.setSerializedHighlight("@"+0.0F);
			bookmark.setNote(pageLabel);
		}
		return bookmark;
	}


	private void loadBookmarks(){
		if(page!=null){
			final BookmarkListener bookmarkListener = bookConfiguration.bookmarkHandler;
			// Keep only the last path segment of the page uri.
			String dirtyPageId = page.uri;
			// Uses the same last path segment rule as createBookmark, so fetched bookmarks match
			// the ids they were saved under.
			final String pageId = dirtyPageId.substring(dirtyPageId.lastIndexOf("/")+1,page.uri.length());

			if(bookmarkListener!= null && pageId !=null){
				// The handler is queried on a background thread; the result is stored and applied
				// to the overlay on the UI thread in onPostExecute.
				new AsyncTask<Void, Void, List<Highlight>>() {

					@Override
					protected List<Highlight> doInBackground(Void... params) {
						List<Highlight> results = bookmarkListener.getBookmarks(pageId);
						return results;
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
	 * Sets the list of page labels that will be displayed on the bookmark.
	 */
	@Override
	public void setPageLabelList(ArrayList<String> pageLabelList) {
		// createBookmark uses these labels; a null or empty list makes it fall back to the numeric
		// page index.
		this.pageLabelList = pageLabelList;
	}

	/**
	 * Sets the page interceptor of this view.
	 */
	@Override
	public void setPageInterceptor(PageIndexTracker pageInterceptor) {
		this.pageInterceptor = pageInterceptor;
	}

}
