/*
 * Subscribes as a throwaway observer that disposes itself on the first value, so it acts on at
 * most one emission; completion does nothing and errors are only logged.
 */
package com.dratetia.assessment.observers;

import com.dratetia.assessment.utils.DebugLog;

public class DisposeOnNextObserver<T> extends io.reactivex.observers.DisposableObserver<T>
{
    private static final String TAG = "a";

    @Override public void onNext(T value)
    {
        if (!isDisposed())
        {
            dispose();
        }
    }

    @Override public void onComplete()
    {
    }

    @Override public void onError(Throwable e)
    {
        DebugLog.logError(TAG, "onError: " + e.getMessage());
    }
}
