/*
 * Gives the lightbox zoom event listener a name in the SDK's callbacks package, adding nothing.
 */
package com.dratetia.altair.mmi.sdk.callbacks;

import com.dratetia.aquila.media.gallery.ImageLightboxActivity;

public interface LightboxCallback extends ImageLightboxActivity.ZoomEventListener {
}
