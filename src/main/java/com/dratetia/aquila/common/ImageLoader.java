package com.dratetia.aquila.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.b;

import f.a.a.i_2;
import f.a.a.t.f_2;
import f.a.a.t.j.g_2;
import f.a.a.t.j.j_2;

@Deprecated
public class ImageLoader {

    /**
     * Computed once from the first display seen and shared by all later calls; zero or less means
     * not yet computed.
     */
    private static int maxImageSize = -1;

    /**
     * Start downloading a bitmap using glide and deliver it to the callback.
     * @param context the context to use with glide.
     * @param imageUrl the bitmap's url.
     * @param imageSize size to apply to image before rendering it.
     * @param callback callback.
     */
    public static void fetchBitmap(Context context, String imageUrl, int imageSize, final ImageCallback
            callback) {
        // The bitmap is requested at imageSize by imageSize pixels; a null callback makes both
        // outcomes silent.
        i_2.w(context).u(Uri.parse(imageUrl)) // use glide
                .W()
                .q(new g_2<Bitmap>(imageSize, imageSize) {
                    @Override
                    public void e(Exception e, Drawable errorDrawable) {  // unable to load image
                        if (callback != null) callback.onLoadFailed();
                    }

                    @Override
                    public void c(Bitmap bitmap, f.a.a.t.i.c animation) {
                        if (callback != null) callback.onBitmapLoaded(bitmap);
                    }
                });
    }

    /**
     * Callback to notify image load processes.
     */
    public interface ImageCallback {
        void onBitmapLoaded(Bitmap bitmap);
        void onLoadFailed();
    }

    /**
     * Load an image into the given view and notify when it is ready.
     * @param url the ImageURL.
     * @param imageView the container imageView.
     * @param width the image width.
     * @param height the image height.
     * @param animate animate image.
     * @param centerCrop center crop the image.
     * @param loadComplete the callback to use.
     */
    public static void loadImageWithCallback(String url, ImageView imageView, int width, int
            height, boolean animate,
            boolean centerCrop,
            final LoadCompleteListener loadComplete) {
        // Takes the context from the view, so the view must be non-null.
        f.a.a.c requestManager = i_2
                .w(imageView.getContext())
                .x(url);
        requestManager.H(b.ALL);
        requestManager.O(width, height);
        requestManager.M(new f_2<String, f.a.a.p.j.e.b>() {
            @Override
            public boolean a(Exception e, String model,  j_2<f.a.a.p.j.e.b> target, boolean isFirstResource) {
                // Returning false from either listener method lets the request go on with its
                // normal handling after the notification.
                return false;
            }

            @Override
            public boolean b(f.a.a.p.j.e.b resource, String model,j_2<f.a.a.p.j.e.b> target, boolean isFromMemoryCache, boolean isFirstResource) {
                if (loadComplete != null){
                    // Called only when a resource is ready; a failed load never reaches the
                    // listener.
                    loadComplete.onComplete();
                }
                return false;
            }
        });

        if (!animate){
            requestManager.I();
        }
        if (centerCrop){
            requestManager.K();
        }
        requestManager.p(imageView);
    }


    public interface LoadCompleteListener {
        void onComplete();
    }

    public static void loadImage(final String url, final ImageView imageView, boolean animate,
                                 boolean centerCrop) {
        Context context = imageView.getContext();

        if (maxImageSize <= 0) {
            try {
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                // The shorter screen side is used, so the size fits both orientations.
                int contentSize = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
                // compute optimal size ~80% of content, cached for later calls
                maxImageSize = Math.min(1500, (int) (((float) contentSize) * 0.80f));
            } catch (Exception e) {
                // nothing
            }
        }

        // If the computation failed or gave zero, 480 is used for this call and the computation is
        // tried again next time.
        int imageSize = maxImageSize;
        if (imageSize <= 0) {
            imageSize = 480; // fallback size
        }

        // The URL is written to the debug log on every load.
        Log.d("ImageHelper", "load: " + url + ", " + imageSize);

        // prep the glide request
        f.a.a.c requestManager = i_2
                .w(context)
                .x(url);
        requestManager.H(b.ALL);
        requestManager.O(imageSize, imageSize);

        if (!animate) {
            // by default animation is enabled
            requestManager.I();
        }

        if (centerCrop) {
            // by default centerCrop is disabled
            requestManager.K();
        }

        // execute the request
        requestManager.p(imageView);
    }
}
