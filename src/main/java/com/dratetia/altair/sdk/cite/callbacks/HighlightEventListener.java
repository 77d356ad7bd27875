package com.dratetia.altair.sdk.cite.callbacks;

import com.dratetia.altair.sdk.annotations.modal.CITHighlight;

/**
 * Callbacks for selecting, showing, updating and tapping highlights.
 */
public interface HighlightEventListener {
	/**
	 * Called when a user selects text on a page.
	 */
	 void onHighlightSelected(CITHighlight highlight);

	/**
	 * Called when showing of highlights changes
	 *
	 * @param isShowing whether highlights are shown
	 */
	void onShowHighlightsChanged(boolean isShowing);

	/**
	 * Called for when highlight changed
	 *
	 * @param highlight the updated highlight
	 */
	void onHighlightUpdated(CITHighlight highlight);

	/**
	 * Event for when a user taps on a selected text
	 */
	 void onHighlightTapped(CITHighlight highlight, boolean recent);
}
