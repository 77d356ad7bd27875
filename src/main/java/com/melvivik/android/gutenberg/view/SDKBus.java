/*
 * Routes events through one shared Otto Bus on the Android main thread. When post or register is
 * called on the main looper, it acts at once; from any other thread, the call is queued on a
 * main-looper Handler and runs later. unregister always acts at once on the calling thread.
 */
package com.melvivik.android.gutenberg.view;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

public class SDKBus {

    private static final Bus BUS = new Bus();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private SDKBus() {

    }

    public static void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            BUS.post(event);
        } else {
            // Because the post is queued, a post from a background thread reaches subscribers only
            // after this method has returned.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BUS.post(event);
                }
            });
        }
    }

    public static void register(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            BUS.register(event);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BUS.register(event);
                }
            });
        }
    }

    public static void unregister(Object event) {
        BUS.unregister(event);
    }
}
