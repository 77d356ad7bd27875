/*
 * Turns a view into a Bitmap in two ways. capture renders the view synchronously through draw and
 * returns null on failure. captureWindow copies the view's on-screen pixels from the activity
 * window and hands them to a BitmapCallback later. findActivity unwraps a context to reach the
 * activity whose window captureWindow needs.
 */
@file:JvmName("ViewCapture")

package com.dratetia.aries.keyside

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.view.PixelCopy
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import com.dratetia.aries.util.Logger

private const val TAG = "a"

public fun capture(view: View): Bitmap? {
    try {
        // A zero width or height makes createBitmap throw, which ends in a logged error and a null
        // result.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas: Canvas = Canvas(bitmap)
        view.draw(canvas);
        return bitmap
    } catch (e: Exception) {
        Logger.error(TAG, e.toString())
        return null
    }
}


public fun captureWindow(view: View, activity: Activity?, callback: BitmapCallback) {
    // The callback is never invoked when there is no activity, when the API level is below 26, or
    // when the copy fails; Handler() delivers the result on the calling thread's looper.
    val window = activity?.window ?: return

    try {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val location = IntArray(2)
        view.getLocationInWindow(location)

        // PixelCopy is only available from API 26
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The source rect is in window coordinates, so a 300×200 view at (20, 100) copies
            // Rect(20, 100, 320, 300).
            PixelCopy.request(window, Rect(location[0], location[1],
                    location[0] + view.width, location[1] + view.height),
                    bitmap,
                    PixelCopy.OnPixelCopyFinishedListener {
                        if (PixelCopy.SUCCESS == it) callback.onCaptured(bitmap)
                    },
                    Handler())
        }
    } catch (e: IllegalArgumentException) {
        Logger.error(TAG, e.toString())
    }
}


public fun findActivity(context: Context): AppCompatActivity? {
    var activity: AppCompatActivity? = null
    // Only AppCompatActivity and AppCompat's ContextThemeWrapper are recognised; any other context
    // yields null.
    if (context is AppCompatActivity) activity = context
    else if (context is ContextThemeWrapper) activity = findActivity(context.baseContext)

    return activity
}
