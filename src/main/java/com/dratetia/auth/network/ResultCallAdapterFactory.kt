/*
 * Accepts only service methods declared as Call<Result<X>> and unwraps X as the type the
 * converters must produce.
 */
package com.dratetia.auth.network

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit

internal class ResultCallAdapterFactory : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *> {

        val rawCallType = getRawType(returnType)
        // Because it throws instead of returning null, any other return type fails when Retrofit
        // looks up the method's adapter.
        if(rawCallType != Call::class.java) {
            throw IllegalArgumentException("Invalid Response Type #1")
        }

        returnType as ParameterizedType

        val callInnerType = getParameterUpperBound(0, returnType)

        val rawTypeInner = getRawType(callInnerType)
        if(rawTypeInner != Result::class.java) {
            throw IllegalArgumentException("Invalid Response Type #2")
        }

        callInnerType as ParameterizedType

        val callbackExecutor = retrofit.callbackExecutor()

        // Example: Call<Result<User>> gives responseType User, and User is also its raw type.
        val responseType = getParameterUpperBound(0, callInnerType)
        val innerRawType = getRawType(responseType)
        return ExecutorCallAdapter(innerRawType, responseType, callbackExecutor)
    }
}
