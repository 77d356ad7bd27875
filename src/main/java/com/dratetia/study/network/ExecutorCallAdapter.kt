/*
 * Retrofit call adapter that wraps each created call in an ExecutorCall sharing one callback
 * executor. It reports the given type as the body type Retrofit should convert responses into.
 */
package com.dratetia.study.network

import retrofit2.Call
import retrofit2.CallAdapter
import java.lang.reflect.Type
import java.util.concurrent.Executor

/**
 * Wrapper for [CallAdapter] to create an [ExecutorCall] instance.
 */
internal class ExecutorCallAdapter<T>(clazz: Class<T>, private val type: Type, private val callbackExecutor: Executor?) :
    CallAdapter<T, Call<NetworkResult<T>>> {

    override fun adapt(call: Call<T>): Call<NetworkResult<T>> {
        return ExecutorCall(call, callbackExecutor)
    }

    override fun responseType(): Type {
        return type
    }
}
