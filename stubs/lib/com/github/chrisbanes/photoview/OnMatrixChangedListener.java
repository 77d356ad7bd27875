/*
 * Stand-in for PhotoView 2.x (com.github.chrisbanes:PhotoView, JitPack only, not served by the
 * registry). Only the members the app calls.
 */
package com.github.chrisbanes.photoview;

import android.graphics.RectF;

public interface OnMatrixChangedListener {
    void onMatrixChanged(RectF rect);
}
