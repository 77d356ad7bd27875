/*
 * A single no-argument callback, onDismiss; implementers decide its effect.
 */
package com.dratetia.altair.sdk.cite.callbacks;

public interface CiteDismissListener {
	void onDismiss();
}
