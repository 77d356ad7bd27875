/*
 * Maps the attributes of one manifest item element to public fields, and treats two items as equal
 * when their ids match.
 */
package com.melvivik.android.gutenberg.epub.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class Item {
	@Attribute
	public String id;

	@Attribute
	public String href;

	@Attribute(name = "media-type")
	public String mediatype;
	
	@Attribute(required = false)
	public String properties;
	
	@Attribute(name = "media-overlay", required = false)
	public String mediaoverlay;

	public static String EPUB_NAV_PROPERTIES = "nav";
	public static String EPUB_PAGES_MIMETYPES = "application/xhtml+xml";
	public static String EPUB_SMIL_MIMETYPES = "application/smil+xml";

	@Override
	public boolean equals(Object object) {
		boolean sameItem = false;

		if (object == this) {
			sameItem = true;
		}

		if (object instanceof Item) {
			Item item = (Item) object;
			// This check also runs when object is this, so an item with a null id throws
			// NullPointerException when compared with any Item, itself included.
			if (id.equals(item.id)) {
				sameItem = true;
			}
		}
		return sameItem;
	}
}
