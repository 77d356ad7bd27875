/*
 * Retrofit adapter factory that accepts only service methods returning Call<NetworkResult<T>> and
 * adapts them with ExecutorCallAdapter, passing it T's raw class, T and Retrofit's callback
 * executor. Any other return type throws IllegalArgumentException, so building that method fails
 * instead of moving on to other factories.
 */
package com.dratetia.study.network

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit

class DeferredCallAdapterFactory : CallAdapter.Factory() {

    companion object {

        @JvmStatic
        fun rawClass(type: Type): Class<*> = CallAdapter.Factory.getRawType(type)

        @JvmStatic
        fun parameterBound(index: Int, type: ParameterizedType): Type {
            return CallAdapter.Factory.getParameterUpperBound(index, type)
        }
    }

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (rawClass(returnType) != Call::class.java) {
            throw IllegalArgumentException("Invalid Response Type #1")
        }
        // The cast requires a parameterized Call; for Call<NetworkResult<User>> this yields
        // NetworkResult<User>, and the next unwrap yields User, with a wildcard such as ? extends
        // User reduced to its upper bound.
        val response = parameterBound(0, returnType as ParameterizedType)
        if (rawClass(response) != NetworkResult::class.java) {
            throw IllegalArgumentException("Invalid Response Type #2")
        }
        val type = parameterBound(0, response as ParameterizedType)
        val rawType = rawClass(type)
        val executor = retrofit.callbackExecutor()
        return ExecutorCallAdapter(rawType, type, executor)
    }
}
