/*
 * Base for Call wrappers that expose one element type while a proxy Call of another type does the
 * network work. Cancellation, state, request and timeout go straight to the proxy, and the final
 * enqueue and clone forward to the subclass's enqueueImpl and cloneImpl.
 */
package com.dratetia.auth.network

import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal abstract class DelegatingCall<TIn, TOut>(protected val proxy: Call<TIn>): Call<TOut> {

    abstract fun enqueueImpl(callback: Callback<TOut>)

    abstract fun cloneImpl(): Call<TOut>

    override fun cancel() {
        proxy.cancel()
    }

    final override fun enqueue(callback: Callback<TOut>) {
        enqueueImpl(callback)
    }

    override fun isExecuted(): Boolean {
        return proxy.isExecuted
    }

    /**
     * Synchronous execution is not supported, so only enqueue can be used.
     */
    override fun execute(): Response<TOut> {
        throw NotImplementedError()
    }

    override fun isCanceled(): Boolean {
        return proxy.isCanceled
    }

    final override fun clone(): Call<TOut> {
        return cloneImpl()
    }

    override fun request(): Request {
        return proxy.request()
    }

    override fun timeout(): Timeout {
        return proxy.timeout()
    }

}
