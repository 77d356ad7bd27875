/*
 * Paired callbacks reporting a page and its position when loaded and when unloaded.
 */
package com.dratetia.altair.sdk.cite.callbacks;

import com.dratetia.altair.sdk.reader.cite.model.CITBookPage;

public interface PageLoadListener {
	void onPageLoaded(int position, CITBookPage page);

	void onPageUnloaded(int position, CITBookPage page);
}
