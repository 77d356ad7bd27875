/*
 * A single no-argument callback, onRetry; implementers decide what retrying means.
 */
package com.dratetia.altair.sdk.cite.callbacks;

public interface CiteRetryListener {
	void onRetry();
}
