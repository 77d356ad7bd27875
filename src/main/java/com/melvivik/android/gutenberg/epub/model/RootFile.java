/*
 * Maps a rootfile element: the required full-path attribute and an optional media-type attribute.
 */
package com.melvivik.android.gutenberg.epub.model;

import org.simpleframework.xml.Attribute;

public class RootFile {

	@Attribute(name = "full-path")
	public String full_path;

	@Attribute(name = "media-type", required = false)
	public String media_type;
}
