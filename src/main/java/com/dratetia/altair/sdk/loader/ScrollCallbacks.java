/*
 * Receives scroll changes as either a String target or an int position.
 */
package com.dratetia.altair.sdk.loader;

public interface ScrollCallbacks {
    void onScrollTargetChanged(String target);

    void onScrollPositionChanged(int position);
}
