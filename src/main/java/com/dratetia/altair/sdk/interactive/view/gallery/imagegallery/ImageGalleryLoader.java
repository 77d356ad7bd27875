/*
 * Fetches an image gallery for one interactive from InteractiveApi and reports the outcome to an
 * ImageGalleryCallback. load creates the API from the inherited retrofit instance, runs the
 * request on an I/O thread and observes it on the Android main thread, so the listener can update
 * views directly. Each emitted gallery goes to onGalleryLoaded, and an error is logged, then
 * passed to onFailure.
 */
package com.dratetia.altair.sdk.interactive.view.gallery.imagegallery;

import com.dratetia.altair.sdk.base.BaseInjectable;
import com.dratetia.altair.sdk.interactive.api.InteractiveApi;
import com.dratetia.aquila.media.gallery.data.Gallery;
import com.dratetia.aquila.media.gallery.data.ImageItem;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Image gallery loader.  Subscribe to {@link ImageGalleryCallback} for
 * loading result events.
 *
 */
public class ImageGalleryLoader extends BaseInjectable {
    private final ImageGalleryCallback listener;
    private String interactiveId;

    /**
     * Construct a new loader
     *
     * @param listener      onGalleryLoaded callback listener
     * @param interactiveId the interactive ID
     */
    public ImageGalleryLoader(final ImageGalleryCallback listener, final String interactiveId) {
        this.listener = listener;
        this.interactiveId = interactiveId;
    }

    /**
     * Load the gallery
     */
    public void load() {
        InteractiveApi api = retrofit.create(InteractiveApi.class);
        // The catch only sees exceptions thrown while creating or subscribing to the call;
        // failures during the request arrive in onError instead.
        try {
            api.getImageGalleryItems(interactiveId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableObserver<Gallery<ImageItem>>() {
                        @Override
                        public void onNext(Gallery<ImageItem> gallery) {
                            // Runs on the main thread for each gallery the call emits.
                            listener.onGalleryLoaded(gallery);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Timber.e(e.getMessage(), e);
                            // The listener receives the same throwable that was just logged.
                            listener.onFailure(e);
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } catch (Exception e) {
            // Logged only; neither listener method is called on this path.
            Timber.e(e.getMessage(), e);
        }
    }
}
