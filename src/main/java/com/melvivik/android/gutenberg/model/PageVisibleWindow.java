/*
 * Mutable holder for a page, a description and the start and end percentages of a visible range;
 * clear resets every field.
 */
package com.melvivik.android.gutenberg.model;

public class PageVisibleWindow  {
	public String description;
	public Page page;
	public float startPercentage;
	public float endPercentage;

	public void clear() {
		description=null;
		page=null;
		startPercentage=0.0f;
		endPercentage=0.0f;		
	}
}
