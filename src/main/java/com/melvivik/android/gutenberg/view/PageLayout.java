package com.melvivik.android.gutenberg.view;

/**
 * Represents the page layout configuration the reader should support.
 */

public class PageLayout {

	/**
	 * Specifies for the reader to display and
	 * navigate the page set as single pages horizontally.
	 */
	public static final PageLayout SINGLE_PAGE_HORIZONTAL = new PageLayout(1);

	/**
	 * Specifies for the reader to display and
	 * navigate the page set as single pages vertically.
	 */
	public static final PageLayout SINGLE_PAGE_VERTICAL = new PageLayout(1);
	/**
	 * Shares the single page count of 1 with the other single page layouts; instances are told
	 * apart by reference, not by their page count.
	 */
	public static final PageLayout SINGLE_PAGE_FIXED = new PageLayout(1);

	/**
	 * Specifies for the reader to display and
	 * navigate the page set as two pages side by side.
	 */
	public static final PageLayout DOUBLE_PAGE_FIXED = new PageLayout(2);


	// Internal variables
	private int height;
	private int pageCount;
	private int width;

	/**
	 * Private so the public constants are the only layouts; callers compare them by identity.
	 */
	private PageLayout(int pageCount) {
		this.pageCount = pageCount;
	}

	/**
	 * @return the height of the pages laid out.
	 */
	public int getHeight() {
		return this.height;
	}

	/**
	 * @return the number of page that are laid out to create this layout.
	 */
	public int getPageCount() {
		return this.pageCount;
	}

	/**
	 * @return the width of the pages laid out.
	 */
	public int getWidth() {
		return this.width;
	}

	/**
	 * Sets the dimensions for the pages in this layout.
	 * 
	 * @param width
	 *            the width of the page as was detected on layout.
	 * @param height
	 *            the height of the page as was detected on layout.
	 * @return this, used for chaining.
	 */
	public PageLayout setDimensions(int width, int height) {
		// Mutates a shared constant, so the dimensions set here are seen by every user of this
		// layout.
		this.width = width;
		this.height = height;

		return this;
	}
}
