/*
 * Static helpers that read pixel sizes of the default display, convert a dimension resource to dp,
 * and check network connectivity, all from a given Context.
 */
package com.dratetia.assessment.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DeviceUtils {

    /**
     * Height of the default display in pixels as a float, or -1 when no WindowManager is
     * available.
     */
    public static float getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return -1;
        }
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return outMetrics;
    }

    /**
     * Shorter side in pixels whatever the orientation; a 1080x2340 display gives 1080 in portrait
     * or landscape. Returns -1 when no WindowManager is available.
     */
    public static float getMinScreenDimension(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return -1;
        }
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        if (outMetrics.heightPixels > outMetrics.widthPixels) {
            return outMetrics.widthPixels;
        } else {
            return outMetrics.heightPixels;
        }
    }

    /**
     * Pixel size divided by density, truncated toward zero: 50px at density 3.0 gives 16.67, which
     * is returned as 16.
     */
    public static int getDimenInDp(Context context, int id) {
        float dimen = context.getResources().getDimension(id);
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dimen / density);
    }

    /**
     * A network that is still connecting counts as connected. Returns false when there is no
     * ConnectivityManager or no active network.
     */
    public static boolean isNetworkConnected(Context context)
    {
        ConnectivityManager mConnectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));

        if (mConnectivityManager == null) {
            return false;
        }

        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }
}
