/*
 * Receives the bitmap once an asynchronous capture has succeeded.
 */
package com.dratetia.aries.keyside

import android.graphics.Bitmap

interface BitmapCallback {
    public fun onCaptured(bitmap: Bitmap)
}
