/*
 * Holds a content string together with the selector string paired with it.
 */
package com.melvivik.android.gutenberg.util;

public class PageChunk {
	public String content;
	public String selector;
	
	public PageChunk() {
		
	}
	
	public PageChunk(String mContent, String mSelect) {
		content = mContent;
		selector = mSelect;
	}

}
