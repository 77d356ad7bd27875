/*
 * One callback reporting a tapped link as a non-null URL string.
 */
package com.dratetia.altair.sdk.cite.callbacks;

import androidx.annotation.NonNull;

public interface CiteLinkListener {
	void onLinkTapped(@NonNull String url);
}
