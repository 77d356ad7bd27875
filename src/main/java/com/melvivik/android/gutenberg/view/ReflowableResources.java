package com.melvivik.android.gutenberg.view;

import android.content.Context;

import com.melvivik.android.gutenberg.model.PageLocation;

/**
 * Represents the Resources HTML and JavaScript that is responsible for the interactions of the
 * Reflowable view. This class may be used to configure the Resources so that the
 * {@link ReflowableView} loads the book in a particular state.
 * <p>
 * To set a resource or customize the {@link ReflowableView} it is recommended to use an instances of
 * this class to supply said resources.
 */

public class ReflowableResources extends ViewResources {

	/**
	 * Never null once constructed, because the constructor rejects null.
	 */
	private String bookDataJson;

	private static final String INTERFACE_NAME = "ReflowableResources";


	/**
	 * Asset page that hosts the reader scripts the load page URLs call into.
	 */
	private static final String REFLOWABLE_CONTAINER_HTML_URI =
			"file:///android_asset/index.html";

	private int startingIndex;
	private String startingPageURL;
	private float startingPosition;

	/**
	 * Creates a ViewResource configuration that will load the specified book in the starting
	 * location as supplied.
	 * 
	 * @param bookDataJson
	 *            json representing the data that will be loaded to the book. Can not be null and is
	 *            considered invalid if so.
	 * @param startingIndex
	 *            the index that the book will be loaded initially at.
	 * @param startingPageURL
	 *            the url of the page the book will be loaded onto initially.
	 * @param startingPosition
	 *            the position that the book should be scrolled to in the page it will be loaded
	 *            initially.
	 */
	public ReflowableResources(Context context, String bookDataJson, int startingIndex,
			String startingPageURL, float startingPosition) {
		super(context);

		// Rejects null here so getBookDataJson can return the field as is.
		if (bookDataJson == null) {
			throw new IllegalArgumentException("Book data cannot be null");
		}

		this.bookDataJson = bookDataJson;
		this.startingIndex = startingIndex;
		this.startingPageURL = startingPageURL;
		this.startingPosition = startingPosition;
	}

	/**
	 * Gets the book data Json, or an empty string if there is none.
	 */
	public String getBookData() {
		return bookDataJson == null ? "" : bookDataJson;
	}

	/**
	 * Gets the book data (configuration first page for example) in a Json
	 */
	@Override
	public String getBookDataJson() {
		return bookDataJson;
	}

	/**
	 * Gets the URL action that loads the specified page the given location as defined by the
	 * {@link PageLocation}.
	 * 
	 * @param location
	 *            the location that defines how to load the page.
	 */
	@Override
	public String getLoadPageURL(PageLocation location) {
		String readableBookUrl = null;

		// Returns null when the page has no uri, so callers must handle a null URL.
		if (location.page.uri != null) {
			String pageURI = escapeJs(location.page.uri);
			if (location.anchor != null) {
				// An anchor takes priority over a selector and progress; an empty anchor moves to
				// the page without a selector.
				readableBookUrl =
						"javascript: moveToSelector( '" + pageURI + "'"
								+ (!location.anchor.isEmpty() ? ", '" + escapeJs(location.anchor) + "')" : ")");
			} else if (location.selector != null) {
				readableBookUrl =
						"javascript: moveToSelector( '" + pageURI + "','" + escapeJs(location.selector)
								+ "');";
			} else {
				// Progress outside 0 inclusive to 1 exclusive falls back to the page top; for
				// example 1.0 or -0.5 load position 0.
				if (location.progress >= 0 && location.progress < 1)
					readableBookUrl = "javascript: moveToPosition( '"+ pageURI + "', " + location.progress + ")";
				else
					readableBookUrl =
							"javascript: moveToPosition( '" + pageURI + "', 0)";
			}
		}

		return readableBookUrl;
	}

	/**
	 * Encodes a value for use inside a single-quoted JavaScript string literal.
	 */
	private static String escapeJs(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	/**
	 * Gets the configured position the {@link ReflowableView} will display the initial page at.
	 */
	public float getStartingPagePosition() {
		return startingPosition;
	}

	/**
	 * Gets the configured page url {@link ReflowableView} will load initially.
	 */
	public String getStartingPageURL() {
		return startingPageURL;
	}

	// Methods to fulfill the contract of ViewResources.
	@Override
	public String getHtml() {
		return REFLOWABLE_CONTAINER_HTML_URI;
	}

	@Override
	public String getInterfaceName() {
		return INTERFACE_NAME;
	}

	// Methods to fulfill the contract of ViewResources.
	@Override
	public Object getInterfaceObject() {
		// This instance serves as the JavaScript interface object under INTERFACE_NAME.
		return this;
	}

	// Methods to fulfill the contract of ViewResources.
	@Override
	public Script[] getPostLoadScripts() {
		// Null means no extra scripts are supplied in this configuration.
		return null;
	}

	@Override
	public Script[] getPreLoadScripts() {
		return null;
	}

	@Override
	public Script[] getScripts() {
		return null;
	}

}
