package com.dratetia.aqua.network

import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException
import java.util.concurrent.Executor

/**
 * Call that turns the outcome of [delegate] into an ApiResult: a successful response becomes
 * Success (body and headers), an HTTP error becomes Error with the error body (or the status
 * message) and the code, and a failed call becomes Error with code 0 and the exception. Callbacks
 * run on [executor] when one is given.
 */
class ExecutorCall<T>(private val delegate: Call<T>, private val executor: Executor?) : Call<ApiResult<T>> {

    private fun toResult(response: Response<T>): ApiResult<T> {
        return if (response.isSuccessful) {
            // body() can be null for a successful response such as 204. The cast does not check,
            // so Success may hold null.
            @Suppress("UNCHECKED_CAST")
            ApiResult.Success(response.body() as T, response.headers())
        } else {
            // If reading the error body throws, the status message is used instead.
            val errorText = try {
                response.errorBody()?.string()
            } catch (e: IOException) {
                null
            }
            // A missing or empty error body falls back to the reason phrase, e.g. "Not Found" with
            // code 404.
            ApiResult.Error(if (errorText.isNullOrEmpty()) response.message() else errorText, response.code())
        }
    }

    private fun deliver(block: () -> Unit) {
        if (executor != null) executor.execute(block) else block()
    }

    override fun enqueue(callback: Callback<ApiResult<T>>) {
        delegate.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                val result = toResult(response)
                // Always a successful Response, so callers read the outcome from ApiResult and
                // never from onFailure.
                deliver { callback.onResponse(this@ExecutorCall, Response.success(result)) }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                // Code 0 marks a failure with no HTTP response, such as no network.
                val result: ApiResult<T> = ApiResult.Error(t.message, 0, t)
                deliver { callback.onResponse(this@ExecutorCall, Response.success(result)) }
            }
        })
    }

    override fun execute(): Response<ApiResult<T>> {
        val result = try {
            toResult(delegate.execute())
        } catch (e: IOException) {
            ApiResult.Error(e.message, 0, e)
        }
        return Response.success(result)
    }

    /**
     * The clone keeps the same executor, so it delivers callbacks the same way.
     */
    override fun clone(): Call<ApiResult<T>> = ExecutorCall(delegate.clone(), executor)

    override fun isExecuted(): Boolean = delegate.isExecuted

    override fun cancel() = delegate.cancel()

    override fun isCanceled(): Boolean = delegate.isCanceled

    override fun request(): Request = delegate.request()

    override fun timeout(): Timeout = delegate.timeout()
}
