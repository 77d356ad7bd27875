/*
 * Turns every outcome of a proxied Call<T> into a Result<T> that reaches the caller through
 * onResponse. ExecutorCallback receives the proxy's callback and maps 2xx responses to Success and
 * everything else, including transport and parse errors, to Failure. It then hands the result to
 * the executor if there is one, or calls back directly on the current thread. The caller's
 * onFailure is never invoked by this class.
 */
package com.dratetia.auth.network

import com.squareup.moshi.JsonDataException
import java.io.IOException
import java.util.concurrent.Executor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class ExecutorCall<T>(proxy: Call<T>,
                                     private val executor: Executor?) : DelegatingCall<T, Result<T>>(proxy) {

    private inner class ExecutorCallback(private val callback: Callback<Result<T>>) : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            val code = response.code()
            // Example: a 404 with no error body becomes Failure("System Error! Please try again
            // later", 404, response.message()).
            val result = if(code in 200..299)  {
                Result.Success(response.body() as T, response.headers(), code)
            } else {
                val errorBody = response.errorBody()
                val errorMessage =
		if(errorBody != null) {
		    errorBody.string()
                } else {
		    messageForCode(code)
                }
                Result.Failure(errorMessage, code, response.message())
            }

            if(executor != null) {
                executor.execute(ResultRunnable(result))
            } else {
                callback.onResponse(ExecutorCall@ this@ExecutorCall, Response.success(result))
            }
        }

        override fun onFailure(call: Call<T>, throwable: Throwable) {
            // Codes 1002 (IOException), 1003 (JsonDataException) and 1004 (anything else) lie
            // outside the HTTP status range, so callers can tell these local failures apart from
            // server status codes.
            val error = if(throwable is IOException) {
                Result.Failure("Connection Error! Please try again later.", 1002)
            } else if (throwable is JsonDataException) {
                Result.Failure("Data Error, Please try again later.", 1003)
            } else {
                Result.Failure("Application Error, Please try again later", 1004)
            }

            if(executor != null) {
                executor.execute(FailureRunnable(error))
            } else {
                callback.onResponse(ExecutorCall@ this@ExecutorCall, Response.success(error))
            }
        }

        inner class FailureRunnable(private val failure: Result.Failure): Runnable {
            override fun run() {
                callback.onResponse(ExecutorCall@ this@ExecutorCall, Response.success(failure))
            }
        }

        inner class ResultRunnable(private val result: Result<T>): Runnable {
            override fun run() {
                callback.onResponse(ExecutorCall@ this@ExecutorCall, Response.success(result))
            }
        }
    }

    override fun enqueueImpl(callback: Callback<Result<T>>) {
        proxy.enqueue(ExecutorCallback(callback))
    }

    override fun cloneImpl(): ExecutorCall<T> {
        return ExecutorCall(proxy.clone(), executor)
    }

    /**
     * Used only when a non-2xx response has no error body; 4xx and 5xx get their own text, and any
     * other code, such as a 3xx, gives "Unknown Error".
     */
    fun messageForCode(code: Int): String {
        return when(code) {
            in 400..499 -> {
                "System Error! Please try again later"
            }
            in 500..599 -> {
                "Server Error! Please try again later."
            }
            else -> {
                "Unknown Error"
            }
        }
    }


}
