/*
 * Builds the Retrofit instance the auth module uses to create service interfaces. The init block
 * sets up Moshi, then an OkHttp client with a disk cache, timeouts, the session cookie jar and
 * header logging, then Retrofit with the Result call adapter and a converter that picks JSON or
 * XML for each method. The OkHttp builder is kept so rebuildRetrofit can later make a new client
 * and Retrofit with the current AuthConfig.apiBaseUrl.
 */
package com.dratetia.auth.network

import android.content.Context
import android.content.pm.ApplicationInfo
import com.dratetia.auth.config.AuthConfig
import com.dratetia.auth.utils.LazyValue
import com.dratetia.auth.utils.MoshiAdapters
import com.squareup.moshi.Moshi
import com.tickaroo.tikxml.TikXml
import com.tickaroo.tikxml.converter.htmlescape.HtmlEscapeStringConverter
import com.tickaroo.tikxml.retrofit.TikXmlConverterFactory
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.concurrent.TimeUnit

class ApiClient private constructor(context: Context) {

    /**
     * Instances are reached through the companion, which extends LazyValue with the private
     * constructor as its factory and takes a Context.
     */
    companion object : LazyValue<ApiClient, Context>(::ApiClient)

    private val moshi: Moshi
    private var clientBuilder: OkHttpClient.Builder
    private var retrofit: Retrofit

    init {
        moshi = Moshi.Builder()
                .add(MoshiAdapters.INSTANCE)
                .build()

        clientBuilder = OkHttpClient().newBuilder().apply {
            // 10*1024*1024 = 10,485,760 bytes of HTTP response cache, kept in the app's cache
            // directory.
            cache(Cache(context.cacheDir, 10*1024*1024))
            connectTimeout(30, TimeUnit.SECONDS)
            cookieJar(SessionCookieJar())
            readTimeout(30, TimeUnit.SECONDS)

            val logger = HttpLoggingInterceptor()
            // HEADERS level logs request and response headers, including cookies, but not bodies.
            // Headers are logged only when the app is built as debuggable.
            logger.level = if ((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                HttpLoggingInterceptor.Level.HEADERS
            else
                HttpLoggingInterceptor.Level.NONE
            addInterceptor(logger)
        }

        // Each service created from this Retrofit is adapted to Call<Result<T>> and reads XML or
        // JSON depending on @TikXmlRoute.
        retrofit = Retrofit.Builder()
                .baseUrl(AuthConfig.apiBaseUrl)
                .addCallAdapterFactory(ResultCallAdapterFactory())
                .client(clientBuilder.build())
                .addConverterFactory(RoutingConverterFactory(MoshiConverterFactory.create(moshi).asLenient(),
                        TikXmlConverterFactory.create(TikXml.Builder().apply {
                            // Unknown XML elements are skipped instead of failing the parse.
                            exceptionOnUnreadXml(false)
                            addTypeConverter(String::class.java, HtmlEscapeStringConverter())
                        }.build())))
                .build()
    }

    fun <S> createService(serviceClass: Class<S>): S {
        return retrofit.create(serviceClass)
    }

    /**
     * Services created before this call keep the old Retrofit, so createService must be called
     * again to use the new base URL and client.
     */
    fun rebuildRetrofit() {
        retrofit = Retrofit.Builder()
                .baseUrl(AuthConfig.apiBaseUrl)
                .addCallAdapterFactory(ResultCallAdapterFactory())
                .client(clientBuilder.build())
                .addConverterFactory(MoshiConverterFactory.create(moshi).asLenient())
                .build()

    }
}
