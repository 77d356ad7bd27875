/*
 * Maps an NCX table of contents. The navPoint entries under navMap become Nav objects holding
 * label text, id and content src, and each Nav may hold nested child entries, which gives a tree.
 */
package com.melvivik.android.gutenberg.epub.model;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "ncx", strict = false)
public class NCXDoc {

	/**
	 * Not bound to XML, so parsing never sets it; it stays null until assigned.
	 */
	public String path;

	@Path("navMap")
	@ElementList(inline = true)
	public List<Nav> list;

	@Root(name = "navPoint", strict = false)
	static public class Nav {

		/**
		 * Bound to the text child of navLabel, and defaults to an empty string rather than null.
		 */
		@Path("navLabel")
		@Element
		public String text = "";

		@Attribute
		public String id;

		@Path("content")
		@Attribute
		public String src;

		@ElementList(inline = true, required = false)
		public List<Nav> sublist;
	}
}
