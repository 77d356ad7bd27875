/*
 * Fetches a video gallery for one interactive from InteractiveApi and reports the result to a
 * VideoGalleryCallback. The request is built from the inherited retrofit instance, runs on an I/O
 * thread and is observed on the Android main thread, so the callbacks can update views. Each
 * emitted gallery goes to onGalleryLoaded; a request error is passed to onFailure and then logged.
 */
package com.dratetia.altair.sdk.interactive.view.gallery.videogallery;

import com.dratetia.altair.sdk.base.BaseInjectable;
import com.dratetia.altair.sdk.interactive.api.InteractiveApi;
import com.dratetia.aquila.media.gallery.data.Gallery;
import com.dratetia.aquila.media.gallery.data.VideoItem;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Video gallery loader.  Subscribe to {@link VideoGalleryCallback} for
 * loading result events.
 *
 */
public class VideoGalleryLoader extends BaseInjectable {
    private final VideoGalleryCallback listener;
    private String interactiveId;

    /**
     * Construct a new loader
     *
     * @param listener      onGalleryLoaded callback listener
     * @param interactiveId the interactive ID
     */
    public VideoGalleryLoader(final VideoGalleryCallback listener, final String interactiveId) {
        this.interactiveId = interactiveId;
        this.listener = listener;
    }

    /**
     * Load the gallery
     */
    public void load() {
        InteractiveApi api = retrofit.create(InteractiveApi.class);
        // The catch only sees exceptions thrown while creating or subscribing to the call; request
        // failures arrive in onError instead.
        try {
            api.getVideoGalleryItems(interactiveId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableObserver<Gallery<VideoItem>>() {
                        @Override
                        public void onNext(Gallery<VideoItem> gallery) {
                            listener.onGalleryLoaded(gallery);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // In VideoGalleryActivity this call hides the progress indicator.
                            listener.onFailure(e);
                            Timber.e(e.getMessage(), e);
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } catch (Exception e) {
            // Logged only; the listener is not called on this path.
            Timber.e(e.getMessage(), e);
        }
    }
}
