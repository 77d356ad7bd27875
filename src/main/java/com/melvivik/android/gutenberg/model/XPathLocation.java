/*
 * Location that points at a place by a selector string.
 */
package com.melvivik.android.gutenberg.model;

public class XPathLocation extends Location {
	public String selector;

	public XPathLocation(String selector) {
		this.selector = selector;
	}

}
