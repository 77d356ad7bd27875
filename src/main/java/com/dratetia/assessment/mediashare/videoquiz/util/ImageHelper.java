package com.dratetia.assessment.mediashare.videoquiz.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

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
     * @param picCache    when false, the image is shown without the fade-in animation
     * @param aspectRatio when true, the image is fitted into the box keeping its aspect ratio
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

        DrawableTypeRequest<String> glide = Glide.with(context).load(url);
        glide.diskCacheStrategy(DiskCacheStrategy.ALL);
        // The same bound is passed for width and height, so the request is sized to a square box
        // of maxSize.
        glide.override(maxSize, maxSize);
        if (!picCache) {
            glide.dontAnimate();
        }
        if (aspectRatio) {
            glide.fitCenter();
        }

        glide.into(imageview);
    }

}
