/*
 * Wraps every Retrofit Call in an ExecutorCall that uses the callback executor, so services get
 * Call<ApiResult<T>>; responseType gives Retrofit the inner T to convert.
 */
package com.dratetia.aqua.network

import retrofit2.Call
import retrofit2.CallAdapter
import java.lang.reflect.Type
import java.util.concurrent.Executor

class ResultCallAdapter<T>(clazz: Class<*>, private val type: Type, private val executor: Executor?) : CallAdapter<T, Call<ApiResult<T>>> {
    override fun adapt(call: Call<T>): Call<ApiResult<T>> {
        return ExecutorCall(call, executor)
    }
    override fun responseType(): Type = type
}
