/*
 * Sends the app's Firebase Analytics events and keeps the user properties attached to them.
 * `initialize` must run first: it stores the context, the Firebase instance, the profile
 * repository and the network type, sets device-level user properties and resets the page history.
 * Most public `track...` methods only launch a prepared block on `GlobalScope` with
 * `Dispatchers.IO` and return at once. `trackScreenView` instead builds and logs its bundle on the
 * caller's thread. Shared mutable state (subscription fields set by `setUserProperties`,
 * `productPlatformCode` set by `setProductPlatformCode`, timing fallbacks) is stamped onto later
 * events.
 */
package com.dratetia.aqua.analytics

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import com.google.firebase.analytics.FirebaseAnalytics
import com.melvivik.vegareader.analytics.AnalyticsTracker2
import com.dratetia.auth.AccountSession
import com.dratetia.auth.config.AuthConfig
import com.dratetia.aqua.auth.model.ErrorInfo
import com.dratetia.aqua.auth.repo.UserProfileRepo
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import com.dratetia.aqua.util.AppPreferences
import com.dratetia.aqua.util.BusinessModel
import com.dratetia.aqua.util.DeviceUtils
import com.dratetia.aqua.util.ViewUtils2
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Suppress("unused")
object AnalyticsTracker {
    /**
     * Null until `initialize`; every logging path reaches it through a null check, so calls made
     * before `initialize` log nothing.
     */
    private var analytics: FirebaseAnalytics? = null
    private var context: Context? = null
    private var authRepository: UserProfileRepo? = null
    /**
     * Assigned by `initialize` and `fetchNetworkType`; reading it before either runs throws
     * `UninitializedPropertyAccessException`.
     */
    private lateinit var networkType: String
    /**
     * `timeOnTaskUuid`, `loadDt` and `userLocalLoadDt` are fallbacks that `logContentEvent` uses
     * when no `PageValues` is given.
     */
    private var timeOnTaskUuid: String = ""
    private var loadDt: String = ""
    private var userLocalLoadDt: String = ""
    /**
     * Set when the object is first created; it is the start time for unload durations when no
     * per-page load date is supplied.
     */
    private var appLoadDate: Date = Date()
    /**
     * Replaced with an empty list on every `initialize` call.
     */
    private var pageHistory: ArrayList<HashMap<String, PageValues>>? = null
    /**
     * Filled from the stored profile by `setUserProperties`; while null, the matching subscription
     * keys are left out of content bundles.
     */
    private var subscriptionId: String? = null
    private var subscriptionTierCode: String? = null
    private var splitScreenRatio: String = "100%"
    /**
     * Defaults to "ETEXT"; `setProductPlatformCode` falls back to this value on an empty string.
     */
    private var productPlatformCode: String = "ETEXT"

    /**
     * Timing snapshot of one page load; when passed to `logContentEvent`, each field overrides the
     * matching object-wide fallback.
     */
    data class PageValues(
        val loadDt: String,
        val userLocalLoadDt: String,
        val timeOnTaskId: String,
        val userLocalLoadDate: Date
    )

    /**
     * Maps a business model code to a role label; unmatched codes give null, which callers replace
     * with "student". Example: the `COURSE_AWARE` code with `programId` "Educator" goes to
     * `getCourseIdType`, which lowercases it to "educator" and returns "instructor".
     */
    private fun getPersonRoleCode(
        userRole: String?,
        programId: String?
    ): String? {
        return when {
            userRole == BusinessModel.DIRECT_TO_LEARNER.code
                    || userRole == BusinessModel.DIRECT_TO_LEARNER_RENEWAL.code -> "Learner"

            // Exact, case-sensitive string match, unlike the lowercase matching in
            // `getCourseIdType`.
            userRole == "directToConsumerSubscription" -> "Consumer"
            userRole == BusinessModel.COURSE_AWARE.code -> getCourseIdType(
                role = programId
            )

            else -> null
        }
    }

