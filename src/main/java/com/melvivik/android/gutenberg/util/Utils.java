/*
 * Static helpers for view IDs and layout direction. generateViewId hands out unique IDs across the
 * process, and the RTL helpers read a single direction that setDirection stores, so setDirection
 * must be called before them to take effect.
 */
package com.melvivik.android.gutenberg.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class Utils {
    private static int mDirection;
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    /**
     * Lock-free loop that reads the counter, computes the next value and retries if another thread
     * changed the counter between get and compareAndSet. For example, with the counter at
     * 0x00FFFFFF it returns 0x00FFFFFF and stores 1.
     */
    public static int generateViewId() {
        for (; ; ) {
            final int result = sNextGeneratedId.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    public static int getDirection() {
        return mDirection;
    }

    public static void setDirection(int direction) {
        Utils.mDirection = direction;
    }

    public static void setRtl( View... views ){
        // Mirrors views only for RTL by rotating them 180 degrees around the Y axis; for any other
        // direction the views are not touched.
        if( mDirection == View.LAYOUT_DIRECTION_RTL ){
            for( View view : views ){
                view.setRotationY(180);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void setRtlDirection( View... views ) {
        for( View view  :  views ){
            view.setLayoutDirection( mDirection );
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void setRtlTextDirection( View... views ){
        for( View view : views ){
            // Compares against the literal 1, which equals View.LAYOUT_DIRECTION_RTL, so any other
            // stored direction gives left-to-right text.
            view.setTextDirection( mDirection == 1 ? View.TEXT_DIRECTION_RTL : View.TEXT_DIRECTION_LTR );
        }
    }
}
