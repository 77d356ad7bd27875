/*
 * A single no-argument callback, onClose; implementers decide its effect.
 */
package com.dratetia.altair.sdk.cite.callbacks;

public interface CiteCloseListener {
	void onClose();
}
