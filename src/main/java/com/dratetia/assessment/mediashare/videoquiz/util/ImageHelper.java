package com.dratetia.assessment.mediashare.videoquiz.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import f.a.a.c;
import f.a.a.i_2;

public class ImageHelper {

    /**
     * Shared across all calls and computed once from the first context that succeeds; -1 means not
     * computed yet.
     */
    private static int cachedMaxSize = -1;

    /**
     * static method to load image by glide.
     *
     * @param url         to be loaded
     * @param imageview   to put the image
     * @param picCache    when false, the request's I() option is set
     * @param aspectRatio when true, the request's K() option is set
     */
    public static void loadImage(String url, ImageView imageview, boolean picCache, boolean aspectRatio) {
        Context context = imageview.getContext();
        final String TAG = "ImageHelper";

        // use cached max size if available
        if (cachedMaxSize <= 0) {
            try {
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                // 80% of the shorter screen side, capped at 1500 px; e.g. a 1080x2340 screen gives
                // min(1500, 864) = 864.
                cachedMaxSize = Math.min(1500, (int) (Math.min(dm.widthPixels, dm.heightPixels) * 0.8f));
            } catch (Exception err) {
                // no-op, ignore error
            }
        }
        // Falls back to 480 px when the display metrics could not be read.
        int maxSize = cachedMaxSize > 0 ? cachedMaxSize : 480;
        Log.d(TAG, "load: " + url + ", " + maxSize);

        c glide = i_2.w(context).x(url);
        glide.H(DiskCacheStrategy.ALL);
        // The same bound is passed for width and height, so the request is sized to a square box
        // of maxSize.
        glide.O(maxSize, maxSize);
        if (!picCache) {
            glide.I();
        }
        if (aspectRatio) {
            glide.K();
        }

        glide.p(imageview);
    }

}
