package com.dratetia.altair.sdk.cite.callbacks;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.dratetia.altair.sdk.reader.cite.model.CITBook;
import com.dratetia.altair.sdk.reader.cite.model.CITDetail;
import com.dratetia.altair.sdk.util.ContentType2;
import com.dratetia.aquila.common.InteractionEvent;
import com.dratetia.aquila.common.analytics.AnalyticsMetadata;

/**
 * Callbacks for opening a book and for reporting when a book is displayed or restored.
 */
public interface CiteBookCallbacks {
	/**
	 * Receives the book together with its product, address and two numeric reference ids.
	 */
	void launchBookReader(@NonNull Context context, @NonNull CITBook book, String productIsbn, String bookUrl, long citeDiscRefId, long showId);
	/**
	 * The content type and event must be non-null; the metadata is null when the screen had no
	 * extras to build it from.
	 */
	void onBookRestored(@NonNull ContentType2 content_type, @NonNull InteractionEvent event, AnalyticsMetadata metadata, Bundle details, CITDetail citeDetail);
	/**
	 * The content type and event must be non-null.
	 */
	void onBookDisplayed(@NonNull ContentType2 content_type, @NonNull InteractionEvent event, String bookId, Bundle details, CITDetail citeDetail);
}
