package com.dratetia.altair.sdk.interactive.view.showhide;

/**
 * Interface to handle the notification of new visibility state
 */
@SuppressWarnings("WeakerAccess") // Public API method
public interface VisibilityListener {
  /**
   * Interface method to handle the notification of new visibility state
   *
   * @param visible Boolean visible indicator
   */
  void onVisibilityChanged(boolean visible);
}
