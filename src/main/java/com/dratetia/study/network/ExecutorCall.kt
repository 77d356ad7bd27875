/*
 * Adapts a Retrofit call so every outcome reaches the caller as a NetworkResult through the
 * callback's onResponse; onFailure is never called. HTTP responses become Success for 2xx and
 * Failure otherwise. Exceptions become Failure with local codes 1002, 1003 or 1004. Results are
 * handed to the callback executor when one was given, otherwise they are delivered on the thread
 * the delegate calls back on.
 */
package com.dratetia.study.network

import com.squareup.moshi.JsonDataException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException
import java.util.concurrent.Executor

/**
 * Wrapper for [Call] that executes callback methods into provided [Executor] and
 * delivers [NetworkResult].
 */
class ExecutorCall<T>(proxy: Call<T>, private val callbackExecutor: Executor?) : ForwardingCall<T, NetworkResult<T>>(proxy) {

    override fun cloneCall(): ExecutorCall<T> {
        // Clones the delegate so the copy can be enqueued again with the same executor.
        return ExecutorCall(delegate.clone(), callbackExecutor)
    }

    override fun enqueueCall(callback: Callback<NetworkResult<T>>) {
        delegate.enqueue(ExecutorCallback(callback))
    }

    /**
     * Maps a code to a fallback message. 1002 and 1003 have their own messages, and 400 to 499 and
     * 500 to 599 share one per range. Anything else, including 1004, gets "Unknown Error". For
     * example, 404 gives the application message and 503 the server message.
     */
    fun getErrorMessage(errorCode: Int): String {
        when (errorCode) {
            1002 -> return "Connection Error! Please try again later."
            1003 -> return "Data Error, Please try again later."
            else -> {
                return when (errorCode) {
                    in 400..499 -> "Application Error! Please try again later"
                    in 500..599 -> "Server Error! Please try again later."
                    else -> "Unknown Error"
                }
            }
        }
    }

    private inner class ExecutorCallback internal constructor(private val callback: Callback<NetworkResult<T>>) : Callback<T> {

        override fun onResponse(call: Call<T>, response: Response<T>) {
            var result: NetworkResult<T>
            val code = response.code()

            if (code in 200..299) {
                // The body can be null even on success, for instance with a 204 response, so
                // Success carries a nullable value.
                val body = response.body()
                result = NetworkResult.Success(body, response.headers(), code)
            } else {
                // The server's error body text is preferred; the local message is used only when
                // there is no error body.
                val error: String = response.errorBody()?.string() ?: getErrorMessage(code)

                result = NetworkResult.Failure(error, code, response.message())
            }

            val callbackExecutor = this@ExecutorCall.callbackExecutor
            if (callbackExecutor != null) {
                callbackExecutor.execute(ResultDeliveryRunnable(result))
            } else {
                callback.onResponse(this@ExecutorCall, Response.success(result))
            }
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            val result: NetworkResult.Failure

            if (t is IOException) {
                // IOException is treated as network error
                result = NetworkResult.Failure(getErrorMessage(1002), 1002)
            } else {
                if (t is JsonDataException) {
                    // JsonDataException is treated as mapping error
                    result = NetworkResult.Failure(getErrorMessage(1003), 1003)
                } else {
                    result = NetworkResult.Failure(getErrorMessage(1004), 1004)
                }
            }

            val callbackExecutor = this@ExecutorCall.callbackExecutor
            if (callbackExecutor != null) {
                callbackExecutor.execute(ErrorDeliveryRunnable(result))
            } else {
                callback.onResponse(this@ExecutorCall, Response.success(result))
            }
        }

        inner class ErrorDeliveryRunnable(private val result: NetworkResult.Failure) : Runnable {
            override fun run() {
                callback.onResponse(this@ExecutorCall, Response.success(result))
            }
        }

        inner class ResultDeliveryRunnable(private val result: NetworkResult<T>) : Runnable {
            override fun run() {
                callback.onResponse(this@ExecutorCall, Response.success(result))
            }
        }
    }
}
