package com.dratetia.assessment.presenter2;

import java.util.Objects;

/**
 * Abstract disposer class
 */
public abstract class Disposer {

    /**
     * @param disposable object
     */
    protected void dispose(i.a.z.c disposable) {
        // Skipping already-disposed handles keeps repeated calls from disposing twice; null is
        // ignored.
        if (Objects.nonNull(disposable) && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * @param compositeDisposable object
     */
    protected void dispose(i.a.z.b compositeDisposable) {
        // Null containers are ignored, so this can run before the container is created.
        if (Objects.nonNull(compositeDisposable)) {
            compositeDisposable.d();
        }
    }

    /**
     * @param compositeDisposable object
     * @param disposable disposable
     */
    protected void dispose(i.a.z.b compositeDisposable, i.a.z.c disposable) {
        // Despite the name, this adds the handle to the container instead of disposing it; both
        // arguments must be non-null or nothing happens.
        if (Objects.nonNull(compositeDisposable) && Objects.nonNull(disposable)) {
            compositeDisposable.a(disposable);
        }
    }

}
