package com.dratetia.altair.sdk.cite.callbacks;

import androidx.annotation.NonNull;

import com.dratetia.altair.sdk.reader.cite.model.CITBookPage;

/**
 * Notified when a page changes, together with whether that page has text.
 */
public interface CitePageListener {
	/**
	 * Called with the updated page and whether it has text.
	 */
	void onCitePageUpdated(@NonNull CITBookPage page, boolean hasText);
}
