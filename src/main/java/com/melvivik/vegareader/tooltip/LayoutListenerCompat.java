/*
 * Removes a global layout listener with the ViewTreeObserver method suited to the running Android
 * version. The choice is made once, when the class loads. API 16 and later use
 * removeOnGlobalLayoutListener; older versions use removeGlobalOnLayoutListener.
 */
package com.melvivik.vegareader.tooltip;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.ViewTreeObserver;

public final class LayoutListenerCompat {

    /**
     * Shared by every caller and assigned only in the static initializer below.
     */
    static LayoutListenerCompat.BaseImpl impl;

    static {
        if (Build.VERSION.SDK_INT >= 16) {
            impl = new LayoutListenerCompat.Api16Impl();
        } else {
            impl = new LayoutListenerCompat.BaseImpl();
        }
    }

    public static void removeLayoutListener(ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener victim) {
        impl.removeListener(observer, victim);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    static class Api16Impl extends BaseImpl {

        Api16Impl() {
        }

        @Override
        public void removeListener(ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener listener) {
            observer.removeOnGlobalLayoutListener(listener);
        }
    }

    static class BaseImpl {

        public void removeListener(ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener listener) {
            observer.removeGlobalOnLayoutListener(listener);
        }
    }
}
