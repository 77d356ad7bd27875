package com.dratetia.aquila.quiz.common;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

/**
 * This class captures errors in case they are not being properly handled by observers.
 */
public class SilentErrorObserver implements CompletableObserver {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onComplete() {
    }

    /**
     * Swallowing errors here keeps an unhandled error from reaching the default error handler.
     */
    @Override
    public void onError(Throwable e) {
        // Errors are ignored.
    }
}