    /**
     * Safe to call again: it reassigns the context and network type, re-sends device properties
     * and clears page history, but keeps the existing Firebase instance and repository.
     */
    fun initialize(context: Context) {
        this.context = context
        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(context)
        }
        if (authRepository == null) {
            // Only runs when no repository exists yet; the cast needs an `Application` context,
            // and any other kind throws `ClassCastException` here.
            authRepository = UserProfileRepo(context as Application)
        }
        networkType = DeviceUtils.getNetworkType(context)
        setDeviceUserProperties(context)
        pageHistory = ArrayList()
    }

    /**
     * Refreshes the cached value that later bundles report as `network_type` and returns it.
     */
    fun fetchNetworkType(context: Context): String {
        networkType = DeviceUtils.getNetworkType(context)
        return networkType
    }

    /**
     * Passing null to `setUserProperty` clears that property in Firebase, so later events carry no
     * person or session id.
     */
    fun clearUserIdentifiers() {
        analytics?.also {
            it.setUserProperty("person_id", null)
            it.setUserProperty("login_session_id", null)
        }
    }

    /**
     * Fire-and-forget: the block runs later on the IO pool, so the order between separately
     * launched events is not guaranteed, and the job is not tied to any lifecycle.
     */
    fun trackPageView(pageId: String) {
        GlobalScope.launch(Dispatchers.IO, block = InitTelemetryEventCoroutine(pageId))
    }

    /**
     * The default for `productModelCode` is read when the call is made, so it reflects the most
     * recent `setProductPlatformCode`.
     */
    fun trackProductEvent(
        eventAction: String?,
        extras: Bundle?,
        eventLabel: String?,
        productModelCode: String = productPlatformCode
    ) {
        GlobalScope.launch(Dispatchers.IO, block = ScreenViewEventCoroutine(extras, eventAction, eventLabel, productModelCode))
    }

    fun trackErrorEvent(
        eventType: AnalyticsEvent,
        errorInfo: ErrorInfo
    ) {
        GlobalScope.launch(Dispatchers.IO, block = TokenRefreshEventCoroutine(eventType, errorInfo))
    }

    fun trackEvent(eventType: AnalyticsEvent, info: ErrorInfo?, toastType: Int, toastText: String? = null) {
        GlobalScope.launch(Dispatchers.IO, block = LoginAttemptEventCoroutine(eventType, toastType, info, toastText))
    }

    fun trackContentEvent(eventLabel: String, contentTitle: String) {
        GlobalScope.launch(Dispatchers.IO, block = DownloadEtextBookEventCoroutine(eventLabel, contentTitle))
    }

    fun trackInteraction(eventLabel: String) {
        GlobalScope.launch(Dispatchers.IO, block = DashboardNavigationEventCoroutine(eventLabel))
    }

    fun trackTypedEvent(eventType: AnalyticsEvent, eventLabel: String) {
        GlobalScope.launch(Dispatchers.IO, block = LoginEventCoroutine(eventType, eventLabel))
    }

    fun trackAccountSetting(eventType: AnalyticsEvent) {
        GlobalScope.launch(Dispatchers.IO, block = AccountSettingEventCoroutine(eventType))
    }

    fun trackAppResume() {
        GlobalScope.launch(Dispatchers.IO, block = UnboxingExitEventCoroutine())
    }

    fun trackLabeledAction(eventAction: String, eventLabel: String?) {
        GlobalScope.launch(Dispatchers.IO, block = UnboxingEventCoroutine(eventLabel))
    }

    fun trackActionLabel(eventLabel: String, eventValue: String?) {
        GlobalScope.launch(Dispatchers.IO, block = DownloadEtextEventCoroutine(eventLabel, eventValue))
    }

    fun trackClick(clickText: String) {
        GlobalScope.launch(Dispatchers.IO, block = BookshelfSortEventCoroutine(clickText))
    }

    fun trackNavigation(navigationText: String, modelText: String) {
        GlobalScope.launch(Dispatchers.IO, block = UnboxingNavigationEventCoroutine(navigationText, modelText))
    }

    /**
     * Runs synchronously, including the profile lookup in `putUserProfileParams`, so the caller's
     * thread does that work.
     */
    fun trackScreenView(screen_name: String, view: String, contentLMap: Bundle?) {
        // Returns early when not initialized; this also keeps the lateinit `networkType` from
        // being read too soon.
        if (analytics == null) return
        val bundle = Bundle().apply {
            // 1. Base Identifiers
            putString("screen_name", screen_name)
            // `screen_name` also fills `screen_id`, `view_title` and `page_name`, and `view` fills
            // both section keys.
            putString("screen_id", screen_name)
            putString("app_name", "eText 2.0")
            putString("network_type", networkType)

            // 2. Section/Content Data
            putString("section_id", view)
            putString("section_title", view)
            putString("view_title", screen_name)

            // 3. Map Content Properties
            contentLMap?.let { map ->
                putString("learning_resource_id", map.getString("learning_resource_id"))
                putString("chapter_title", map.getString("chapter_title"))
                putString("product_title", map.getString("chapter_title"))
                putString("product_id", map.getString("product_id"))
                putString("author_name", map.getString("author_name"))
                putString("context_id", map.getString("context_id"))
            }

            // 4. Standard Enforced Fields
            putString("page_name", screen_name)
            putString("product_platform_code", productPlatformCode)

            // 5. User & Transaction Data
            putUserProfileParams(this)
            putTransactionTimes(this)
        }

        analytics?.logEvent("screen_tracking_view", bundle)
    }

    fun trackBookSelection(book: BookShelfEntity) {
        GlobalScope.launch(Dispatchers.IO, block = TocFailureEventCoroutine(book))
    }

    fun trackAppOpen() {
        GlobalScope.launch(Dispatchers.IO, block = UserSessionEnvContextEventCoroutine())
    }

    fun trackAction(eventAction: String) {
        GlobalScope.launch(Dispatchers.IO, block = DownloadLimitEventCoroutine(eventAction))
    }

    fun trackDeviceDisconnect(
        eventLabel: String?,
        disconnectDeviceIp: String,
        disconnect: Boolean,
    ) {
        GlobalScope.launch(Dispatchers.IO, block = DisconnectDeviceEventsCoroutine(eventLabel, disconnectDeviceIp, disconnect))
    }

    fun trackSearch(titleStatus: String, searchTerm: String, eventValue: Int) {
        GlobalScope.launch(Dispatchers.IO, block = BookshelfSearchEventCoroutine(searchTerm, eventValue))
    }

    fun trackSubscriptionStatus(book: BookShelfEntity, subscriptionStatus: String, bookStatus: String) {
        GlobalScope.launch(Dispatchers.IO, block = ProductSubscriptionEventCoroutine(book, subscriptionStatus, bookStatus))
    }

    fun trackLogout(logoutStatus: String, info: ErrorInfo?) {
        GlobalScope.launch(Dispatchers.IO, block = LogoutEventCoroutine(logoutStatus, info))
    }

    fun trackBookLoad(book: BookShelfEntity) {
        GlobalScope.launch(Dispatchers.IO, block = BookNotAvailableEventCoroutine(book))
    }

    fun trackApiError(errorCode: String, error: String, apiName: ServiceName, screenName: String) {
        GlobalScope.launch(Dispatchers.IO, block = ApiResultEventCoroutine(screenName, errorCode, error, apiName))
    }

    fun trackCategorizedEvent(eventCategory: AnalyticsTracker2.EventCategory, eventInfo: HashMap<String, String>, book: BookShelfEntity) {
        GlobalScope.launch(Dispatchers.IO, block = SendTelemetryEvent(eventCategory, eventInfo, book))
    }

    fun trackBookAction(book: BookShelfEntity, actionType: String) {
        GlobalScope.launch(Dispatchers.IO, block = ExtraContentEventCoroutine(book, actionType))
    }

    fun trackSession() {
        GlobalScope.launch(Dispatchers.IO, block = BookshelfEmptyEventCoroutine())
    }

    /**
     * Resets `user_logged_in` to "false" and `person_role_code` to "student" on every call.
     * `setUserProperties` then overwrites the login flag, and `logContentEvent` overwrites the
     * role.
     */
    @SuppressLint("HardwareIds")
    fun setDeviceUserProperties(context: Context) {
        analytics?.let {
            val deviceType = if (ViewUtils2.isTablet(context)) "Tablet" else "Phone"
            // Reads the per-device `ANDROID_ID`, which is why the `HardwareIds` lint warning is
            // suppressed.
            val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

            it.setUserProperty("device_type", deviceType)
            it.setUserProperty("user_timezone_offset", ViewUtils2.getTimezoneOffset())
            it.setUserProperty("operating_system_code", "Android")
            it.setUserProperty("environmentCode", AuthConfig.Companion.getCurrentEnvironment().getCode())
            it.setUserProperty("useragent", "Version 4.2.119 Android ${Build.VERSION.RELEASE}")
            it.setUserProperty("app_id", "com.dratetia.etext2he")
            it.setUserProperty("app_version", "4.2.119")
            it.setUserProperty("device_id", androidId)
            it.setUserProperty("device_brand_name", Build.BRAND)
            it.setUserProperty("mobile_model", Build.MODEL)
            it.setUserProperty("client_id", AccountSession.Companion.getEnvironmentUrl() ?: "NA")
            it.setUserProperty("user_logged_in", "false")
            it.setUserProperty("person_role_code", "student")
        }
    }

    /**
     * The stored identity, or "NA", is the lookup key for the profile. With no profile, the user
     * id becomes null, `user_logged_in` becomes "false" and both subscription fields are reset to
     * null.
     */
    fun setUserProperties(context: Context) {
        setDeviceUserProperties(context)
        analytics?.let {
            val userFamilyName =
                AppPreferences.getUserIdentity(context)?: "NA"
            val userProfileEntity = authRepository?.getUserProfile(userFamilyName)
            val userFirstName = userProfileEntity?.identityId
            it.setUserId(userFirstName)
            it.setUserProperty("person_id_type", userProfileEntity?.idpName)
            val userLoginStatus = if (userProfileEntity != null) "true" else "false"
            subscriptionId = userProfileEntity?.subscriptionId
            subscriptionTierCode = userProfileEntity?.entitlementLevel
            it.setUserProperty("user_logged_in", userLoginStatus)
            it.setUserProperty("client_id", AccountSession.Companion.getEnvironmentUrl() ?: "NA")
            it.setUserProperty("person_id", userFamilyName)
            it.setUserProperty("login_session_id", AccountSession.Companion.getSessionId())
        }
    }

    /**
     * A null code leaves the current value; "" restores "ETEXT"; "X" sets "X".
     */
    fun setProductPlatformCode(code: String?) {
        code?.let {
            productPlatformCode = it.takeIf { s -> s.isNotEmpty() } ?: "ETEXT"
        }
    }

    /**
     * Builds either a `loadcontent` or an `unloadcontent` event for one book. When `extras` is
     * given, that same bundle is filled and logged, so the caller's object is changed.
     */
    private fun logContentEvent(bookShelfEntity: BookShelfEntity, isLoadEvent: Boolean, extras: Bundle?, pageValues: PageValues?) {
        val bundle = extras ?: Bundle()
        val userLocalDt = getTransactionLocalDt()
        val transactionDt = getTransactionDt()
        val abMessageId = UUID.randomUUID().toString()
        // An empty `courseId` becomes null so the course block below is skipped.
        val programId = if (TextUtils.isEmpty(bookShelfEntity.courseId)) null else bookShelfEntity.courseId

        analytics?.let { analytics ->
            val roleCode = getPersonRoleCode(
                userRole = bookShelfEntity.businessModelCode,
                programId = bookShelfEntity.role
            )
            // A user property, so the role also stays on every later event until it is
            // overwritten.
            analytics.setUserProperty("person_role_code", roleCode ?: "student")

            bookShelfEntity.organizationId?.let { orgId ->
                analytics.setUserProperty("organization_id", orgId)
                analytics.setUserProperty("organization_id_type", "Organization")
            }
        }

        // For entitlement sources SMS or RUMBA (any case), the product id is `bookId`; otherwise
        // it is `code`. A null result leaves the key out.
        val productId = if (bookShelfEntity.entitlementSource.equals("SMS", ignoreCase = true) ||
            bookShelfEntity.entitlementSource.equals("RUMBA", ignoreCase = true)
        ) bookShelfEntity.bookId else bookShelfEntity.code
        productId?.let { bundle.putString("product_id", it) }

        bundle.putString("product_platform_code", productPlatformCode)
        bundle.putString("product_model_name", bookShelfEntity.courseType)
        bookShelfEntity.businessModelCode?.let { bundle.putString("business_model_code", it) }

        // For PASSPORT entitlements, the reported `book_id` is `resBookId`; otherwise it is
        // `bookId`.
        val resolvedBookId = if (!bookShelfEntity.entitlementSource.isNullOrEmpty() &&
            bookShelfEntity.entitlementSource.equals("PASSPORT", ignoreCase = true)
        ) bookShelfEntity.resBookId else bookShelfEntity.bookId
        bundle.putString("book_id", resolvedBookId)

        subscriptionId?.let { bundle.putString("pearson_subscription_id", it) }
        subscriptionTierCode?.let { bundle.putString("pearson_subscription_tier_code", it) }

        if (!programId.isNullOrEmpty()) {
            bundle.putString("course_id", programId)
            bundle.putString("course_section_id", programId)
            bundle.putString("course_section_id_type", "PI")
            bundle.putString("course_section_title", bookShelfEntity.title)
            bundle.putString("course_id_type", getCourseIdType(role = bookShelfEntity.role) ?: "student")
        }

        // Per-page values win over the object-wide fallbacks, so a page can report its own load
        // times and task id.
        val resolvedLoadDt = pageValues?.loadDt ?: loadDt
        val resolvedUserLocalLoadDt = pageValues?.userLocalLoadDt ?: userLocalLoadDt
        val resolvedTimeOnTaskUuid = pageValues?.timeOnTaskId ?: timeOnTaskUuid

        bundle.putString("load_dt", resolvedLoadDt)
        bundle.putString("user_local_load_dt", resolvedUserLocalLoadDt)
        bundle.putString("time_on_task_uuid", resolvedTimeOnTaskUuid)

        bundle.putString("content_id_type", bookShelfEntity.courseType)
        bundle.putString("content_type", bookShelfEntity.courseType)
        bundle.putString("ab_message_id", abMessageId)

        bundle.putString("transaction_dt", transactionDt)
        bundle.putString("transaction_local_dt", userLocalDt)

        // Orientation and split ratio are added only once a context has been stored by
        // `initialize`.
        context?.let { ctx ->
            bundle.putString("device_orientation", ViewUtils2.getDeviceOrientation(ctx))
            bundle.putString("split_screen_ratio", splitScreenRatio)
        }

        if (isLoadEvent) {
            analytics?.logEvent("loadcontent", bundle)
        } else {
            // Unload events also carry the cause (the book's role, or "Learner") and the elapsed
            // time. Example: a load 90,500 ms ago gives 90, because `toSeconds` truncates.
            val unloadCausedBy = bookShelfEntity.role ?: "Learner"
            bundle.putString("unload_caused_by_code", unloadCausedBy)
            val loadDate = pageValues?.userLocalLoadDate ?: appLoadDate
            val durationSeconds = secondsSince(loadDate)
            bundle.putLong("duration_in_seconds", durationSeconds)
            analytics?.logEvent("unloadcontent", bundle)
        }
    }

    /**
     * Matches in any case: "ALL" gives "student,instructor"; a null or unknown role gives null.
     */
    private fun getCourseIdType(role: String?): String? {
        return when (role?.lowercase()) {
            "student" -> "student"
            "instructor", "educator" -> "instructor"
            "all" -> "student,instructor"
            else -> null
        }
    }

    /**
     * Returns a negative count when `date` is later than the current clock time.
     */
    private fun secondsSince(date: Date): Long {
        val now = Date()
        return TimeUnit.MILLISECONDS.toSeconds(now.time - date.time)
    }

    private fun getTransactionDt(): String {
        val utcCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
        return ViewUtils2.formatUtcDate(utcCal.time)
    }

    private fun getTransactionLocalDt(): String {
        val localCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
        return ViewUtils2.formatLocalDate(localCal.time)
    }

    /**
     * Both formatted strings come from one `Calendar` instant, so they describe the same moment;
     * `timestamp` is read separately as epoch milliseconds.
     */
    private fun putTransactionTimes(bundle: Bundle) {
        val localCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
        val localDt = ViewUtils2.formatLocalDate(localCal.time)
        val utcDt = ViewUtils2.formatUtcDate(localCal.time)
        val timestamp = System.currentTimeMillis().toString()
        bundle.putString("transaction_dt", utcDt)
        bundle.putString("transaction_local_dt", localDt)
        bundle.putString("timestamp", timestamp)
    }

    /**
     * `account_id` is written as null when no current profile exists.
     */
    private fun addAccountAndAppParams(bundle: Bundle) {
        val userProfile = authRepository?.getCurrentProfile()
        bundle.putString("account_id", userProfile?.identityId)
        bundle.putString("app_name", "eText 2.0")
        bundle.putString("network_type", networkType)
    }

    /**
     * `account_id` and `user_idtype` are written even when null, while `user_type` and
     * `institution` are added only when present.
     */
    private fun putUserProfileParams(bundle: Bundle) {
        val userProfile = authRepository?.getCurrentProfile()
        bundle.putString("account_id", userProfile?.identityId)
        bundle.putString("user_idtype", userProfile?.idpName)
        userProfile?.userType?.let { bundle.putString("user_type", it) }
        userProfile?.institutionName?.let { bundle.putString("institution", it) }
    }
}
