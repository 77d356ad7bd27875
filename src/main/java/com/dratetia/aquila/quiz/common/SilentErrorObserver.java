package com.dratetia.aquila.quiz.common;

/**
 * This class captures errors in case they are not being properly handled by observers.
 */
public class SilentErrorObserver implements i.a.c {
    /**
     * Swallowing errors here keeps an unhandled error from reaching the default error handler.
     */
    @Override
    public void onError(Throwable e) {
        // Errors are ignored.
    }
}
