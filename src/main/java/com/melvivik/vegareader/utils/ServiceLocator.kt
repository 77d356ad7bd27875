/*
 * Builds Retrofit service interfaces on first use and caches them, each bound to a base URL read
 * from AppSettings and to an OkHttp client whose interceptor adds headers from
 * SyncManager.headerMap. initialize must run first: until a context is stored, or while the chosen
 * setting is empty, a getter returns null and tries again on its next access. The clients use one
 * disk cache, five-minute connect and read timeouts and a logging interceptor set to NONE. Each
 * interceptor sends the request on only when every header value is non-empty and not "null";
 * otherwise it reports error 1001 through SyncManager and returns a made-up response without
 * reaching the network.
 */
package com.melvivik.vegareader.utils

import com.melvivik.vegareader.sync.ServerType
import android.content.Context
import android.text.TextUtils
import com.google.gson.GsonBuilder
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import com.melvivik.vegareader.api.AnnotationSyncApi
import com.melvivik.vegareader.api.GlossaryApi
import com.melvivik.vegareader.api.SearchApi
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.studytools.worker.StudyGuideApi
import com.melvivik.vegareader.sync.SyncManager
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ServiceLocator {

    /**
     * Set by initialize; no getter builds a service while this is null.
     */
    private var appContext: Context? = null

    /**
     * Created on the first sharedCache call and returned from then on.
     */
    private var httpCache: Cache? = null

    /**
     * Synchronized, so threads racing on the first call cannot each create a Cache; the first
     * caller's cacheDir is used and later context arguments only reach the null check.
     */
    @Synchronized
    fun sharedCache(context: Context): Cache {
        return httpCache ?: Cache(context.cacheDir, 10L * 1024 * 1024).also { httpCache = it }
    }


    /**
     * Used only by bearerStudyGuideApi. Each valid header map value is sent as an Authorization
     * "Bearer <value>" header, and the map's keys are ignored.
     */
    private fun createBearerClient(context: Context): OkHttpClient {
        // 10L * 1024 * 1024 = 10,485,760 bytes, placed under the app cache directory. One such
        // cache is shared by all three client builders.
        return OkHttpClient.Builder()
                .cache(sharedCache(context))
                .connectTimeout(5L, TimeUnit.MINUTES)
                .readTimeout(5L, TimeUnit.MINUTES)
                .addInterceptor(BearerAuthInterceptor)
                .addInterceptor(HttpLoggingInterceptor()
                        .apply { setLevel(HttpLoggingInterceptor.Level.NONE) })
                .build()
    }

    /**
     * Used by glossaryApi and studyGuideApi; it sends the header map entries under their own names
     * and adds no role or tenant headers.
     */
    private fun createHeaderClient(context: Context): OkHttpClient {
        return OkHttpClient.Builder()
            .cache(sharedCache(context))
            .connectTimeout(5L, TimeUnit.MINUTES)
            .readTimeout(5L, TimeUnit.MINUTES)
            .addInterceptor(HeaderInterceptor)
            .addInterceptor(HttpLoggingInterceptor()
                .apply { setLevel(HttpLoggingInterceptor.Level.NONE) })
            .build()
    }

    /**
     * When tenantEnabled is true, server specific headers are added:
     * apikey for OTHERS endpoints, APP_ID and APP_VERSION for PI endpoints.
     */
    private fun createTenantClient(context: Context, tenantEnabled: Boolean = false) : OkHttpClient{
        // Unlike the other two builders, this one also sets a WebViewCookieJar. searchApi passes
        // tenantEnabled false and annotationSyncApi passes true.
        val builder = OkHttpClient.Builder()
            builder.cookieJar(WebViewCookieJar())
            builder.cache(sharedCache(context))
            builder.connectTimeout(5L, TimeUnit.MINUTES)
            builder.readTimeout(5L, TimeUnit.MINUTES)
            builder.addInterceptor(TenantHeaderInterceptor(tenantEnabled))
            builder.addInterceptor(HttpLoggingInterceptor()
                        .apply { setLevel(HttpLoggingInterceptor.Level.NONE) })
            return builder.build()
    }

    private fun createRetrofit(baseUrl: String, client: OkHttpClient): Retrofit {
        // The RxJava2 adapter lets service methods return Rx types, and Gson converts the bodies.
        // Retrofit's baseUrl throws IllegalArgumentException for a malformed URL or one whose path
        // lacks a trailing slash.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
            .build()
    }


    /**
     * Clears only the search and annotation services, so they are rebuilt from the current
     * settings on next access; the other three keep any instance already built.
     */
    fun initialize(context: Context) {
        appContext = context
        cachedSearchApi = null
        cachedAnnotationSyncApi = null
    }

    val searchApi: SearchApi?
        get() {
            // Built at most once while it stays non-null; an empty URL or missing context leaves
            // it null without an error.
            if (cachedSearchApi == null) {
                val url = AppSettings.tocPath
                if (!TextUtils.isEmpty(url) && appContext != null) cachedSearchApi = createRetrofit(url!!, createTenantClient(appContext!!))!!.create(SearchApi::class.java!!)
            }
            return cachedSearchApi
        }

    val annotationSyncApi: AnnotationSyncApi?
        get() {
            if (cachedAnnotationSyncApi == null) {
                val url = AppSettings.accessToken
                // The only getter that passes tenantEnabled true, so only this service can get
                // apikey, APP_ID or APP_VERSION headers.
                if (!TextUtils.isEmpty(url) && appContext != null) cachedAnnotationSyncApi = createRetrofit(url!!, createTenantClient(appContext!!,true))!!.create(AnnotationSyncApi::class.java!!)
            }
            return cachedAnnotationSyncApi
        }

    val glossaryApi: GlossaryApi?
        get() {
            if (cachedGlossaryApi == null) {
                val url = AppSettings.sessionKey
                if (!TextUtils.isEmpty(url) && appContext != null) cachedGlossaryApi = createRetrofit(url!!, createHeaderClient(appContext!!))!!.create(GlossaryApi::class.java!!)
            }
            return cachedGlossaryApi
        }

    val studyGuideApi: StudyGuideApi?
        get() {
            if (cachedStudyGuideApi == null) {
                val url = AppSettings.contentRoot
                if (!TextUtils.isEmpty(url) && appContext != null) cachedStudyGuideApi =  createRetrofit(url!!, createHeaderClient(appContext!!))!!.create(StudyGuideApi::class.java!!)
            }
            return cachedStudyGuideApi
        }

    val bearerStudyGuideApi: StudyGuideApi?
        get() {
            if (cachedBearerStudyGuideApi  == null) {
                val url = AppSettings.shareId
                if (!TextUtils.isEmpty(url) && appContext != null) cachedBearerStudyGuideApi =  createRetrofit(url!!, createBearerClient(appContext!!))!!.create(StudyGuideApi::class.java!!)
            }
            return cachedBearerStudyGuideApi
        }

    /**
     * Backing fields for the getters above; null means not yet built.
     */
    private var cachedSearchApi: SearchApi? = null
    private var cachedAnnotationSyncApi: AnnotationSyncApi? = null
    private var cachedGlossaryApi: GlossaryApi? = null
    private var cachedStudyGuideApi: StudyGuideApi? = null
    private var cachedBearerStudyGuideApi: StudyGuideApi? = null

    private object BearerAuthInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val original = chain.request()
            val header = SyncManager.headerMap
            val requestBuilder = original.newBuilder()
            // Cleared by any value that is null, empty or "null" in any case. Valid entries are
            // still added, but the request is then dropped. Example: {a:"x", b:"NULL"} adds
            // "Bearer x", b fails, and unauthorizedResponse is returned.
            var check = true
            // A null map adds nothing and leaves check true, so the request goes out with no extra
            // headers.
            if (header != null) {
                for (key in header.keys){
                    val value = header[key]
                    if (value.isNullOrEmpty() || value.equals("null", true)){
                        check = false
                        continue
                    }
                    // addHeader appends, so two valid entries produce two Authorization headers.
                    requestBuilder.addHeader("Authorization", "Bearer $value")
                }
            }
            requestBuilder.method(original.method(), original.body())
            val request = requestBuilder.build()
            return if (check){
                chain.proceed(request)
            }else{
                unauthorizedResponse(chain)
            }
        }
    }

    /**
     * 1001 is outside the HTTP status range, so the response is not successful (200–299) and the
     * caller receives it like a server reply. The request attached is the chain's request, without
     * the headers built by the interceptor.
     */
    fun unauthorizedResponse(chain: Interceptor.Chain): Response{
        val errorMsg = "Missing Authentication Token"
        SyncManager.showError(1001,errorMsg)
        // The body has a null media type, and the protocol is only a label, since no connection
        // was made.
        return Response.Builder().code(1001)
                .body(ResponseBody.create(null, errorMsg))
                .protocol(Protocol.HTTP_2)
                .message(errorMsg)
                .request(chain.request()).build()
    }

    /**
     * Validates the header map the same way as the bearer interceptor, but each key becomes the
     * header name.
     */
    private object HeaderInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val original = chain.request()
            val header = SyncManager.headerMap
            val requestBuilder = original.newBuilder()
            var check = true
            if (header != null) {
                for (key in header.keys){
                    val value = header[key]
                    if (value.isNullOrEmpty() || value.equals("null", true)){
                        check = false
                        continue
                    }
                    // addHeader appends, so a key already on the request receives a second value
                    // instead of being replaced.
                    requestBuilder.addHeader(key, value)
                }
            }
            requestBuilder.method(original.method(), original.body())
            val request = requestBuilder.build()
            return if (check){
                chain.proceed(request)
            }else{
                unauthorizedResponse(chain)
            }
        }
    }

    /**
     * Adds the header map entries and then role and tenant headers. The rejection decision depends
     * only on the header map, not on the DataManager values.
     */
    private class TenantHeaderInterceptor ( private val tenantEnabled: Boolean) : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val original = chain.request()
            val header = SyncManager.headerMap
            val requestBuilder = original.newBuilder()
            var check = true
            if (header != null) {
                for (key in header.keys){
                    val value = header[key]
                    if (value.isNullOrEmpty() || value.equals("null", true)){
                        check = false
                        continue
                    }
                    requestBuilder.addHeader(key, value)
                }
            }

            // header() replaces any existing X-Role value; an empty role leaves the request as it
            // was.
            if (!TextUtils.isEmpty(DataManager.xRole)) {
                requestBuilder.header("X-Role", DataManager.xRole)
            }

            if (tenantEnabled && DataManager.serverEndPoint == ServerType.OTHERS){
                // AppSettings.userId must be non-null here, or the !! throws a
                // NullPointerException during the call.
                requestBuilder.header("apikey",AppSettings.userId!!)
            }

            if (tenantEnabled && DataManager.serverEndPoint == ServerType.PI){
                // Each of APP_ID and APP_VERSION is sent only when it is non-empty.
                if (DataManager.appId.isNotEmpty()) {
                    requestBuilder.header("APP_ID", DataManager.appId)
                }
                if (DataManager.appVersion.isNotEmpty()) {
                    requestBuilder.header("APP_VERSION", DataManager.appVersion)
                }
            }


            // Set on every request from this client, whatever tenantEnabled is, and set before the
            // check, so they are built even for a request that is then rejected.
            requestBuilder.header("X-TenantId", DataManager.tenantId)
            requestBuilder.header("X-TenantKey", DataManager.tenantKey)

            requestBuilder.method(original.method(), original.body())
            val request = requestBuilder.build()
            return if (check){
                chain.proceed(request)
            }else{
                unauthorizedResponse(chain)
            }
        }
    }
}
