/*
 * Callbacks for taps on interactives, contextual audio, glossary items and LoRef ids, plus lookups
 * of thumbnails and protected asset data. onContextualAudioTapped returns a boolean whose meaning
 * the implementer defines.
 */
package com.dratetia.altair.sdk.cite.callbacks;

import androidx.annotation.NonNull;

import com.dratetia.altair.sdk.model.BaseElement;
import com.dratetia.altair.sdk.model.ContentItem2;
import com.dratetia.altair.sdk.model.StringProvider;

public interface CiteInteractionListener {
	Object onInteractiveTapped(ContentItem2 contentItem);
	String getInteractiveThumbnail(BaseElement contentItem);
	boolean onContextualAudioTapped(@NonNull ContentItem2 contentItem);
	void onGlossaryTapped(ContentItem2 contentItem);

	StringProvider getCiteProtectedAssetData(@NonNull String assetId);

	void onLoRefTapped(@NonNull String loId);
}
