package com.melvivik.android.gutenberg.view;

/**
 * The way the reflowable view will display it's pages.
 */

public class ReadingLayout {

	/** Display the pages laid out horizontally. */
	public static final ReadingLayout HORIZONTAL = new ReadingLayout();

	/** Display the pages laid out vertically. */
	public static final ReadingLayout VERTICAL = new ReadingLayout();

	// Private constructor to preserve singleton reference.
	private ReadingLayout() {
	}
}
