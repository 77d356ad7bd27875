/*
 * Gives CardListener a name in the SDK's callbacks package, adding no methods.
 */
package com.dratetia.altair.mmi.sdk.callbacks;

import com.dratetia.aquila.basics.card.CardListener;

public interface ActivityCallback extends CardListener {
}
