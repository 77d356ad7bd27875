package com.dratetia.altair.sdk.cite.callbacks;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.dratetia.altair.sdk.reader.cite.model.CITBookPage;

/**
 * Provides callbacks for pages with a custom view.
 */
public interface CustomViewListener {

	/**
	 * Callback for display a custom view
	 *
	 * @param page {@link CITBookPage}
	 * @return the custom view fragment for the page, or 'null'
	 */
	Fragment onCustomViewLoad(@NonNull CITBookPage page);

	/**
	 * Callback for passing a search query to a custom view
	 *
	 * @param bookId                   Book ID
	 * @param searchText               query to pass to the Fragment
	 */
	void onCustomViewTextSearch(@NonNull String bookId, @NonNull String searchText);

}
