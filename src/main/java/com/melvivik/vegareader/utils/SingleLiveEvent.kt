package com.melvivik.vegareader.utils

import android.util.Log
import androidx.lifecycle.p_2
import androidx.lifecycle.x
import androidx.lifecycle.y
import java.util.concurrent.atomic.AtomicBoolean

/*
A lifecycle-aware observable that sends only new updates after subscription.

Note that only one observer is going to be notified of changes.

 */

class SingleLiveEvent<T> : x<T>() {

    /**
     * Set on each new value and cleared by the first delivery. This keeps a value from being
     * delivered twice, including on re-subscription after a lifecycle change.
     */
    private val pending = AtomicBoolean(false)

    override fun h(owner: p_2, observer: y<in T>) {
        if (g()) {
            Log.w(TAG, "Multiple observers registered but only one will be notified of changes.")
        }

        // Observe the internal MutableLiveData
        super.h(owner, y<T> { it ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(it)
            }
        })
    }

    override fun n(o: T?) {
        pending.set(true)
        super.n(o)
    }

    fun clear() {
        // Delivers null as a fresh event, so observers must accept null.
        n(null)
    }

    companion object {

        private val TAG = "SingleLiveEvent"
    }
}
