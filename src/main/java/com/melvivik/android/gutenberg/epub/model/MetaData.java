/*
 * Maps a package metadata block into inline lists of identifiers, titles and meta elements, each
 * optional, and ignores unknown content. The nested Meta class captures the name, content and
 * property attributes plus the element's text.
 */
package com.melvivik.android.gutenberg.epub.model;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Root(strict = false)
public class MetaData {

	/**
	 * Only the identifier entries are bound to the dc namespace prefix.
	 */
	@ElementList(inline = true, entry = "identifier", required = false)
	@Namespace(reference = "http://purl.org/dc/elements/1.1/", prefix = "dc")
	public List<String> identifier;

	/**
	 * Starts as an empty list, while identifier and metas have no initializer and so stay null if
	 * the parser leaves them unset.
	 */
	@ElementList(inline = true, entry = "title", required = false)
	public ArrayList<String> title = new ArrayList<String>();

	@ElementList(inline = true, entry = "meta", required = false)
	public List<Meta> metas;

	@Root(strict = false)
	static public class Meta {

		@Attribute(required = false)
		public String name;

		@Attribute(required = false)
		public String content;

		@Attribute(required = false)
		public String property;

		@Text(required = false)
		public String meta;
	}
}
