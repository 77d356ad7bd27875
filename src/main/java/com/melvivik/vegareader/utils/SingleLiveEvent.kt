package com.melvivik.vegareader.utils

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/*
A lifecycle-aware observable that sends only new updates after subscription.

Note that only one observer is going to be notified of changes.

 */

class SingleLiveEvent<T> : MutableLiveData<T>() {

    /**
     * Set on each new value and cleared by the first delivery. This keeps a value from being
     * delivered twice, including on re-subscription after a lifecycle change.
     */
    private val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        if (hasActiveObservers()) {
            Log.w(TAG, "Multiple observers registered but only one will be notified of changes.")
        }

        // Observe the internal MutableLiveData
        super.observe(owner, Observer<T> { it ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(it)
            }
        })
    }

    override fun setValue(o: T?) {
        pending.set(true)
        super.setValue(o)
    }

    fun clear() {
        // Delivers null as a fresh event, so observers must accept null.
        setValue(null)
    }

    companion object {

        private val TAG = "SingleLiveEvent"
    }
}
