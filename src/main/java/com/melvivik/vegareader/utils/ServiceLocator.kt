package com.melvivik.vegareader.utils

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
import m.b0
import m.c0
import m.f0
import m.g0
import m.y
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Holds the context and lazily built API instances. A getter returns null until a context is set
 * and its base URL setting is non-empty. It retries on every call until an instance is cached.
 */
object ServiceLocator {

    private var appContext: Context? = null


    private fun createBearerClient(context: Context): b0 {
        // 10L * 1024 * 1024 = 10,485,760 bytes, placed under the app cache directory. The same
        // figure is used by all three client builders.
        return b0.a()
                .e(m.d(context.cacheDir, 10L * 1024 * 1024))
                .h(5L, TimeUnit.MINUTES)
                .Z(5L, TimeUnit.MINUTES)
                .a(BearerAuthInterceptor)
                .a(m.k0.a()
                        .apply { d(m.k0.a.a_2.NONE) })
                .d()
    }

    private fun createHeaderClient(context: Context): b0 {
        return b0.a()
            .e(m.d(context.cacheDir, 10L * 1024 * 1024))
            .h(5L, TimeUnit.MINUTES)
            .Z(5L, TimeUnit.MINUTES)
            .a(HeaderInterceptor)
            .a(m.k0.a()
                .apply { d(m.k0.a.a_2.NONE) })
            .d()
    }

    /**
     * When tenantEnabled is true, server specific headers are added:
     * apikey for OTHERS endpoints, APP_ID and APP_VERSION for PI endpoints.
     */
    private fun createTenantClient(context: Context, tenantEnabled: Boolean = false) : b0{
        // Only this client is given a WebViewCookieJar, so only search and annotation sync calls
        // carry those cookies.
        val builder = b0.a()
            builder.k(WebViewCookieJar())
            builder.e(m.d(context.cacheDir, 10L * 1024 * 1024))
            builder.h(5L, TimeUnit.MINUTES)
            builder.Z(5L, TimeUnit.MINUTES)
            builder.a(TenantHeaderInterceptor(tenantEnabled))
            builder.a(m.k0.a()
                        .apply { d(m.k0.a.a_2.NONE) })
            return builder.d()
    }

