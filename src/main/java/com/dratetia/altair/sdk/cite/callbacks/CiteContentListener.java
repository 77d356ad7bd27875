/*
 * One callback, onContentLoaded, receiving a non-null ReaderPosition; implementers decide the
 * response.
 */
package com.dratetia.altair.sdk.cite.callbacks;

import androidx.annotation.NonNull;

import com.dratetia.altair.sdk.quickview2.ReaderPosition;

public interface CiteContentListener {
	void onContentLoaded(@NonNull ReaderPosition position);
}
