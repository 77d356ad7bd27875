/*
 * Holds process-wide authentication settings for one selected back-end environment. initialize
 * must run first. It picks an index into environments from stored preferences, a caller-supplied
 * index or defaultEnvironmentIndex, and persists a changed choice. applyEnvironment then fills the
 * lateinit URL and site fields from that environment. Until then, reading any lateinit field
 * throws UninitializedPropertyAccessException, while token and language are plain shared values
 * with no logic here.
 */
package com.dratetia.auth.config

import android.content.Context
import android.content.SharedPreferences

object AuthConfig {

    /**
     * Set only by applyEnvironment, where every branch assigns this field and the eight below, so
     * after initialize all nine are initialized.
     */
    lateinit var apiBaseUrl: String
    lateinit var loginCanadianSSOUrl: String
    lateinit var loginCanadianErrorUrl: String
    lateinit var loginCanadianOkUrl: String
    lateinit var loginCanadianSuccessUrl: String
    lateinit var loginCanadianPISessionUrl: String
    lateinit var loginCanadianPIErrorUrl: String
    lateinit var loginCanadianPILoginUrl: String
    lateinit var siteId: String



    var enabled = true

    /**
     * This order fixes the meaning of stored and passed indexes: 0 is PROD, 1 is STG, 2 is QA and
     * 3 is PRE_PROD.
     */
    val environments = arrayOf(
        Environment2.PROD,
        Environment2.STG,
        Environment2.QA,
        Environment2.PRE_PROD
    )

    /**
     * Index into environments; any value outside 0..3 makes currentEnvironment throw
     * ArrayIndexOutOfBoundsException.
     */
    private var currentEnvironmentIndex = 0

    /**
     * Used when no context is given or nothing is stored yet, so it must be set before initialize
     * to take effect.
     */
    var defaultEnvironmentIndex = 0

    val currentEnvironment
        get() = environments[currentEnvironmentIndex]

    /**
     * Private app preferences that keep the chosen index under the key CurrentEnvironment, so the
     * selection survives restarts.
     */
    private fun getPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences("com.dratetia.auth.pref", Context.MODE_PRIVATE)

    /**
     * The when is exhaustive over Environment2, so a new enum constant needs a branch here. Across
     * the four branches only apiBaseUrl differs; the other eight values are the same in each.
     */
    private fun applyEnvironment(environment: Environment2) {
        when (environment) {
            Environment2.PROD -> {
                apiBaseUrl = "https://login.auth-portal.example/v1/piapi/"
                loginCanadianSSOUrl = "https://sso.regional-portal.example/sso/SSOServlet2"
                loginCanadianErrorUrl = "https://console.auth-portal.example"
                loginCanadianOkUrl = "https://console.auth-portal.example"
                loginCanadianPISessionUrl = "https://login.auth-portal.example/v1/piapi/login/generatePiSession/"
                loginCanadianSuccessUrl = "https://console.auth-portal.example"
                // Both challenge URLs end in a client_id parameter with no value.
                loginCanadianPIErrorUrl = "https://login.auth-portal.example/v1/piapi/login/webchallenge?client_id="
                loginCanadianPILoginUrl = "https://login.auth-portal.example/v1/piapi/login/webchallenge?client_id="
                siteId = "YOUR_SITE_ID"
            }
            Environment2.STG -> {
                apiBaseUrl = "https://login-stg.auth-portal.example/v1/piapi-int/"
                loginCanadianSSOUrl = "https://sso.regional-portal.example/sso/SSOServlet2"
                loginCanadianErrorUrl = "https://console.auth-portal.example"
                loginCanadianOkUrl = "https://console.auth-portal.example"
                loginCanadianPISessionUrl = "https://login.auth-portal.example/v1/piapi/login/generatePiSession/"
                loginCanadianSuccessUrl = "https://console.auth-portal.example"
                loginCanadianPIErrorUrl = "https://login.auth-portal.example/v1/piapi/login/webchallenge?client_id="
                loginCanadianPILoginUrl = "https://login.auth-portal.example/v1/piapi/login/webchallenge?client_id="
                siteId = "YOUR_SITE_ID"
            }
            Environment2.QA -> {
                apiBaseUrl = "https://login-qa.auth-portal.example/v1/piapi-test/"
                loginCanadianSSOUrl = "https://sso.regional-portal.example/sso/SSOServlet2"
                loginCanadianErrorUrl = "https://console.auth-portal.example"
                loginCanadianOkUrl = "https://console.auth-portal.example"
                loginCanadianPISessionUrl = "https://login.auth-portal.example/v1/piapi/login/generatePiSession/"
                loginCanadianSuccessUrl = "https://console.auth-portal.example"
                loginCanadianPIErrorUrl = "https://login.auth-portal.example/v1/piapi/login/webchallenge?client_id="
                loginCanadianPILoginUrl = "https://login.auth-portal.example/v1/piapi/login/webchallenge?client_id="
                siteId = "YOUR_SITE_ID"
            }
            Environment2.PRE_PROD -> {
                apiBaseUrl = "https://login-ppe.auth-portal.example/v1/piapi-pqa/"
                loginCanadianSSOUrl = "https://sso.regional-portal.example/sso/SSOServlet2"
                loginCanadianErrorUrl = "https://console.auth-portal.example"
                loginCanadianOkUrl = "https://console.auth-portal.example"
                loginCanadianPISessionUrl = "https://login.auth-portal.example/v1/piapi/login/generatePiSession/"
                loginCanadianSuccessUrl = "https://console.auth-portal.example"
                loginCanadianPIErrorUrl = "https://login.auth-portal.example/v1/piapi/login/webchallenge?client_id="
                loginCanadianPILoginUrl = "https://login.auth-portal.example/v1/piapi/login/webchallenge?client_id="
                siteId = "YOUR_SITE_ID"
            }
        }

    }

    // Loads the stored environment and persists the requested one when it differs.
    fun initialize(context: Context?, environmentIndex: Int? = null) {
        // Without a context, the stored and requested indexes are both ignored and
        // defaultEnvironmentIndex is used.
        if (context != null) {
            currentEnvironmentIndex =
                getPreferences(context).getInt("CurrentEnvironment", defaultEnvironmentIndex)
            // Example: with 2 (QA) stored and 0 requested, the preference is rewritten to 0 and
            // PROD values apply. A requested index that is null or equal to the stored one writes
            // nothing.
            if (environmentIndex != null && currentEnvironmentIndex != environmentIndex) {
                // apply updates the in-memory preferences at once and writes them to disk
                // asynchronously.
                getPreferences(context).edit().putInt("CurrentEnvironment", environmentIndex)
                    .apply()
                currentEnvironmentIndex = environmentIndex
            }
        } else {
            currentEnvironmentIndex = defaultEnvironmentIndex
        }
        // Runs on every path, so each call re-assigns all fields from the current index.
        applyEnvironment(currentEnvironment)
    }

    var token: String? = null

    var language: String = ""

}
