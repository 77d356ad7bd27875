/*
 * Names the analytics events the app can record, each paired with a fixed human-readable label
 * that callers read through getLabel or labelText.
 */
package com.dratetia.aqua.analytics

/**
 * The property getter is renamed to labelText on the JVM because its default name, getLabel, would
 * clash with the explicit getLabel function below; Java callers therefore see both labelText() and
 * getLabel(), returning the same string.
 */
enum class AnalyticsEvent (@get:JvmName("labelText") val label:String){
    LOGIN_FAILED_ON_SESSION_EXPIRED("Login failure due to session expired"),
    LOGIN_FAILED_ON_POLICY_EXPIRY("Login failure due to eula policy expiry"),
    LOGIN_FAILED_ON_POLICY_DECLINE("Login failure due to eula policy decline"),
    LOGIN_FAILED_ON_POLICY_NOT_AVAILABLE("Login failure due to eula policy not available"),
    LOGIN_SUCCESS_ON_FIRST_ATTEMPT("Login success on first attempt"),
    LOGIN_FAILED_ON_FIRST_ATTEMPT("Login failure on first attempt"),
    REFRESH_TOKEN_FAILURE("Refresh token failed"),
    CANCEL_DOWNLOAD("Cancel Download"),
    INSUFFICIENT_STORAGE("No Space Error"),
    DOWNLOAD_SUCCESS("Download Success"),
    DOWNLOAD_FAILURE("Download Failure"),
    TOC_FAILED("TOC Not Available"),
    ATTEMPT_SIGN_IN("Attempt Sign-In"),
    CREATE_ACCOUNT("Create Account"),
    SIGN_IN_HELP("Sign-In Help"),
    SIGN_OUT("Sign Out"),
    HELP_AND_SUPPORT("Click Help and Support"),
    MY_ACCOUNT("Click My Account"),
    DEVICES("Click Devices"),
    ACCESSIBILITY("Click Accessibility"),
    ACCESSIBILITY_SUPPORT("Click Accessibility Support"),
    PEARSON_ACCESSIBILITY("Click Acme Accessibility"),
    LEGAL("Click Legal"),
    TERM_OF_USE("Click Terms of Use"),
    PRIVACY_POLICY("Click Privacy Policy"),
    FAQS("Click FAQs"),
    SUPPORT("Support"),
    CHAT_WITH_US("Click Chat With Us"),
    UPDATE_PROFILE("Click Update Profile");

    /**
     * Returns the constructor label unchanged, e.g. SIGN_OUT gives "Sign Out".
     */
    fun getLabel():String{
        return label
    }
}
