/*
 * Maps a spine itemref element: the required idref attribute and an optional linear attribute,
 * which stays null when absent.
 */
package com.melvivik.android.gutenberg.epub.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class Itemref {

	@Attribute
	public String idref;
	
	@Attribute(required = false)
	public String linear;
	
}
