package com.dratetia.aqua.network

import com.dratetia.auth.config.Environment2
import com.dratetia.auth.config.EnvironmentConfig
import java.util.Locale

/**
 * Base URLs and endpoints of the bookshelf services, for the environment that sign-in uses.
 *
 * Every endpoint is built from [baseUrl] when it is read, so changing the base takes effect on the
 * next request. The base comes from, in this order: [baseUrlOverride] (set by code, e.g. a test), the
 * system property `etext.serviceBaseUrl`, then the host of the current environment.
 */
object ServiceUrls {

    /** System property that points every bookshelf service at another server. */
    const val BASE_URL_PROPERTY = "etext.serviceBaseUrl"

    /**
     * Each Environment2 constant needs a host here: without an override, getPolicyConfigs looks up
     * every environment with getValue, which throws on a missing key.
     */
    private val environmentHosts = mapOf(
        Environment2.PROD.value to "https://api.etext.example/",
        Environment2.STG.value to "https://api-stg.etext.example/",
        Environment2.QA.value to "https://api-qa.etext.example/",
        Environment2.PRE_PROD.value to "https://api-ppe.etext.example/"
    )

    /** The environment that [applyEnvironment] set last (PROD until then). */
    var environment: String = Environment2.PROD.value
        /**
         * Only applyEnvironment writes this, so it always holds one of the keys of
         * environmentHosts.
         */
        private set

    /** When set, used as the base of every endpoint instead of the environment's host. */
    @Volatile
    var baseUrlOverride: String? = null

    val baseUrl: String
        get() {
            // The order is the override, then a non-blank system property, then the environment's
            // host. The final PROD fallback is reached only if the environment has no host.
            val url = baseUrlOverride ?: System.getProperty(BASE_URL_PROPERTY)?.takeIf { it.isNotBlank() }
                ?: environmentHosts[environment] ?: environmentHosts.getValue(Environment2.PROD.value)
            // A base without a trailing slash gets one, so appending a path such as "toc" never
            // runs the host and the path together.
            return if (url.endsWith("/")) url else "$url/"
        }

    /** Tenant of the bookshelf services. */
    val productId: String = "ETEXT"

    /** Tenant key sent with the annotation and location services. */
    val secondaryProductId: String = "ETEXT_MOBILE"

    private var termsOfService: Pair<String, String>? = null
    private var privacyPolicy: Pair<String, String>? = null
    private var support: Pair<String, String>? = null

    /** Selects the environment by its value (e.g. "PROD", "QA", "PRE-PROD"); an unknown value keeps PROD. */
    fun applyEnvironment(environmentValue: String?) {
        // Stores the map's own key rather than the caller's spelling, so "qa" becomes the QA key
        // and later lookups hit. A null value matches no key and gives PROD.
        environment = environmentHosts.keys.firstOrNull { it.equals(environmentValue, ignoreCase = true) }
            ?: Environment2.PROD.value
    }

    // ---- REST endpoints (all relative to baseUrl) ----

    /** Base URL of the bookshelf Retrofit client. */
    val compositeBookShelfUrl: String get() = baseUrl

    fun getBookshelfUrl(): String = baseUrl + "bookshelf/books"

    /** Followed by the book id and the assessment path that AssessmentUrlBuilder builds. */
    val booksURL: String get() = baseUrl + "books/"

    val contentTocUrl: String get() = baseUrl + "toc"

    /** Format string: one %s for the device id. */
    val deviceUrl: String get() = baseUrl + "devices/%s/ddk"

    val glossaryUrl: String get() = baseUrl + "glossary"

    val hotspotUrl: String get() = baseUrl + "hotspots"

    val productUrl: String get() = baseUrl + "products/info"

    val locationSearchUrl: String get() = baseUrl + "locations/search"

    /** Base of the device, course and DDK services; callers append e.g. `dm/devices`. */
    val marinApiBaseUrl: String get() = baseUrl + "marin/"

    /** Format string: one %s for the user id. */
    val userUrl: String get() = baseUrl + "users/%s/profile"

    val groupAuthUrl: String get() = baseUrl + "users/groupauth"

    /** Format string: one %s for the book id. */
    val tokenUrl: String get() = baseUrl + "cdn/token/%s"

    fun getApiKey(): String = "ETEXT_API_KEY"

    fun getPrimaryProductId(): String = productId

    // ---- web pages ----

    fun getSearchContentUrl(): String = baseUrl + "search"

    /**
     * Only the language is compared, so every Italian locale counts, whatever its country.
     */
    private fun isItalian(): Boolean = "it".equals(Locale.getDefault().language, ignoreCase = true)

    /**
     * The first of the pair is the default page and the second the Italian one. A missing or blank
     * remote value falls back to the built-in page for the same language.
     */
    private fun pick(remote: Pair<String, String>?, default: String, italianDefault: String): String {
        val value = if (isItalian()) remote?.second else remote?.first
        return if (value.isNullOrBlank()) (if (isItalian()) italianDefault else default) else value
    }

    fun getTermsOfUseUrl(): String = pick(termsOfService, baseUrl + "policies/terms", baseUrl + "it/policies/terms")

    fun getPrivacyPolicyUrl(): String = pick(privacyPolicy, baseUrl + "policies/privacy", baseUrl + "it/policies/privacy")

    fun getSupportUrl(): String = pick(support, baseUrl + "support", baseUrl + "it/support")

    fun getSupportPortalUrl(): String = baseUrl + "support/faq"

    fun getSupportPageUrl(): String = baseUrl + "support/bookshelf"

    fun getAccessibilityUrl(): String = baseUrl + "accessibility"

    fun getAccessibilityPolicyUrl(): String = baseUrl + "accessibility/support"

    fun italianPlaceUrl(): String = baseUrl + "it/store"

    fun italianSupportUrl(): String = baseUrl + "it/support"

    /** Client id and policy pages that sign-in uses for each environment. */
    fun getPolicyConfigs(): HashMap<Environment2, EnvironmentConfig> {
        val configs = HashMap<Environment2, EnvironmentConfig>()
        // Same order as baseUrl but without the environment step. With an override, every
        // environment gets the override's host, so the sign-in pages come from the server that
        // requests go to.
        val override = baseUrlOverride ?: System.getProperty(BASE_URL_PROPERTY)?.takeIf { it.isNotBlank() }
        for (env in Environment2.values()) {
            // Uses baseUrl rather than the raw override, so the host always ends with a slash
            // before the policy paths are added.
            val host = if (override != null) baseUrl else environmentHosts.getValue(env.value)
            configs[env] = EnvironmentConfig("ETEXT_MOBILE_CLIENT", host + "policies/privacy", host + "policies/terms")
        }
        return configs
    }

    /** Remote config values for the policy and support pages (first: default, second: Italy). */
    fun setUrls(
        termsOfService: Pair<String, String>,
        privacyPolicy: Pair<String, String>,
        support: Pair<String, String>,
        permissionUrls: Triple<String, String, String>
    ) {
        // The page getters read these fields on every call, so the new values apply from the next
        // call.
        this.termsOfService = termsOfService
        this.privacyPolicy = privacyPolicy
        this.support = support
    }

    /** E-mail domains of the single sign-on users (remote config `idpId_Rumba`); nothing reads them. */
    fun setStrings(values: Array<String>?) {
    }
}
