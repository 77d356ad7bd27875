package com.dratetia.aquila.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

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
        Glide.with(context).load(Uri.parse(imageUrl)) // use glide
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(imageSize, imageSize) {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {  // unable to load image
                        if (callback != null) callback.onLoadFailed();
                    }

                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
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
        DrawableTypeRequest<String> requestManager = Glide
                .with(imageView.getContext())
                .load(url);
        requestManager.diskCacheStrategy(DiskCacheStrategy.ALL);
        requestManager.override(width, height);
        requestManager.listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model,  Target<GlideDrawable> target, boolean isFirstResource) {
                // Returning false from either listener method lets the request go on with its
                // normal handling after the notification.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model,Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                if (loadComplete != null){
                    // Called only when a resource is ready; a failed load never reaches the
                    // listener.
                    loadComplete.onComplete();
                }
                return false;
            }
        });

        if (!animate){
            requestManager.dontAnimate();
        }
        if (centerCrop){
            requestManager.centerCrop();
        }
        requestManager.into(imageView);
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
        DrawableTypeRequest<String> requestManager = Glide
                .with(context)
                .load(url);
        requestManager.diskCacheStrategy(DiskCacheStrategy.ALL);
        requestManager.override(imageSize, imageSize);

        if (!animate) {
            // by default animation is enabled
            requestManager.dontAnimate();
        }

        if (centerCrop) {
            // by default centerCrop is disabled
            requestManager.centerCrop();
        }

        // execute the request
        requestManager.into(imageView);
    }
}
