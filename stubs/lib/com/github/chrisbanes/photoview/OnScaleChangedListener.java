/*
 * Stand-in for PhotoView 2.x (com.github.chrisbanes:PhotoView, JitPack only, not served by the
 * registry). Only the members the app calls.
 */
package com.github.chrisbanes.photoview;

public interface OnScaleChangedListener {
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
