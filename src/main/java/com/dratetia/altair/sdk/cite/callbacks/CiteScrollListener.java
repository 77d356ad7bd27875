package com.dratetia.altair.sdk.cite.callbacks;

/**
 * Provides callbacks when a user scrolls the cite UI
 */
public interface CiteScrollListener {

	/**
	 * scroll up callback
	 */
	void scrollUp();

	/**
	 * scroll down callback
	 */
	void scrollDown();

	/**
	 * scroll top callback
	 */
	void onScrolledTop();

	/**
	 * scroll bottom callback
	 */
	void onScrolledBottom();

	/**
	 * allow/prevent scroll callback
	 */
	void canScrollRecyclerView(boolean canScroll);
}
