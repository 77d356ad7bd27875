/*
 * One callback receiving a created CITHighlight, with no nullness annotation.
 */
package com.dratetia.altair.sdk.cite.callbacks;

import com.dratetia.altair.sdk.annotations.modal.CITHighlight;

public interface HighlightCreateListener {
	void onHighlightCreated(CITHighlight highlight);
}
