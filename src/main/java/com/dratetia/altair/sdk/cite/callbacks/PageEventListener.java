/*
 * Page callbacks: a rendered page, a position change, and two parameterless touch events.
 */
package com.dratetia.altair.sdk.cite.callbacks;

import com.dratetia.altair.sdk.reader.cite.model.CITBookPage;

public interface PageEventListener {
	void onPageRendered(CITBookPage page);
	void onPageChange(int position);
	void onPageClicked();
	void onPageTapped();
}
