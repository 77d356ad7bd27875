/*
 * Location that points at a place by a float scroll percentage.
 */
package com.melvivik.android.gutenberg.model;

public class ScrollLocation extends Location {

	public float scrollPercent;

	public ScrollLocation(float progress) {
		this.scrollPercent = progress;
	}

}
