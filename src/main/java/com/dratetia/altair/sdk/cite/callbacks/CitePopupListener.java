/*
 * One callback requesting a popup, with a transition object that may be null.
 */
package com.dratetia.altair.sdk.cite.callbacks;

import androidx.annotation.Nullable;

import com.dratetia.altair.sdk.quickview2.QuickViewTransitionObject;

public interface CitePopupListener {
	void onPopupRequested(@Nullable QuickViewTransitionObject transitionObject);
}
