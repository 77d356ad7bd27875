/*
 * Maps an OPF package document into its metadata, manifest and spine, all three required. The
 * manifest holds the item list, and the spine holds the ordered itemrefs plus an optional toc
 * attribute.
 */
package com.melvivik.android.gutenberg.epub.model;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Package {

	@Element
	public MetaData metadata;

	@Element
	public Manifest manifest;

	@Element
	public Spine spine;

	@Root(strict = false)
	static public class Manifest {
		@ElementList(inline = true)
		public List<Item> items;
	}

	@Root(strict = false)
	static public class Spine {
		
		/**
		 * List order follows the document order of the itemref entries.
		 */
		@ElementList(inline = true)
		public List<Itemref> itemrefs;
		
		@Attribute(required = false)
		public String toc;
		
	}
}
