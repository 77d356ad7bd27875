/*
 * Builds the app's HTTP stack: two OkHttp configurations and two Retrofit instances from which
 * callers create service interfaces. The authenticated configuration adds a 10 MiB disk cache,
 * 30-second timeouts, AuthInterceptor, and an authenticator that retries with a newer account
 * token; the plain client has no cache and long timeouts. getService picks the API or CDN
 * Retrofit, while getTokenService and getProgressService derive per-book clients from the plain
 * one that carry a CDN-token authenticator, the latter also reporting download progress. Instances
 * come only through the companion, which wraps the private constructor in SynchronizedLazyValue.
 */
package com.dratetia.aqua.network

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.dratetia.aqua.bookShelf.model.Progress
import com.dratetia.aqua.util.AuthInterceptor
import com.dratetia.aqua.util.SynchronizedLazyValue
import com.squareup.moshi.Moshi
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.IOException
import java.util.concurrent.TimeUnit

class ApiClientFactory private constructor(private val context: Context) {

    private val moshi: Moshi = Moshi.Builder().build()
    /**
     * Used only by the API Retrofit's converter; the CDN Retrofit registers no converter factory.
     */
    private val gson: Gson = GsonBuilder().create()

    /**
     * Client with cache and auth
     */
    private val clientBuilder: OkHttpClient.Builder

    /**
     * Lightweight client without auth and cache
     */
    private val plainClient: OkHttpClient

    /**
     * apiRetrofit uses the authenticated client and the bookshelf base URL; cdnRetrofit uses
     * plainClient and serves as the template that the per-book Retrofits copy.
     */
    private val apiRetrofit: Retrofit
    private val cdnRetrofit: Retrofit

    /**
     * Wraps each successful response body in ProgressResponseBody so that reading it publishes
     * progress for this id to update; error bodies pass through unwrapped.
     */
    class ProgressInterceptor(
        private val update: MutableLiveData<Progress>,
        private val id: String
    ) : Interceptor {

        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val originalRequest = chain.request()

            // Use the original (non-progress) request
            var originalResponse = chain.proceed(originalRequest)

            // Treat 403 same as 401 (auth failure)
            if (originalResponse.code() == 403) {
                // OkHttp calls a client's authenticator only on 401, so turning a 403 into 401
                // here lets the CDN-token authenticator refresh and retry when this runs as a
                // network interceptor.
                return originalResponse.newBuilder().code(401).build()
            }

            if (originalResponse.isSuccessful) {
                originalResponse = originalResponse.newBuilder()
                    .body(
                        ProgressResponseBody(
                            originalResponse.body(),
                            id,
                            update
                        )
                    )
                    .build()
            }

            return originalResponse
        }
    }

    init {
        // Both clients are derived from this one through newBuilder, so they share its connection
        // pool and dispatcher.
        val baseOkHttp = OkHttpClient()

        /**
         * Client with auth + caching
         */
        clientBuilder = baseOkHttp.newBuilder()
            .cache(Cache(context.cacheDir, 10L * 1024L * 1024L))
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(
                HttpLoggingInterceptor().apply {
                    // At level NONE the logging interceptor writes nothing, on either client.
                    level = HttpLoggingInterceptor.Level.NONE
                }
            )
            .addInterceptor(AuthInterceptor(context))
            .authenticator(AuthHeaderInterceptor(context))

        /**
         * Lightweight client for CDN / token / progress calls
         */
        plainClient = baseOkHttp.newBuilder()
            .cache(null)
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(10, TimeUnit.MINUTES)
            .addInterceptor(
                HttpLoggingInterceptor().apply {
                    level = HttpLoggingInterceptor.Level.NONE
                }
            )
            .build()

        // build() takes a snapshot, so later changes to clientBuilder do not reach this Retrofit's
        // client.
        apiRetrofit = Retrofit.Builder()
            .baseUrl(ServiceUrls.compositeBookShelfUrl)
            .addCallAdapterFactory(ResultCallAdapterFactory())
            .client(clientBuilder.build())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()

        // With no converter factory, services created here can only use types Retrofit handles
        // without one.
        cdnRetrofit = Retrofit.Builder()
            .baseUrl("https://etext.example")
            .addCallAdapterFactory(ResultCallAdapterFactory())
            .client(plainClient)
            .build()
    }

    /**
     * Type 1 selects the CDN Retrofit; 2 and every other value select the API one, so
     * getService(X::class.java) with the default gives an authenticated service.
     */
    fun <S> getService(serviceClass: Class<S>, type: Int = 2): S {
        return when (type) {
            1 -> cdnRetrofit.create(serviceClass)
            2 -> apiRetrofit.create(serviceClass)
            else -> apiRetrofit.create(serviceClass)
        }
    }

    /**
     * Builds a new client and Retrofit on each call so that the authenticator carries this bookId;
     * the logging interceptor copied from plainClient stays in place.
     */
    fun <S> getTokenService(serviceClass: Class<S>, bookId: String): S {
        val progressClient = plainClient.newBuilder()
            .authenticator(CdnTokenInterceptor(context, bookId))
            .retryOnConnectionFailure(true)
            .followRedirects(true)
            .build()

        val progressRetrofit = cdnRetrofit.newBuilder()
            .client(progressClient)
            .build()

        return progressRetrofit.create(serviceClass)
    }

    fun <S> getProgressService(
        serviceClass: Class<S>,
        update: MutableLiveData<Progress>,
        id: String,
        bookId: String
    ): S {
        val progressClientBuilder = plainClient.newBuilder()
            .authenticator(CdnTokenInterceptor(context, bookId))
        // The builder holds its own copy of the list, so clearing it drops the copied logging
        // interceptor here without touching plainClient.
        progressClientBuilder.interceptors().clear()
        // As a network interceptor it runs for each network attempt, including the retry sent
        // after the authenticator swaps the token, so the retried body is tracked as well.
        val progressClient = progressClientBuilder
            .addNetworkInterceptor(ProgressInterceptor(update, id))
            .build()

        val progressRetrofit = cdnRetrofit.newBuilder()
            .client(progressClient)
            .build()

        return progressRetrofit.create(serviceClass)
    }

    /**
     * Context passed to the private constructor is the one kept for cache paths and for both
     * authenticators.
     */
    companion object :
        SynchronizedLazyValue<ApiClientFactory, Context>(::ApiClientFactory)
}
