package com.dratetia.assessment.presenter2;

import java.util.Objects;

/**
 * Abstract disposer class
 */
public abstract class Disposer {

    /**
     * @param disposable object
     */
    protected void dispose(io.reactivex.disposables.Disposable disposable) {
        // Skipping already-disposed handles keeps repeated calls from disposing twice; null is
        // ignored.
        if (Objects.nonNull(disposable) && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * @param compositeDisposable object
     */
    protected void dispose(io.reactivex.disposables.CompositeDisposable compositeDisposable) {
        // Null containers are ignored, so this can run before the container is created.
        if (Objects.nonNull(compositeDisposable)) {
            compositeDisposable.clear();
        }
    }

    /**
     * @param compositeDisposable object
     * @param disposable disposable
     */
    protected void dispose(io.reactivex.disposables.CompositeDisposable compositeDisposable, io.reactivex.disposables.Disposable disposable) {
        // Removes the handle from the container, which disposes it; both arguments must be
        // non-null or nothing happens.
        if (Objects.nonNull(compositeDisposable) && Objects.nonNull(disposable)) {
            compositeDisposable.remove(disposable);
        }
    }

}
