/*
 * Builds Retrofit services whose OkHttp clients log traffic with the tenant key hidden and add
 * headers from a StudyHostFragment.Listener to every request. Each createService call makes a new
 * client and Retrofit instance with Gson conversion. All clients made by one factory share a
 * single lazily created cache. The constructor is private, so instances come through the
 * companion, a SingletonHolder over the constructor.
 */
package com.dratetia.study.network

import android.content.Context
import com.dratetia.study.ui.fragments.StudyHostFragment
import com.squareup.moshi.Moshi
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class RetrofitServiceFactory private constructor(private val context: Context)  {

    init {
        val moshi = Moshi.Builder().apply {
            add(CourseTypeMapper.INSTANCE)
        }.build()

        val okHttpClientBuilder = OkHttpClient().newBuilder().apply {
            val cacheDir = context.cacheDir
            cache(Cache(cacheDir, (10 * 1024 * 1024).toLong()))
            connectTimeout(30, TimeUnit.SECONDS)
            readTimeout(30, TimeUnit.SECONDS)

            addInterceptor(
                HttpLoggingInterceptor().apply {
                    level = HttpLoggingInterceptor.Level.BODY
                })
        }
    }


    /**
     * Created on first use and reused by every client this factory builds, rather than a new Cache
     * per client.
     */
    private val httpCache by lazy { Cache(context.cacheDir, (10 * 1024 * 1024).toLong()) }

    /**
     * A fresh client is built for each service, all sharing one 10 MiB cache (10 * 1024 * 1024 =
     * 10,485,760 bytes) in the app cache directory.
     */
    private fun createHttpClient(listener: StudyHostFragment.Listener): OkHttpClient {
        return OkHttpClient().newBuilder().apply {
            connectTimeout(30, TimeUnit.SECONDS)
            readTimeout(30, TimeUnit.SECONDS)

            cache(httpCache)

            // This logger is added before the header interceptor, so the request it logs does not
            // yet carry the listener's headers.
            addInterceptor(
                HttpLoggingInterceptor().apply {
                    level = HttpLoggingInterceptor.Level.BODY
                    redactHeader("x-tenantKey")
                })


            addInterceptor(object : Interceptor {
                override fun intercept(chain: Interceptor.Chain): Response {
                    val original = chain.request()
                    // The header map is fetched again for every request, so changed token values
                    // apply without rebuilding the client.
                    val headersMap = listener.getToken()
                    val reqBuilder = original.newBuilder()
                    for (key in headersMap.keys) {
                        val value = headersMap[key]

                        // Empty values and the text "null" in any case are skipped; with values
                        // "abc", "NULL" and "" only the first header is added. addHeader appends
                        // rather than replaces, so a name already on the request is sent twice.
                        if (!value.isNullOrEmpty() && !value.equals("null", ignoreCase = true)) {
                            reqBuilder.addHeader(key, value) //setting the required values to the headers
                        }
                    }

                    reqBuilder.method(original.method(), original.body())
                    val request = reqBuilder.build()
                    return chain.proceed(request)
                }
            })


        }.build()
    }

    fun <S> createService(serviceClass: Class<S>, baseUrl: String, listener: StudyHostFragment.Listener): S {

        return Retrofit.Builder().apply {
            this.baseUrl(baseUrl)
            addCallAdapterFactory(DeferredCallAdapterFactory())
            client(createHttpClient(listener))
            addConverterFactory(GsonConverterFactory.create())
        }.build().create(serviceClass)
    }

    companion object : SingletonHolder<RetrofitServiceFactory, Context>(::RetrofitServiceFactory)


}
