/*
 * Base call that passes cancellation and state queries straight to the wrapped call. Clone and
 * enqueue are final and routed to the abstract cloneCall and enqueueCall, so subclasses change
 * only those two.
 */
package com.dratetia.study.network

import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Call implementation that delegates to the supplied delegate. [clone] forwards to
 * [cloneCall] and [enqueue] forwards to [enqueueCall].
 *
 * Does not support [execute].
 */
abstract class ForwardingCall<TIn, TOut>(protected val delegate: Call<TIn>) : Call<TOut> {

    override fun execute(): Response<TOut> {
        // Synchronous execution is not offered; calling this throws, so callers must use enqueue.
        throw NotImplementedError()
    }

    override fun cancel() {
        delegate.cancel()
    }

    final override fun clone(): Call<TOut> {
        return cloneCall()
    }

    final override fun enqueue(callback: Callback<TOut>) {
        enqueueCall(callback)
    }

    abstract fun cloneCall(): Call<TOut>

    abstract fun enqueueCall(callback: Callback<TOut>)

    override fun isCanceled(): Boolean {
        return delegate.isCanceled
    }

    override fun isExecuted(): Boolean {
        return delegate.isExecuted
    }

    override fun request(): Request {
        return delegate.request()
    }

    override fun timeout(): Timeout {
        return delegate.timeout()
    }
}
