/*
 * Supplies ResultCallAdapter to service methods declared as Call<ApiResult<T>>, unwrapping both
 * generic layers to find T.
 */
package com.dratetia.aqua.network

import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class ResultCallAdapterFactory : CallAdapter.Factory() {
    fun upperBoundOf(index: Int, type: ParameterizedType): Type {
        return getParameterUpperBound(index, type)
    }

    fun rawTypeOf(type: Type): Class<*> {
        return getRawType(type)
    }

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Any other return type throws instead of returning null, so Retrofit tries no other
        // adapter and every method must use this shape.
        if (rawTypeOf(returnType) != Call::class.java) {
            throw IllegalArgumentException("Invalid Response Type #1")
        }
        val callType = upperBoundOf(0, returnType as ParameterizedType)
        if (rawTypeOf(callType) != ApiResult::class.java) {
            throw IllegalArgumentException("Invalid Response Type #2")
        }
        // Example: Call<ApiResult<List<Book>>> gives callType ApiResult<List<Book>> and resultType
        // List<Book>, the type the converter parses.
        val resultType = upperBoundOf(0, callType as ParameterizedType)
        val rawType = rawTypeOf(resultType)
        // May be null; it is passed through unchanged.
        val executor = retrofit.callbackExecutor()
        return ResultCallAdapter<Any>(rawType, resultType, executor)
    }
}
