/*
 * Maps an XML container document, ignoring unknown elements, to its list of root file entries.
 */
package com.melvivik.android.gutenberg.epub.model;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class Container {
	
	@ElementList
	public List<RootFile> rootfiles;
}
