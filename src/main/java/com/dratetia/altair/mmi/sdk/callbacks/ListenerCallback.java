/*
 * Gives TimelineListener a name in the SDK's callbacks package, adding no methods.
 */
package com.dratetia.altair.mmi.sdk.callbacks;

import com.dratetia.aquila.basics.callback.TimelineListener;

public interface ListenerCallback extends TimelineListener {
}