    private fun createRetrofit(baseUrl: String, client: b0): Retrofit {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.a())
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
            .build()
    }


    /**
     * Only the search and annotation sync caches are dropped here. Glossary and both study guide
     * instances survive re-initialisation and keep their original base URLs.
     */
    fun initialize(context: Context) {
        appContext = context
        cachedSearchApi = null
        cachedAnnotationSyncApi = null
    }

    val searchApi: SearchApi?
        get() {
            if (cachedSearchApi == null) {
                val url = AppSettings.tocPath
                // Nothing is cached when the URL is empty or the context is unset, so a later call
                // can still succeed once both are available.
                if (!TextUtils.isEmpty(url) && appContext != null) cachedSearchApi = createRetrofit(url!!, createTenantClient(appContext!!))!!.create(SearchApi::class.java!!)
            }
            return cachedSearchApi
        }

    val annotationSyncApi: AnnotationSyncApi?
        get() {
            if (cachedAnnotationSyncApi == null) {
                val url = AppSettings.accessToken
                // The true flag adds the tenant-specific headers (apikey, or APP_ID and
                // APP_VERSION) that the search client omits.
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

    private var cachedSearchApi: SearchApi? = null
    private var cachedAnnotationSyncApi: AnnotationSyncApi? = null
    private var cachedGlossaryApi: GlossaryApi? = null
    private var cachedStudyGuideApi: StudyGuideApi? = null
    private var cachedBearerStudyGuideApi: StudyGuideApi? = null

    /**
     * Each usable header map value is sent as "Bearer <value>" under Authorization, not under its
     * own key. A map with several usable entries therefore yields several Authorization values.
     */
    private object BearerAuthInterceptor : y {
        @Throws(IOException::class)
        override fun intercept(chain: y.a): f0 {
            val original = chain.request()
            val header = SyncManager.headerMap
            val requestBuilder = original.i()
            var check = true
            if (header != null) {
                for (key in header.keys){
                    val value = header[key]
                    // An empty value or the literal "null" in any case blocks the whole request.
                    // The remaining entries are still walked, but the request is never sent.
                    if (value.isNullOrEmpty() || value.equals("null", true)){
                        check = false
                        continue
                    }
                    requestBuilder.a("Authorization", "Bearer $value")
                }
            }
            // Restores the original method and body after the header changes.
            requestBuilder.k(original.h(), original.a())
            val request = requestBuilder.b()
            // A null header map leaves check true, so the request goes out with no added headers.
            return if (check){
                chain.a(request)
            }else{
                unauthorizedResponse(chain)
            }
        }
    }

    /**
     * Short-circuits the call without any network traffic. It reports error 1001 to SyncManager
     * and returns a synthetic response with code 1001 and the message as body, for the original
     * request.
     */
    fun unauthorizedResponse(chain: y.a): f0{
        val errorMsg = "Missing Authentication Token"
        SyncManager.showError(1001,errorMsg)
        return f0.a().g(1001)
                .b(g0.create(null, errorMsg))
                .p(c0.HTTP_2)
                .m(errorMsg)
                .r(chain.request()).c()
    }

    private object HeaderInterceptor : y {
        @Throws(IOException::class)
        override fun intercept(chain: y.a): f0 {
            val original = chain.request()
            val header = SyncManager.headerMap
            val requestBuilder = original.i()
            var check = true
            if (header != null) {
                for (key in header.keys){
                    val value = header[key]
                    if (value.isNullOrEmpty() || value.equals("null", true)){
                        check = false
                        continue
                    }
                    // Header names come straight from the map keys, unlike the bearer variant.
                    requestBuilder.a(key, value)
                }
            }
            requestBuilder.k(original.h(), original.a())
            val request = requestBuilder.b()
            return if (check){
                chain.a(request)
            }else{
                unauthorizedResponse(chain)
            }
        }
    }

    private class TenantHeaderInterceptor ( private val tenantEnabled: Boolean) : y {
        override fun intercept(chain: y.a): f0 {
            val original = chain.request()
            val header = SyncManager.headerMap
            val requestBuilder = original.i()
            var check = true
            if (header != null) {
                for (key in header.keys){
                    val value = header[key]
                    if (value.isNullOrEmpty() || value.equals("null", true)){
                        check = false
                        continue
                    }
                    requestBuilder.a(key, value)
                }
            }

            // X-Role is added whenever DataManager has one, whether or not tenantEnabled is set.
            if (!TextUtils.isEmpty(DataManager.getXRole())) {
                requestBuilder.i("X-Role", DataManager.getXRole())
            }

            if (tenantEnabled && DataManager.getServerEndPoint() == SyncManager.ServerEndPoint.OTHERS){
                requestBuilder.i("apikey",AppSettings.getUserId()!!)
            }

            if (tenantEnabled && DataManager.getServerEndPoint() == SyncManager.ServerEndPoint.PI){
                if (DataManager.getAppId().isNotEmpty()) {
                    requestBuilder.i("APP_ID", DataManager.getAppId())
                }
                if (DataManager.getAppVersion().isNotEmpty()) {
                    requestBuilder.i("APP_VERSION", DataManager.getAppVersion())
                }
            }


            // The tenant ID and key are set on every request, even when tenantEnabled is false.
            requestBuilder.i("X-TenantId", DataManager.getTenantId())
            requestBuilder.i("X-TenantKey", DataManager.getTenantKey())

            requestBuilder.k(original.h(), original.a())
            val request = requestBuilder.b()
            // The validity check happens after all headers are built, so a bad map value still
            // yields the 1001 response regardless of tenant headers.
            return if (check){
                chain.a(request)
            }else{
                unauthorizedResponse(chain)
            }
        }
    }
}
