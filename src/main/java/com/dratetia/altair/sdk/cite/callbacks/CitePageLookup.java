/*
 * Finds a PlaylistModel for a URL and a primary-content flag; it may return null.
 */
package com.dratetia.altair.sdk.cite.callbacks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratetia.altair.sdk.reader.cite.model.PlaylistModel;

public interface CitePageLookup {
	@Nullable
	PlaylistModel lookupCitePage(@NonNull String url, boolean requestPrimaryContent);
}
