/*
 * Wraps each observer so that one set value is forwarded once; the shared pending flag is raised
 * by setValue and cleared by the first wrapper that forwards it.
 */
package com.dratetia.aqua.util

import timber.log.Timber

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

// Delivers each value set to at most one observer, once
class SingleEventLiveData<T> : MutableLiveData<T>() {

    private val pending = AtomicBoolean(false)

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        if (hasActiveObservers()) {
            Timber.w("Multiple observers registered but only one will be notified of changes.")
        }

        // Because the flag is already cleared, observing again after a lifecycle restart does not
        // replay the last value.
        super.observe(
            owner,
            Observer<T> { data ->
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(data)
                }
            }
        )
    }

    @MainThread
    override fun setValue(value: T?) {
        pending.set(true)
        super.setValue(value)
    }
}
