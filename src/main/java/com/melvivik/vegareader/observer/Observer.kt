/*
 * Callback contract receiving a stream of values, then an error or completion.
 */
package com.melvivik.vegareader.observer

interface Observer<T> {
    fun onNext(value: T)

    fun onError(throwable: Throwable)

    fun onComplete()
}
