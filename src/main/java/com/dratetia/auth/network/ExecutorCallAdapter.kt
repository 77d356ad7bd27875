/*
 * Retrofit adapter that keeps the body type T as the conversion target and wraps each Call<T> in
 * an ExecutorCall carrying Retrofit's callback executor, so the result is a Call<Result<T>>.
 */
package com.dratetia.auth.network

import java.lang.reflect.Type
import java.util.concurrent.Executor
import retrofit2.Call
import retrofit2.CallAdapter

internal class ExecutorCallAdapter<T>(clazz: Class<T>,
                                      private val type: Type,
                                      private val callbackExecutor: Executor?) : CallAdapter<T, Call<Result<T>>> {

    override fun responseType(): Type {
        return type
    }

    override fun adapt(call: Call<T>): Call<Result<T>> {
        return ExecutorCall(call, callbackExecutor)
    }
}
