/*
 * Turns app activity into Firebase Analytics user properties and named events, with parameters
 * carried in Bundles and shared state held by one process-wide object. initialize must run first.
 * It creates the FirebaseAnalytics instance, the profile repository and the page history, and it
 * fills networkType; before that analytics is null, so events are dropped, and reading networkType
 * throws. Most public track methods only launch a coroutine on Dispatchers.IO and pass their
 * arguments on, while sendTelemetryEvent launches on Dispatchers.Default and branches on the
 * category name to build each event's bundle. Load and unload content events are paired through
 * pageHistory by content id, so an unload reports the timestamps, time-on-task id and elapsed
 * seconds of its own load. setUserProperties caches subscription values that later screen-view and
 * content bundles copy.
 */
package com.dratetia.aqua.analytics

import com.dratetia.aqua.util.formatDateTime
import com.dratetia.aqua.util.formatIsoDate
import com.dratetia.aqua.util.getOrientationMode
import com.dratetia.aqua.util.getTimezoneOffsetHours
import com.dratetia.aqua.util.isTablet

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
import com.dratetia.aqua.util.CourseTypeMapper
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * A Kotlin object, so every field below is a single copy shared by all callers and all launched
 * coroutines for the life of the process; nothing here is reset except by initialize,
 * setUserProperties and the load and unload branches.
 */
@Suppress("unused")
object AnalyticsTracker {
    /**
     * Null until initialize runs. Every logging and user-property call in this object goes through
     * a null check or a safe call on this field, so events sent earlier are dropped without an
     * error.
     */
    internal var analytics: FirebaseAnalytics? = null
    /**
     * Overwritten on every initialize call. Each branch that adds device_orientation and
     * split_screen_ratio checks it first, so while it is null those two keys are left out of the
     * bundle.
     */
    internal var context: Context? = null
    /**
     * Created once, in initialize. While it is null, putUserProfileParams and
     * addAccountAndAppParams put null account fields, and setUserProperties finds no profile and
     * reports the user as not logged in.
     */
    internal var authRepository: UserProfileRepo? = null
    /**
     * lateinit, so trackScreenView and addAccountAndAppParams throw
     * UninitializedPropertyAccessException if they read it before initialize or fetchNetworkType
     * has assigned it.
     */
    internal lateinit var networkType: String
    /**
     * Time-on-task id of the most recent load. It is empty until the first LOAD_CONTENT event, and
     * an unload with no matching pageHistory entry reports this value.
     */
    private var timeOnTaskUuid: String = ""
    /**
     * Load timestamp of the most recent LOAD_CONTENT event, from getTransactionDt; it is the
     * fallback for load_dt on an unload that has no pageHistory entry.
     */
    private var loadDt: String = ""
    /**
     * Companion of loadDt built with formatDateTime instead of formatIsoDate; it serves the same
     * fallback role for user_local_load_dt.
     */
    private var userLocalLoadDt: String = ""
    /**
     * Starts at the time the object is first touched and is reset on each load. An unload without
     * its own PageValues measures duration_in_seconds from here.
     */
    private var appLoadDate: Date = Date()
    /**
     * Open loads, one single-entry map per load, keyed by content id (which may be null). Null
     * before initialize, so loads made earlier are not recorded and their unloads fall back to the
     * shared fields above. initialize replaces the list, dropping any open loads.
     */
    private var pageHistory: ArrayList<HashMap<String?, PageValues>>? = null
    /**
     * Set only by setUserProperties from the stored profile, including back to null when no
     * profile is found. Screen-view and content bundles add it only when it is non-null.
     */
    private var subscriptionId: String? = null
    /**
     * Same life cycle as subscriptionId, holding the profile's entitlementLevel.
     */
    private var subscriptionTierCode: String? = null
    /**
     * Sent next to device_orientation, and only when context is non-null; assigned from outside
     * this object since nothing here writes it.
     */
    internal var splitScreenRatio: String = "100%"
    /**
     * Read at call time by each bundle builder and as the default productModelCode of
     * trackProductEvent, so changing it affects later events, not ones already queued with an
     * explicit code.
     */
    internal var productPlatformCode: String = "ETEXT"

    /**
     * Snapshot of one load: the two formatted load times and the time-on-task id are copied into
     * the matching unload bundle, so load and unload share time_on_task_uuid, and
     * userLocalLoadDate is the start point for the unload duration.
     */
    data class PageValues(
        val loadDt: String,
        val userLocalLoadDt: String,
        val timeOnTaskId: String,
        val userLocalLoadDate: Date
    )

    /**
     * Derives the person_role_code user property from a book's business model. Both
     * direct-to-learner codes give "Learner" and the consumer-subscription string gives
     * "Consumer". The course-aware code defers to getCourseIdType using programId, which
     * logContentEvent fills from the book's role. Example: COURSE_AWARE with programId "Educator"
     * gives "instructor". Any other model, or a role getCourseIdType does not know, gives null,
     * and the caller then sends "student".
     */
    private fun getPersonRoleCode(
        userRole: String?,
        programId: String?
    ): String? {
        return when {
            userRole == BusinessModel.DIRECT_TO_LEARNER.code
                    || userRole == BusinessModel.DIRECT_TO_LEARNER_RENEWAL.code -> "Learner"

            // Compared against a literal rather than a BusinessModel code, so a change to the enum
            // does not reach this case.
            userRole == "directToConsumerSubscription" -> "Consumer"
            userRole == BusinessModel.COURSE_AWARE.code -> getCourseIdType(
                role = programId
            )

            else -> null
        }
    }

    /**
     * Order matters. FirebaseAnalytics must exist before setDeviceUserProperties runs, because
     * that method does nothing while analytics is null. The analytics instance and the repository
     * are created only on the first call, but context, networkType, the device properties and
     * pageHistory are refreshed on every call.
     */
    fun initialize(context: Context) {
        this.context = context
        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(context)
        }
        if (authRepository == null) {
            // The cast needs an Application context; passing an Activity or other Context here
            // throws ClassCastException, but only on the first call, when the repository is still
            // null.
            authRepository = UserProfileRepo(context as Application)
        }
        networkType = CourseTypeMapper.getNetworkType(context)
        setDeviceUserProperties(context)
        // A new list on each call, so any load still waiting for its unload is forgotten and that
        // unload will use the last-load shared fields instead.
        pageHistory = ArrayList()
    }

    /**
     * Re-reads the network type, stores it for later bundles and returns it; calling this before
     * initialize also makes networkType safe to read.
     */
    fun fetchNetworkType(context: Context): String {
        networkType = CourseTypeMapper.getNetworkType(context)
        return networkType
    }

    /**
     * Setting a user property to null removes it in Firebase Analytics. Only the two identity
     * properties are cleared: the user id, user_logged_in and the cached subscription values keep
     * their last state until setUserProperties runs again.
     */
    fun clearUserIdentifiers() {
        analytics?.also {
            it.setUserProperty("person_id", null)
            it.setUserProperty("login_session_id", null)
        }
    }

    /**
     * Launched on GlobalScope, so the caller returns at once, the work is not cancelled with any
     * screen, and two calls made back to back may run in either order on the IO pool.
     */
    fun trackPageView(pageId: String) {
        GlobalScope.launch(Dispatchers.IO) { InitTelemetryEventCoroutine(pageId).send() }
    }

    /**
     * Null action and label become empty strings before being passed on. productModelCode defaults
     * to the platform code as it is at the moment of this call.
     */
    fun trackProductEvent(
        eventAction: String?,
        extras: Bundle?,
        eventLabel: String?,
        productModelCode: String = productPlatformCode
    ) {
        // The coroutine captures extras by reference, so a caller that changes the Bundle after
        // this returns may change what gets sent.
        GlobalScope.launch(Dispatchers.IO) { sendTelemetryScreenViewEvent(extras, eventAction ?: "", eventLabel ?: "", productModelCode) }
    }

    /**
     * Hands the event type and error details to sendTokenRefreshEvent on the IO dispatcher and
     * returns without waiting.
     */
    fun trackErrorEvent(
        eventType: AnalyticsEvent,
        errorInfo: ErrorInfo
    ) {
        GlobalScope.launch(Dispatchers.IO) { sendTokenRefreshEvent(eventType, errorInfo) }
    }

    /**
     * The constructor takes toastType before info, which is a different order from this method's
     * parameters; keep that in mind when adding arguments.
     */
    fun trackEvent(eventType: AnalyticsEvent, info: ErrorInfo?, toastType: Int, toastText: String? = null) {
        GlobalScope.launch(Dispatchers.IO) { LoginAttemptEventCoroutine(eventType, toastType, info, toastText).send() }
    }

    /**
     * Each of the following wrappers has the same shape: launch on Dispatchers.IO, forward the
     * arguments to one sender, and return without waiting or reporting failure.
     */
    fun trackContentEvent(eventLabel: String, contentTitle: String) {
        GlobalScope.launch(Dispatchers.IO) { sendTelemetryDownloadLimitEvent(eventLabel, contentTitle) }
    }

    fun trackInteraction(eventLabel: String) {
        GlobalScope.launch(Dispatchers.IO) { sendTelemetryDashboardNavigationEvent(eventLabel) }
    }

    fun trackTypedEvent(eventType: AnalyticsEvent, eventLabel: String) {
        GlobalScope.launch(Dispatchers.IO) { sendTelemetryLoginEvent(eventType, eventLabel) }
    }

    fun trackAccountSetting(eventType: AnalyticsEvent) {
        GlobalScope.launch(Dispatchers.IO) { sendTelemetryAccountSettingEvent(eventType) }
    }

    fun trackAppResume() {
        GlobalScope.launch(Dispatchers.IO) { sendTelemetryUnBoxingExitEvent() }
    }

    /**
     * A null label becomes an empty string before it reaches sendTelemetryDownloadEtextBook.
     */
    fun trackLabeledAction(eventAction: String, eventLabel: String?) {
        GlobalScope.launch(Dispatchers.IO) { sendTelemetryDownloadEtextBook(eventAction, eventLabel ?: "") }
    }

    fun trackActionLabel(eventLabel: String, eventValue: String?) {
        GlobalScope.launch(Dispatchers.IO) { sendTelemetryUnBoxingEvent(eventLabel) }
    }

    fun trackClick(clickText: String) {
        GlobalScope.launch(Dispatchers.IO) { sendTelemetryBookshelfSortEvent(clickText) }
    }

    fun trackNavigation(navigationText: String, modelText: String) {
        GlobalScope.launch(Dispatchers.IO) { sendTelemetryUnBoxingNavigationEvent(navigationText, modelText) }
    }

    /**
     * Unlike the other track methods this one runs synchronously on the caller's thread, including
     * the profile read in putUserProfileParams, and it reads networkType directly, so it throws if
     * called before initialize. The finished bundle is logged as screen_tracking_view.
     */
    fun trackScreenView(screen_name: String, view: String, contentLMap: Bundle?) {
        val bundle = Bundle().apply {
            // 1. Base Identifiers
            putString("screen_name", screen_name)
            // screen_name is repeated under screen_id, view_title and page_name, and view under
            // section_id and section_title, so one call fills several keys.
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
                // Bundle.getString returns null for keys absent from contentLMap, so missing
                // entries are stored as null values rather than being left out; a null contentLMap
                // leaves all six keys out.
                putString("chapter_title", map.getString("chapter_title"))
                putString("product_title", map.getString("chapter_title"))
                putString("product_id", map.getString("product_id"))
                putString("author_name", map.getString("author_name"))
                putString("context_id", map.getString("context_id"))
            }

            // 4. Standard Enforced Fields
            putString("page_name", screen_name)
            // The platform code in effect at the time of the call, after any
            // setProductPlatformCode change.
            putString("product_platform_code", productPlatformCode)

            // 5. User & Transaction Data
            putUserProfileParams(this)
            // Adds transaction_dt, transaction_local_dt and timestamp; the keys do not overlap
            // with those put earlier, so nothing above is overwritten.
            putTransactionTimes(this)
        }

        // Skipped without error when analytics is still null.
        analytics?.logEvent("screen_tracking_view", bundle)
    }

    fun trackBookSelection(book: BookShelfEntity) {
        GlobalScope.launch(Dispatchers.IO) { sendTOCFailureEvent(book) }
    }

    fun trackAppOpen() {
        GlobalScope.launch(Dispatchers.IO) { sendTelemetryUserSessionEnvContextEvent() }
    }

    fun trackAction(eventAction: String) {
        GlobalScope.launch(Dispatchers.IO) { sendTelemetryDownloadEtext(eventAction) }
    }

    /**
     * A null label becomes an empty string; the IP text and the disconnect flag are passed on
     * unchanged.
     */
    fun trackDeviceDisconnect(
        eventLabel: String?,
        disconnectDeviceIp: String,
        disconnect: Boolean,
    ) {
        GlobalScope.launch(Dispatchers.IO) { sendTelemetryDisconnectDeviceEvents(eventLabel ?: "", disconnectDeviceIp, disconnect) }
    }

    /**
     * Only searchTerm and eventValue reach sendTelemetryBookshelfSearchEvent.
     */
    fun trackSearch(titleStatus: String, searchTerm: String, eventValue: Int) {
        GlobalScope.launch(Dispatchers.IO) { sendTelemetryBookshelfSearchEvent(searchTerm, eventValue) }
    }

    fun trackSubscriptionStatus(book: BookShelfEntity, subscriptionStatus: String, bookStatus: String) {
        GlobalScope.launch(Dispatchers.IO) { ProductSubscriptionEventCoroutine(book, subscriptionStatus, bookStatus).send() }
    }

    fun trackLogout(logoutStatus: String, info: ErrorInfo?) {
        GlobalScope.launch(Dispatchers.IO) { LogoutEventCoroutine(logoutStatus, info).send() }
    }

    fun trackBookLoad(book: BookShelfEntity) {
        GlobalScope.launch(Dispatchers.IO) { BookNotAvailableEventCoroutine(book).send() }
    }

    fun trackApiError(errorCode: String, error: String, apiName: ServiceName, screenName: String) {
        GlobalScope.launch(Dispatchers.IO) { ApiResultEventCoroutine(screenName, errorCode, error, apiName).send() }
    }

    /**
     * No launch here because sendTelemetryEvent starts its own coroutine on Dispatchers.Default,
     * so this call also returns at once.
     */
    fun trackCategorizedEvent(eventCategory: AnalyticsTracker2.EventCategory, eventInfo: HashMap<String, String>, book: BookShelfEntity) {
        sendTelemetryEvent(eventCategory, eventInfo, book)
    }

    fun trackBookAction(book: BookShelfEntity, actionType: String) {
        GlobalScope.launch(Dispatchers.IO) { ExtraContentEventCoroutine(book, actionType).send() }
    }

    fun trackSession() {
        GlobalScope.launch(Dispatchers.IO) { BookshelfEmptyEventCoroutine().send() }
    }

    /**
     * ANDROID_ID is a hardware-style identifier, which is what the lint suppression covers. This
     * method writes the device-level user properties and also resets user_logged_in to "false" and
     * person_role_code to "student" on each call; setUserProperties and logContentEvent overwrite
     * those two afterwards.
     */
    @SuppressLint("HardwareIds")
    fun setDeviceUserProperties(context: Context) {
        analytics?.let {
            // isTablet decides the label; only the two values "Tablet" and "Phone" are ever sent.
            val deviceType = if (isTablet(context)) "Tablet" else "Phone"
            val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

            it.setUserProperty("device_type", deviceType)
            // Offset of the device's zone, as text produced by getTimezoneOffsetHours.
            it.setUserProperty("user_timezone_offset", getTimezoneOffsetHours())
            it.setUserProperty("operating_system_code", "Android")
            it.setUserProperty("environmentCode", AuthConfig.currentEnvironment.value)
            // useragent and app_version each carry the version as a separate literal, so changing
            // one without the other makes the two properties disagree.
            it.setUserProperty("useragent", "Version 4.2.119 Android ${Build.VERSION.RELEASE}")
            it.setUserProperty("app_id", "com.dratetia.etext2he")
            it.setUserProperty("app_version", "4.2.119")
            it.setUserProperty("device_id", androidId)
            it.setUserProperty("device_brand_name", Build.BRAND)
            it.setUserProperty("mobile_model", Build.MODEL)
            // Falls back to "NA" when no environment URL is available.
            it.setUserProperty("client_id", AccountSession.getEnvironmentUrl() ?: "NA")
            it.setUserProperty("user_logged_in", "false")
            // Reset here on every call; a role set by logContentEvent is lost until the next
            // content event sets it again.
            it.setUserProperty("person_role_code", "student")
        }
    }

    /**
     * Calls setDeviceUserProperties first, so that method's user_logged_in default is immediately
     * replaced. If analytics is null, nothing else runs, and the cached subscription values are
     * not refreshed either. The profile lookup runs on the caller's thread.
     */
    fun setUserProperties(context: Context) {
        setDeviceUserProperties(context)
        analytics?.let {
            val userFamilyName =
                AppPreferences.getUserIdentity(context)?: "NA"
            val userProfileEntity = authRepository?.getUserProfile(userFamilyName)
            val userFirstName = userProfileEntity?.identityId
            // setUserId receives the profile's identityId; with no profile this is null, which
            // clears any user id set before.
            it.setUserId(userFirstName)
            it.setUserProperty("person_id_type", userProfileEntity?.idpName)
            // Logged-in status is "true" exactly when a profile was found for the stored identity.
            val userLoginStatus = if (userProfileEntity != null) "true" else "false"
            // Both cached values are overwritten every time, so with no profile they return to
            // null and later bundles stop carrying the subscription keys.
            subscriptionId = userProfileEntity?.subscriptionId
            subscriptionTierCode = userProfileEntity?.entitlementLevel
            it.setUserProperty("user_logged_in", userLoginStatus)
            it.setUserProperty("client_id", AccountSession.getEnvironmentUrl() ?: "NA")
            it.setUserProperty("person_id", userFamilyName)
            it.setUserProperty("login_session_id", AccountSession.getSessionId())
        }
    }

    /**
     * Null leaves the current code as it is, an empty string restores "ETEXT", and any other text
     * is stored as given. Example: "" gives "ETEXT", "MYCODE" gives "MYCODE", null keeps what was
     * set before.
     */
    fun setProductPlatformCode(code: String?) {
        code?.let {
            productPlatformCode = it.takeIf { s -> s.isNotEmpty() } ?: "ETEXT"
        }
    }

    /**
     * Runs on Dispatchers.Default and compares category names, not enum values, in a chain where
     * the first match wins and an unlisted category does nothing. The shared bundle with profile
     * and transaction times is built for every category, but only the SCREEN_VIEW and TOC_BOOKMARK
     * branches send it; the others build their own mBundle without profile fields. Any Exception
     * thrown in a branch is caught below, so one bad event never reaches the caller.
     */
    fun sendTelemetryEvent(category: AnalyticsTracker2.EventCategory, params: HashMap<String, String>, bookShelfEntity: BookShelfEntity) {
        GlobalScope.launch(Dispatchers.Default) {
            try {
                val bundle = Bundle()
                // Reads the current profile on this background thread; fields are null when no
                // profile or repository exists.
                AnalyticsTracker.putUserProfileParams(bundle)
                AnalyticsTracker.putTransactionTimes(bundle)
                // Screen views read the page name from the key "PageName", with a capital letter
                // and no underscore, unlike every other key read from params here.
                if (category.name == AnalyticsTracker2.EventCategory.SCREEN_VIEW.name) {
                    val pageName = params["PageName"]
                    val pageId = params["page_id"]
                    val contentId = params["content_id"]
                    val chapterId = params["chapter_id"]
                    bundle.putString("product_id", bookShelfEntity.code)
                    bundle.putString("product_platform_code", AnalyticsTracker.productPlatformCode)
                    if (bookShelfEntity.courseType != null) {
                        bundle.putString("product_model_name", bookShelfEntity.courseType)
                    }
                    // business_model_code is always present on screen views, with "NA" when the
                    // book has none.
                    if (bookShelfEntity.businessModelCode != null) {
                        bundle.putString("business_model_code", bookShelfEntity.businessModelCode)
                    } else {
                        bundle.putString("business_model_code", "NA")
                    }
                    bundle.putString("book_id", bookShelfEntity.bookId)
                    if (contentId != null) {
                        bundle.putString("content_id", contentId)
                    }
                    // The course id is sent twice, as course_id and as course_section_id, and both
                    // are left out when the book has none.
                    if (bookShelfEntity.courseId != null) {
                        bundle.putString("course_id", bookShelfEntity.courseId)
                        bundle.putString("course_section_id", bookShelfEntity.courseId)
                    }
                    if (AnalyticsTracker.subscriptionId != null) {
                        bundle.putString("pearson_subscription_id", AnalyticsTracker.subscriptionId)
                    }
                    if (AnalyticsTracker.subscriptionTierCode != null) {
                        bundle.putString("pearson_subscription_tier_code", AnalyticsTracker.subscriptionTierCode)
                    }
                    // Skips null, empty, and the text "null" in any letter case. Example: "NULL"
                    // and "" are dropped, "ch3" is sent.
                    if (chapterId != null && !chapterId.isEmpty() && !chapterId.equals("null", ignoreCase = true)) {
                        bundle.putString("chapter_id", chapterId)
                    }
                    // Adds screen_name, page_name and page_id where given and logs the bundle as
                    // screenview.
                    AnalyticsTracker.logScreenView(pageName, bundle, pageId)
                } else if (category.name == AnalyticsTracker2.EventCategory.LOAD_CONTENT.name) {
                    val pageId = params["page_id"]
                    val contentId = params["content_id"]
                    val contentTitle = params["content_title"]
                    val mBundle = Bundle()
                    mBundle.putString("page_id", pageId)
                    mBundle.putString("content_id", contentId)
                    mBundle.putString("content_title", contentTitle)
                    // The shared fields are written first and then copied into PageValues, so they
                    // always hold the most recent load and act as the fallback for unloads that
                    // find no entry.
                    AnalyticsTracker.loadDt = getTransactionDt()
                    AnalyticsTracker.userLocalLoadDt = getTransactionLocalDt()
                    AnalyticsTracker.timeOnTaskUuid = UUID.randomUUID().toString()
                    AnalyticsTracker.appLoadDate = Date()
                    // One map per load, not one shared map, so two loads of the same content id
                    // are both kept and a later unload matches the oldest one first.
                    val entry = HashMap<String?, PageValues>()
                    val pageValues = PageValues(AnalyticsTracker.loadDt, AnalyticsTracker.userLocalLoadDt, AnalyticsTracker.timeOnTaskUuid, AnalyticsTracker.appLoadDate)
                    entry[contentId] = pageValues
                    AnalyticsTracker.pageHistory?.add(entry)
                    // The load event uses the freshly built pageValues, so its load_dt and
                    // time_on_task_uuid equal the values its unload will report.
                    AnalyticsTracker.logContentEvent(bookShelfEntity, true, mBundle, pageValues)
                } else if (category.name == AnalyticsTracker2.EventCategory.UN_LOAD_CONTENT.name) {
                    val pageId = params["page_id"]
                    val contentId = params["content_id"]
                    val contentTitle = params["content_title"]
                    val mBundle = Bundle()
                    mBundle.putString("page_id", pageId)
                    mBundle.putString("content_id", contentId)
                    mBundle.putString("content_title", contentTitle)
                    // find returns the first, oldest map holding this content id, and removing it
                    // lets the next unload of the same id match the next load. Example: load A,
                    // load B, unload A reports A's own times; if A had no entry, the shared fields
                    // would give B's.
                    val foundMap = AnalyticsTracker.pageHistory?.find { it.containsKey(contentId) }
                    var pageValues: PageValues? = null
                    if (foundMap != null) {
                        pageValues = foundMap[contentId]
                        AnalyticsTracker.pageHistory?.remove(foundMap)
                    }
                    // pageValues stays null when no entry matched, and logContentEvent then uses
                    // the shared last-load fields and appLoadDate.
                    AnalyticsTracker.logContentEvent(bookShelfEntity, false, mBundle, pageValues)
                } else if (category.name == AnalyticsTracker2.EventCategory.DRAWER.name) {
                    val mBundle = Bundle()
                    // Calendar.time returns a Date, which is an instant with no zone attached, so
                    // the GMT calendar does not by itself set the zone that formatDateTime prints
                    // in.
                    val date = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                    val dt = formatDateTime(date)
                    // Epoch milliseconds as text, read separately from the date above, so the two
                    // values can differ by a few milliseconds.
                    val timeStamp = System.currentTimeMillis().toString()
                    mBundle.putString("transaction_local_dt", dt)
                    mBundle.putString("timestamp", timeStamp)
                    mBundle.putString("event_category", "Drawer")
                    mBundle.putString("event_action", params["event_action"])
                    mBundle.putString("event_label", params["event_label"])
                    mBundle.putString("book_id", bookShelfEntity.bookId)
                    mBundle.putString("chapter_id", params["chapter_id"])
                    mBundle.putString("course_section_id", bookShelfEntity.courseId)
                    mBundle.putString("content_id", params["content_id"])
                    mBundle.putString("page_id", params["page_id"])
                    // The same context check recurs in every branch: without a context neither
                    // device_orientation nor split_screen_ratio is sent.
                    if (AnalyticsTracker.context != null) {
                        mBundle.putString("device_orientation", AnalyticsTracker.context!!.getOrientationMode())
                        mBundle.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
                    }
                    if (AnalyticsTracker.analytics != null) AnalyticsTracker.analytics?.logEvent("drawerevent", mBundle)
                } else if (category.name == AnalyticsTracker2.EventCategory.ANNOTATION.name || category.name == AnalyticsTracker2.EventCategory.CONTENT_SELECTOR.name) {
                    val mBundle = Bundle()
                    val date = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                    val dt = formatDateTime(date)
                    val timeStamp = System.currentTimeMillis().toString()
                    mBundle.putString("transaction_local_dt", dt)
                    mBundle.putString("timestamp", timeStamp)
                    mBundle.putString("event_category", "Content Selector")
                    mBundle.putString("event_action", params["event_action"])
                    mBundle.putString("event_label", params["event_label"])
                    mBundle.putString("event_value", params["event_value"])
                    mBundle.putString("color_name", params["color_name"])
                    mBundle.putString("highlight_text", params["highlight_text"])
                    mBundle.putString("annotation_id", params["annotation_id"])
                    mBundle.putString("deck_name", "")
                    mBundle.putString("book_id", bookShelfEntity.bookId)
                    mBundle.putString("chapter_id", params["chapter_id"])
                    mBundle.putString("course_section_id", bookShelfEntity.courseId)
                    mBundle.putString("content_id", params["content_id"])
                    mBundle.putString("page_id", params["page_id"])
                    if (AnalyticsTracker.analytics != null) AnalyticsTracker.analytics?.logEvent("contentselectorevent", mBundle)
                } else if (category.name == AnalyticsTracker2.EventCategory.SCRUBBER.name) {
                    val mBundle = Bundle()
                    val date = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                    val dt = formatDateTime(date)
                    val timeStamp = System.currentTimeMillis().toString()
                    mBundle.putString("transaction_local_dt", dt)
                    mBundle.putString("timestamp", timeStamp)
                    mBundle.putString("event_category", "Scrubber")
                    // For scrubber events the action is read from the action_type param, not
                    // event_action.
                    mBundle.putString("event_action", params["action_type"])
                    mBundle.putString("destination", params["destination"])
                    mBundle.putString("book_id", bookShelfEntity.bookId)
                    mBundle.putString("chapter_id", params["chapter_id"])
                    mBundle.putString("course_section_id", bookShelfEntity.courseId)
                    mBundle.putString("content_id", params["content_id"])
                    mBundle.putString("page_id", params["page_id"])
                    if (AnalyticsTracker.context != null) {
                        mBundle.putString("device_orientation", AnalyticsTracker.context!!.getOrientationMode())
                        mBundle.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
                    }
                    if (AnalyticsTracker.analytics != null) AnalyticsTracker.analytics?.logEvent("scrubber", mBundle)
                } else if (category.name == AnalyticsTracker2.EventCategory.TOC_BOOKMARK.name) {
                    val mBundle = bundle
                    mBundle.putString("event_category", "TOC-Bookmarks")
                    mBundle.putString("event_action", params["event_action"])
                    mBundle.putString("event_label", params["event_label"])
                    mBundle.putString("book_id", bookShelfEntity.bookId)
                    mBundle.putString("chapter_id", params["chapter_id"])
                    mBundle.putString("course_section_id", bookShelfEntity.courseId)
                    mBundle.putString("content_id", params["content_id"])
                    mBundle.putString("page_id", params["page_id"])
                    if (AnalyticsTracker.context != null) {
                        mBundle.putString("device_orientation", AnalyticsTracker.context!!.getOrientationMode())
                        mBundle.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
                    }
                    if (AnalyticsTracker.analytics != null) AnalyticsTracker.analytics?.logEvent("tocbookmarks", mBundle)
                } else if (category.name == AnalyticsTracker2.EventCategory.TOC_CONTENT.name) {
                    val mBundle = Bundle()
                    val date = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                    val dt = formatDateTime(date)
                    val timeStamp = System.currentTimeMillis().toString()
                    mBundle.putString("transaction_local_dt", dt)
                    mBundle.putString("timestamp", timeStamp)
                    mBundle.putString("event_category", "TOC-Contents")
                    mBundle.putString("event_label", params["event_label"])
                    if (AnalyticsTracker.context != null) {
                        mBundle.putString("device_orientation", AnalyticsTracker.context!!.getOrientationMode())
                        mBundle.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
                    }
                    if (AnalyticsTracker.analytics != null) AnalyticsTracker.analytics?.logEvent("toccontentsnavigation", mBundle)
                } else if (category.name == AnalyticsTracker2.EventCategory.TOC_HISTORY.name) {
                    val mBundle = Bundle()
                    val date = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                    val dt = formatDateTime(date)
                    val timeStamp = System.currentTimeMillis().toString()
                    mBundle.putString("transaction_local_dt", dt)
                    mBundle.putString("timestamp", timeStamp)
                    // The literal has a non-breaking space (U+00A0) between "Recent" and
                    // "Locations", so a caller passing an ordinary space, or no action_type at
                    // all, takes the navigation branch instead of the clear-all branch.
                    if (params["action_type"] != "Clear All Recent\u00A0Locations") {
                        mBundle.putString("event_category", "TOC-History")
                        mBundle.putString("destination", "destination")
                        mBundle.putString("book_id", bookShelfEntity.bookId)
                        mBundle.putString("chapter_id", params["chapter_id"])
                        mBundle.putString("course_section_id", bookShelfEntity.courseId)
                        mBundle.putString("content_id", params["content_id"])
                        mBundle.putString("page_id", params["page_id"])
                        if (AnalyticsTracker.context != null) {
                            mBundle.putString("device_orientation", AnalyticsTracker.context!!.getOrientationMode())
                            mBundle.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
                        }
                        if (AnalyticsTracker.analytics != null) AnalyticsTracker.analytics?.logEvent("tochistorynavigation", mBundle)
                    } else {
                        mBundle.putString("event_category", "History")
                        mBundle.putString("event_label", params["event_label"])
                        if (AnalyticsTracker.context != null) {
                            mBundle.putString("device_orientation", AnalyticsTracker.context!!.getOrientationMode())
                            mBundle.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
                        }
                        // The clear-all path sends only category, label and device fields under
                        // clearallrecentlocations.
                        if (AnalyticsTracker.analytics != null) AnalyticsTracker.analytics?.logEvent("clearallrecentlocations", mBundle)
                    }
                } else if (category.name == AnalyticsTracker2.EventCategory.DISPLAY_PREFERENCES.name) {
                    // The book, chapter, content and page keys are put before the switch on
                    // action_type; when the action matches no case, nothing is logged and the
                    // bundle is discarded.
                    val mBundle = Bundle()
                    val date = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                    val dt = formatDateTime(date)
                    val timeStamp = System.currentTimeMillis().toString()
                    mBundle.putString("transaction_local_dt", dt)
                    mBundle.putString("timestamp", timeStamp)
                    mBundle.putString("event_category", "Display Preferences")
                    mBundle.putString("book_id", bookShelfEntity.bookId)
                    mBundle.putString("chapter_id", params["chapter_id"])
                    mBundle.putString("course_section_id", bookShelfEntity.courseId)
                    mBundle.putString("content_id", params["content_id"])
                    mBundle.putString("page_id", params["page_id"])
                    when (params["action_type"]) {
                        "Change Font Size" -> {
                            mBundle.putString("event_label", params["event_label"])
                            mBundle.putString("font_size", params["font_size"])
                            mBundle.putString("font_name", "font_name")
                            mBundle.putString("character_case", "character_case")
                            mBundle.putString("line_space", "line_space")
                            if (AnalyticsTracker.context != null) {
                                mBundle.putString("device_orientation", AnalyticsTracker.context!!.getOrientationMode())
                                mBundle.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
                            }
                            if (AnalyticsTracker.analytics != null) AnalyticsTracker.analytics?.logEvent("displaypreference_changefontsize", mBundle)
                        }
                        "Change Font Style" -> {
                            mBundle.putString("event_label", params["event_label"])
                            mBundle.putString("font_size", params["font_size"])
                            mBundle.putString("font_name", params["font_name"])
                            if (AnalyticsTracker.context != null) {
                                mBundle.putString("device_orientation", AnalyticsTracker.context!!.getOrientationMode())
                                mBundle.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
                            }
                            if (AnalyticsTracker.analytics != null) AnalyticsTracker.analytics?.logEvent("displaypreference_changefontstyle", mBundle)
                        }
                        "Change Color Mode" -> {
                            mBundle.putString("color_mode", "color_mode")
                            mBundle.putString("color_title", "color_title")
                            if (AnalyticsTracker.context != null) {
                                mBundle.putString("device_orientation", AnalyticsTracker.context!!.getOrientationMode())
                                mBundle.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
                            }
                            if (AnalyticsTracker.analytics != null) AnalyticsTracker.analytics?.logEvent("displaypreference_changecolormode", mBundle)
                        }
                        "Change Character Case" -> {
                            mBundle.putString("event_label", params["event_label"])
                            mBundle.putString("character_case", params["character_case"])
                            if (AnalyticsTracker.context != null) {
                                mBundle.putString("device_orientation", AnalyticsTracker.context!!.getOrientationMode())
                                mBundle.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
                            }
                            if (AnalyticsTracker.analytics != null) AnalyticsTracker.analytics?.logEvent("displaypreference_changecharactercase", mBundle)
                        }
                        "Change Line Spacing" -> {
                            mBundle.putString("event_label", params["event_label"])
                            mBundle.putString("line_space", params["line_space"])
                            if (AnalyticsTracker.context != null) {
                                mBundle.putString("device_orientation", AnalyticsTracker.context!!.getOrientationMode())
                                mBundle.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
                            }
                            if (AnalyticsTracker.analytics != null) AnalyticsTracker.analytics?.logEvent("displaypreference_changelinespace", mBundle)
                        }
                        "Open" -> {
                            mBundle.putString("event_label", params["event_label"])
                            mBundle.putString("event_action", params["action_type"])
                            if (AnalyticsTracker.context != null) {
                                mBundle.putString("device_orientation", AnalyticsTracker.context!!.getOrientationMode())
                                mBundle.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
                            }
                            if (AnalyticsTracker.analytics != null) AnalyticsTracker.analytics?.logEvent("displaypreference_open", mBundle)
                        }
                        "Close" -> {
                            mBundle.putString("event_label", params["event_label"])
                            mBundle.putString("event_action", params["action_type"])
                            if (AnalyticsTracker.context != null) {
                                mBundle.putString("device_orientation", AnalyticsTracker.context!!.getOrientationMode())
                                mBundle.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
                            }
                            if (AnalyticsTracker.analytics != null) AnalyticsTracker.analytics?.logEvent("displaypreference_close", mBundle)
                        }
                    }
                } else if (category.name == AnalyticsTracker2.EventCategory.NOTEBOOK.name) {
                    val mBundle = Bundle()
                    val date = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                    val dt = formatDateTime(date)
                    val timeStamp = System.currentTimeMillis().toString()
                    mBundle.putString("transaction_local_dt", dt)
                    mBundle.putString("timestamp", timeStamp)
                    mBundle.putString("event_category", "Notebook")
                    when (params["event_name"]) {
                        "deletenotefrompopup" -> {
                            mBundle.putString("event_label", params["event_label"])
                            mBundle.putString("note_type", params["note_type"])
                            mBundle.putString("note_id", params["note_id"])
                            mBundle.putString("highlight_text", params["highlight_text"])
                            mBundle.putString("annotation_id", params["annotation_id"])
                            mBundle.putString("book_id", bookShelfEntity.bookId)
                            mBundle.putString("chapter_id", params["chapter_id"])
                            mBundle.putString("content_id", params["content_id"])
                            mBundle.putString("page_id", params["page_id"])
                            mBundle.putString("course_section_id", bookShelfEntity.courseId)
                            if (AnalyticsTracker.context != null) {
                                mBundle.putString("device_orientation", AnalyticsTracker.context!!.getOrientationMode())
                                mBundle.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
                            }
                            if (AnalyticsTracker.analytics != null) AnalyticsTracker.analytics?.logEvent("deletenotefrompopup", mBundle)
                        }
                        "downloadnotes" -> {
                            mBundle.putString("event_label", params["event_label"])
                            mBundle.putString("event_value", params["event_value"])
                            mBundle.putString("note_type", params["note_type"])
                            mBundle.putString("list_index", params[""])
                            mBundle.putString("file_name", params["file_name"])
                            mBundle.putString("book_id", bookShelfEntity.bookId)
                            mBundle.putString("chapter_id", params["chapter_id"])
                            mBundle.putString("content_id", params["content_id"])
                            mBundle.putString("page_id", params["page_id"])
                            mBundle.putString("course_section_id", bookShelfEntity.courseId)
                            if (AnalyticsTracker.context != null) {
                                mBundle.putString("device_orientation", AnalyticsTracker.context!!.getOrientationMode())
                                mBundle.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
                            }
                            if (AnalyticsTracker.analytics != null) AnalyticsTracker.analytics?.logEvent("downloadnotes", mBundle)
                        }
                        "editnotefromselections" -> {
                            mBundle.putString("event_label", params["event_label"])
                            mBundle.putString("event_value", params["event_value"])
                            mBundle.putString("note_type", params["note_type"])
                            mBundle.putString("selection_type", params["selection_type"])
                            mBundle.putString("update_type", params["update_type"])
                            mBundle.putString("annotation_id", params["annotation_id"])
                            mBundle.putString("book_id", bookShelfEntity.bookId)
                            mBundle.putString("chapter_id", params["chapter_id"])
                            mBundle.putString("content_id", params["content_id"])
                            mBundle.putString("page_id", params["page_id"])
                            mBundle.putString("course_section_id", bookShelfEntity.courseId)
                            if (AnalyticsTracker.context != null) {
                                mBundle.putString("device_orientation", AnalyticsTracker.context!!.getOrientationMode())
                                mBundle.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
                            }
                            if (AnalyticsTracker.analytics != null) AnalyticsTracker.analytics?.logEvent("editnotefromselections", mBundle)
                        }
                        "exportsfromselections" -> {
                            mBundle.putString("event_label", params["event_label"])
                            mBundle.putString("event_value", params["event_value"])
                            mBundle.putString("note_type", params["note_type"])
                            mBundle.putString("book_id", bookShelfEntity.bookId)
                            mBundle.putString("chapter_id", params["chapter_id"])
                            mBundle.putString("content_id", params["content_id"])
                            mBundle.putString("page_id", params["page_id"])
                            mBundle.putString("course_section_id", bookShelfEntity.courseId)
                            if (AnalyticsTracker.context != null) {
                                mBundle.putString("device_orientation", AnalyticsTracker.context!!.getOrientationMode())
                                mBundle.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
                            }
                            if (AnalyticsTracker.analytics != null) AnalyticsTracker.analytics?.logEvent("exportsfromselections", mBundle)
                        }
                        "launchnotebook" -> {
                            mBundle.putString("event_action", params["launch_method"])
                            mBundle.putString("launch_method", params["launch_method"])
                            if (AnalyticsTracker.context != null) {
                                mBundle.putString("device_orientation", AnalyticsTracker.context!!.getOrientationMode())
                                mBundle.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
                            }
                            if (AnalyticsTracker.analytics != null) AnalyticsTracker.analytics?.logEvent("launchnotebook", mBundle)
                        }
                        "notebookevent" -> {
                            mBundle.putString("event_action", params["event_action"])
                            mBundle.putString("event_label", params["event_label"])
                            mBundle.putString("book_id", bookShelfEntity.bookId)
                            mBundle.putString("chapter_id", params["chapter_id"])
                            mBundle.putString("content_id", params["content_id"])
                            mBundle.putString("page_id", params["page_id"])
                            mBundle.putString("course_section_id", bookShelfEntity.courseId)
                            if (AnalyticsTracker.context != null) {
                                mBundle.putString("device_orientation", AnalyticsTracker.context!!.getOrientationMode())
                                mBundle.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
                            }
                            if (AnalyticsTracker.analytics != null) AnalyticsTracker.analytics?.logEvent("notebookevent", mBundle)
                        }
                        "notebooktagevent" -> {
                            mBundle.putString("event_action", params["event_action"])
                            mBundle.putString("note_type", params["note_type"])
                            mBundle.putString("highlight_text", params["highlight_text"])
                            mBundle.putString("tag_name", params["tag_name"])
                            mBundle.putString("annotation_id", params["annotation_id"])
                            mBundle.putString("book_id", bookShelfEntity.bookId)
                            mBundle.putString("chapter_id", params["chapter_id"])
                            mBundle.putString("content_id", params["content_id"])
                            mBundle.putString("page_id", params["page_id"])
                            mBundle.putString("course_section_id", bookShelfEntity.courseId)
                            if (AnalyticsTracker.context != null) {
                                mBundle.putString("device_orientation", AnalyticsTracker.context!!.getOrientationMode())
                                mBundle.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
                            }
                            if (AnalyticsTracker.analytics != null) AnalyticsTracker.analytics?.logEvent("notebooktagevent", mBundle)
                        }
                        "opennotefromreview" -> {
                            mBundle.putString("event_label", params["event_label"])
                            mBundle.putString("note_type", params["note_type"])
                            mBundle.putString("note_id", params["note_id"])
                            mBundle.putString("highlight_text", params["highlight_text"])
                            mBundle.putString("annotation_id", params["annotation_id"])
                            mBundle.putString("book_id", bookShelfEntity.bookId)
                            mBundle.putString("chapter_id", params["chapter_id"])
                            mBundle.putString("content_id", params["content_id"])
                            mBundle.putString("page_id", params["page_id"])
                            mBundle.putString("course_section_id", bookShelfEntity.courseId)
                            if (AnalyticsTracker.context != null) {
                                mBundle.putString("device_orientation", AnalyticsTracker.context!!.getOrientationMode())
                                mBundle.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
                            }
                            if (AnalyticsTracker.analytics != null) AnalyticsTracker.analytics?.logEvent("opennotefromreview", mBundle)
                        }
                        "updatecolorfilter" -> {
                            mBundle.putString("event_label", params["event_label"])
                            mBundle.putString("event_value", params["event_value"])
                            mBundle.putString("color_name", params["color_name"])
                            mBundle.putString("annotation_id", params["annotation_id"])
                            mBundle.putString("book_id", bookShelfEntity.bookId)
                            mBundle.putString("chapter_id", params["chapter_id"])
                            mBundle.putString("content_id", params["content_id"])
                            mBundle.putString("page_id", params["page_id"])
                            mBundle.putString("course_section_id", bookShelfEntity.courseId)
                            if (AnalyticsTracker.context != null) {
                                mBundle.putString("device_orientation", AnalyticsTracker.context!!.getOrientationMode())
                                mBundle.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
                            }
                            if (AnalyticsTracker.analytics != null) AnalyticsTracker.analytics?.logEvent("updatecolorfilter", mBundle)
                        }
                        "updatechapterfilter" -> {
                            mBundle.putString("event_label", params["event_label"])
                            mBundle.putString("event_value", params["event_value"])
                            mBundle.putString("annotation_id", params["annotation_id"])
                            mBundle.putString("event_value", params["event_value"])
                            mBundle.putString("book_id", bookShelfEntity.bookId)
                            mBundle.putString("chapter_id", params["chapter_id"])
                            mBundle.putString("content_id", params["content_id"])
                            mBundle.putString("page_id", params["page_id"])
                            mBundle.putString("course_section_id", bookShelfEntity.courseId)
                            if (AnalyticsTracker.context != null) {
                                mBundle.putString("device_orientation", AnalyticsTracker.context!!.getOrientationMode())
                                mBundle.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
                            }
                            if (AnalyticsTracker.analytics != null) AnalyticsTracker.analytics?.logEvent("updatechapterfilter", mBundle)
                        }
                        "updatecolorfromselections" -> {
                            mBundle.putString("event_label", params["event_label"])
                            mBundle.putString("event_value", params["event_value"])
                            mBundle.putString("note_type", params["note_type"])
                            mBundle.putString("selection_type", params["selection_type"])
                            mBundle.putString("color_name", params["color_name"])
                            mBundle.putString("annotation_id", params["annotation_id"])
                            mBundle.putString("book_id", bookShelfEntity.bookId)
                            mBundle.putString("chapter_id", params["chapter_id"])
                            mBundle.putString("content_id", params["content_id"])
                            mBundle.putString("page_id", params["page_id"])
                            mBundle.putString("course_section_id", bookShelfEntity.courseId)
                            if (AnalyticsTracker.context != null) {
                                mBundle.putString("device_orientation", AnalyticsTracker.context!!.getOrientationMode())
                                mBundle.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
                            }
                            if (AnalyticsTracker.analytics != null) AnalyticsTracker.analytics?.logEvent("updatecolorfromselections", mBundle)
                        }
                        "updatetagfromselections" -> {
                            mBundle.putString("event_label", params["event_label"])
                            mBundle.putString("event_value", params["event_value"])
                            mBundle.putString("note_type", params["note_type"])
                            mBundle.putString("selection_type", params["selection_type"])
                            mBundle.putString("color_name", params["color_name"])
                            mBundle.putString("annotation_id", params["annotation_id"])
                            mBundle.putString("tag_name", params["tag_name"])
                            mBundle.putString("book_id", bookShelfEntity.bookId)
                            mBundle.putString("chapter_id", params["chapter_id"])
                            mBundle.putString("content_id", params["content_id"])
                            mBundle.putString("page_id", params["page_id"])
                            mBundle.putString("course_section_id", bookShelfEntity.courseId)
                            if (AnalyticsTracker.context != null) {
                                mBundle.putString("device_orientation", AnalyticsTracker.context!!.getOrientationMode())
                                mBundle.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
                            }
                            if (AnalyticsTracker.analytics != null) AnalyticsTracker.analytics?.logEvent("updatetagfromselections", mBundle)
                        }
                    }
                } else if (category.name == AnalyticsTracker2.EventCategory.EXECUTESEARCHFROMFILTER.name) {
                    val mBundle = Bundle()
                    val date = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                    val dt = formatDateTime(date)
                    val timeStamp = System.currentTimeMillis().toString()
                    mBundle.putString("transaction_local_dt", dt)
                    mBundle.putString("timestamp", timeStamp)
                    mBundle.putString("event_category", "Content Search")
                    mBundle.putString("event_label", params["event_label"])
                    mBundle.putString("search_term", params["search_term"])
                    mBundle.putString("result_category", params["result_category"])
                    if (AnalyticsTracker.context != null) {
                        mBundle.putString("device_orientation", AnalyticsTracker.context!!.getOrientationMode())
                        mBundle.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
                    }
                    if (AnalyticsTracker.analytics != null) AnalyticsTracker.analytics?.logEvent("executesearchfromfilter", mBundle)
                } else if (category.name == AnalyticsTracker2.EventCategory.EXECUTESEARCHFROMHISTORY.name) {
                    val mBundle = Bundle()
                    val date = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                    val dt = formatDateTime(date)
                    val timeStamp = System.currentTimeMillis().toString()
                    mBundle.putString("transaction_local_dt", dt)
                    mBundle.putString("timestamp", timeStamp)
                    mBundle.putString("event_category", "Content Search")
                    mBundle.putString("event_action", params["event_action"])
                    if (AnalyticsTracker.context != null) {
                        mBundle.putString("device_orientation", AnalyticsTracker.context!!.getOrientationMode())
                        mBundle.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
                    }
                    if (AnalyticsTracker.analytics != null) AnalyticsTracker.analytics?.logEvent("executesearchfromhistory", mBundle)
                } else if (category.name == AnalyticsTracker2.EventCategory.SELECTSEARCHRESULT.name) {
                    val mBundle = Bundle()
                    val date = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                    val dt = formatDateTime(date)
                    val timeStamp = System.currentTimeMillis().toString()
                    mBundle.putString("transaction_local_dt", dt)
                    mBundle.putString("timestamp", timeStamp)
                    mBundle.putString("event_category", "Content Search")
                    mBundle.putString("selected_text", params["selected_text"])
                    mBundle.putString("result_category", params["result_category"])
                    mBundle.putString("result_category_index", params["result_category_index"])
                    mBundle.putString("result_index", params["result_index"])
                    mBundle.putString("result_content_id", params["result_content_id"])
                    if (AnalyticsTracker.context != null) {
                        mBundle.putString("device_orientation", AnalyticsTracker.context!!.getOrientationMode())
                        mBundle.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
                    }
                    if (AnalyticsTracker.analytics != null) AnalyticsTracker.analytics?.logEvent("selectsearchresult", mBundle)
                } else if (category.name == AnalyticsTracker2.EventCategory.CLEARTERMFROMSEARCHHISTORY.name) {
                    val mBundle = Bundle()
                    val date = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                    val dt = formatDateTime(date)
                    val timeStamp = System.currentTimeMillis().toString()
                    mBundle.putString("transaction_local_dt", dt)
                    mBundle.putString("timestamp", timeStamp)
                    mBundle.putString("event_category", "Content Search")
                    mBundle.putString("search_term", params["search_term"])
                    mBundle.putString("event_label", params["event_label"])
                    if (AnalyticsTracker.context != null) {
                        mBundle.putString("device_orientation", AnalyticsTracker.context!!.getOrientationMode())
                        mBundle.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
                    }
                    // This category and CLEARSEARCHTERM both log under clearsearchterm, so the two
                    // cannot be told apart by event name alone.
                    if (AnalyticsTracker.analytics != null) AnalyticsTracker.analytics?.logEvent("clearsearchterm", mBundle)
                } else if (category.name == AnalyticsTracker2.EventCategory.CLEARALLSEARCHHISTORY.name) {
                    val mBundle = Bundle()
                    val date = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                    val dt = formatDateTime(date)
                    val timeStamp = System.currentTimeMillis().toString()
                    mBundle.putString("transaction_local_dt", dt)
                    mBundle.putString("timestamp", timeStamp)
                    mBundle.putString("event_category", "Content Search")
                    mBundle.putString("event_action", params["event_label"])
                    if (AnalyticsTracker.context != null) {
                        mBundle.putString("device_orientation", AnalyticsTracker.context!!.getOrientationMode())
                        mBundle.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
                    }
                    if (AnalyticsTracker.analytics != null) AnalyticsTracker.analytics?.logEvent("clearallsearchresults", mBundle)
                } else if (category.name == AnalyticsTracker2.EventCategory.CLEARSEARCHTERM.name) {
                    val mBundle = Bundle()
                    val date = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                    val dt = formatDateTime(date)
                    val timeStamp = System.currentTimeMillis().toString()
                    mBundle.putString("transaction_local_dt", dt)
                    mBundle.putString("timestamp", timeStamp)
                    mBundle.putString("event_category", "Content Search")
                    mBundle.putString("event_label", params["event_label"])
                    mBundle.putString("search_term", params["search_term"])
                    if (AnalyticsTracker.context != null) {
                        mBundle.putString("device_orientation", AnalyticsTracker.context!!.getOrientationMode())
                        mBundle.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
                    }
                    if (AnalyticsTracker.analytics != null) AnalyticsTracker.analytics?.logEvent("clearsearchterm", mBundle)
                } else if (category.name == AnalyticsTracker2.EventCategory.SEARCHFAILURE.name) {
                    val mBundle = Bundle()
                    val date = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                    val dt = formatDateTime(date)
                    val timeStamp = System.currentTimeMillis().toString()
                    mBundle.putString("transaction_local_dt", dt)
                    mBundle.putString("timestamp", timeStamp)
                    mBundle.putString("event_category", "Content Search")
                    mBundle.putString("event_label", "event_label")
                    mBundle.putString("error_reason", params["error_reason"])
                    if (AnalyticsTracker.context != null) {
                        mBundle.putString("device_orientation", AnalyticsTracker.context!!.getOrientationMode())
                        mBundle.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
                    }
                    if (AnalyticsTracker.analytics != null) AnalyticsTracker.analytics?.logEvent("searchfailure", mBundle)
                } else if (category.name == AnalyticsTracker2.EventCategory.STUDY.name) {
                    val mBundle = Bundle()
                    val date = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                    val dt = formatDateTime(date)
                    val timeStamp = System.currentTimeMillis().toString()
                    mBundle.putString("transaction_local_dt", dt)
                    mBundle.putString("timestamp", timeStamp)

                    when (params["event_action"]) {
                        "Favorite Incorrect" -> {
                            mBundle.putString("event_category", "Studytools - Matching Game")
                            mBundle.putString("event_action", params["event_action"])
                            mBundle.putString("event_label", params["event_label"])
                            mBundle.putString("event_value", params["event_value"])
                            if (AnalyticsTracker.context != null) {
                                mBundle.putString("device_orientation", AnalyticsTracker.context!!.getOrientationMode())
                                mBundle.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
                            }
                            if (AnalyticsTracker.analytics != null) AnalyticsTracker.analytics?.logEvent("studytools_matchingevent", mBundle)
                        }
                        "Favorite Individual" -> {
                            mBundle.putString("event_category", "Study Practice Summary")
                            mBundle.putString("study_item", params["study_item"])
                            mBundle.putString("action_type", params["action_type"])
                            if (AnalyticsTracker.context != null) {
                                mBundle.putString("device_orientation", AnalyticsTracker.context!!.getOrientationMode())
                                mBundle.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
                            }
                            if (AnalyticsTracker.analytics != null) AnalyticsTracker.analytics?.logEvent("favoriteindividual", mBundle)
                        }
                    }

                    // A missing or unknown event_category makes this switch do nothing; only the
                    // first switch may then have logged.
                    val eventCategory = params["event_category"]
                    when (eventCategory) {
                        "Study" -> {
                            mBundle.putString("event_category", "Study")
                            mBundle.putString("event_action", params["event_action"])
                            mBundle.putString("event_label", params["event_label"])
                            mBundle.putString("launch_method", params["launch_method"])
                            if (AnalyticsTracker.context != null) {
                                mBundle.putString("device_orientation", AnalyticsTracker.context!!.getOrientationMode())
                                mBundle.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
                            }
                            if (AnalyticsTracker.analytics != null) AnalyticsTracker.analytics?.logEvent("launchstudy", mBundle)
                        }
                        "Study Card List View" -> {
                            mBundle.putString("event_category", "Study Card List View")
                            mBundle.putString("event_label", params["event_label"])
                            mBundle.putString("filter_type", params["filter_type"])
                            if (AnalyticsTracker.context != null) {
                                mBundle.putString("device_orientation", AnalyticsTracker.context!!.getOrientationMode())
                                mBundle.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
                            }
                            // Logged for every call in this category; when the action is also
                            // "Filter Favorites", the same bundle is logged a second time as
                            // studycard_filterfavorites.
                            if (AnalyticsTracker.analytics != null) AnalyticsTracker.analytics?.logEvent("studycard_launchactivity", mBundle)
                            if (params["event_action"] == "Filter Favorites") {
                                mBundle.putString("event_category", "Study Card List View")
                                if (AnalyticsTracker.context != null) {
                                    mBundle.putString("device_orientation", AnalyticsTracker.context!!.getOrientationMode())
                                    mBundle.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
                                }
                                if (AnalyticsTracker.analytics != null) AnalyticsTracker.analytics?.logEvent("studycard_filterfavorites", mBundle)
                            }
                        }
                        "Studytools - MCQ" -> {
                            mBundle.putString("event_category", "Studytools - MCQ")
                            mBundle.putString("event_action", params["event_action"])
                            mBundle.putString("event_value", params["event_value"])
                            mBundle.putString("event_label", params["event_label"])
                            mBundle.putString("question_id", params["question_id"])
                            if (AnalyticsTracker.context != null) {
                                mBundle.putString("device_orientation", AnalyticsTracker.context!!.getOrientationMode())
                                mBundle.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
                            }
                            if (AnalyticsTracker.analytics != null) AnalyticsTracker.analytics?.logEvent("studytools_mcqevent", mBundle)
                        }
                        "Studytools - Flashcard", "studytools_flashcardevent" -> {
                            mBundle.putString("event_category", "Studytools - Flashcard")
                            mBundle.putString("event_action", params["event_action"])
                            mBundle.putString("card_id", params["card_id"])
                            mBundle.putString("deck_id", params["deck_id"])
                            mBundle.putString("event_label", params["event_label"])
                            mBundle.putString("event_value", params["event_value"])
                            // Deck edits and creations send a new bundle holding only the deck id,
                            // times and device fields, so the card, label and value keys put just
                            // above are not sent for them.
                            when (params["event_action"]) {
                                "Edit Deck" -> {
                                    // deck events are sent in a fresh bundle
                                    val deckBundle = Bundle()
                                    val date1 = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                                    val dt1 = formatDateTime(date1)
                                    val timeStamps = System.currentTimeMillis().toString()
                                    deckBundle.putString("transaction_local_dt", dt1)
                                    deckBundle.putString("timestamp", timeStamps)
                                    deckBundle.putString("event_category", "Studytools - Flashcard")
                                    deckBundle.putString("deck_id", params["deck_id"])
                                    if (AnalyticsTracker.context != null) {
                                        deckBundle.putString("device_orientation", AnalyticsTracker.context!!.getOrientationMode())
                                        deckBundle.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
                                    }
                                    if (AnalyticsTracker.analytics != null) AnalyticsTracker.analytics?.logEvent("studytools_flashcardeditdeck", deckBundle)
                                }
                                "Create Deck" -> {
                                    val deckBundle = Bundle()
                                    val date1 = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                                    val dt1 = formatDateTime(date1)
                                    val timeStamps = System.currentTimeMillis().toString()
                                    deckBundle.putString("transaction_local_dt", dt1)
                                    deckBundle.putString("event_action", params["event_action"])
                                    deckBundle.putString("timestamp", timeStamps)
                                    deckBundle.putString("event_category", "Studytools - Flashcard")
                                    deckBundle.putString("deck_id", params["deck_id"])
                                    if (AnalyticsTracker.context != null) {
                                        deckBundle.putString("device_orientation", AnalyticsTracker.context!!.getOrientationMode())
                                        deckBundle.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
                                    }
                                    if (AnalyticsTracker.analytics != null) AnalyticsTracker.analytics?.logEvent("studytools_flashcardcreatedeck", deckBundle)
                                }
                                "Add to Deck" -> {
                                    mBundle.putString("card_method", params["card_method"])
                                    if (AnalyticsTracker.context != null) {
                                        mBundle.putString("device_orientation", AnalyticsTracker.context!!.getOrientationMode())
                                        mBundle.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
                                    }
                                    if (AnalyticsTracker.analytics != null) AnalyticsTracker.analytics?.logEvent("studytools_flashcardaddtodeck", mBundle)
                                }
                                "Create Card" -> {
                                    mBundle.putString("card_method", params["card_method"])
                                    if (AnalyticsTracker.context != null) {
                                        mBundle.putString("device_orientation", AnalyticsTracker.context!!.getOrientationMode())
                                        mBundle.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
                                    }
                                    if (AnalyticsTracker.analytics != null) AnalyticsTracker.analytics?.logEvent("studytools_flashcardcreate", mBundle)
                                }
                                else -> {
                                    if (AnalyticsTracker.context != null) {
                                        mBundle.putString("device_orientation", AnalyticsTracker.context!!.getOrientationMode())
                                        mBundle.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
                                    }
                                    if (AnalyticsTracker.analytics != null) AnalyticsTracker.analytics?.logEvent("studytools_flashcardevent", mBundle)
                                }
                            }
                        }
                        "Studytools - Practice" -> {
                            // Only the two actions below log anything; any other practice action
                            // is dropped.
                            when (params["event_action"]) {
                                "Close Practice" -> {
                                    mBundle.putString("event_category", "Study Practice Summary")
                                    mBundle.putString("event_label", params["event_label"])
                                    mBundle.putString("event_value", params["event_value"])
                                    mBundle.putString("mastery", params["mastery"])
                                    if (AnalyticsTracker.context != null) {
                                        mBundle.putString("device_orientation", AnalyticsTracker.context!!.getOrientationMode())
                                        mBundle.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
                                    }
                                    if (AnalyticsTracker.analytics != null) AnalyticsTracker.analytics?.logEvent("closepracticesummary", mBundle)
                                }
                                "Favorite Individual" -> {
                                    mBundle.putString("event_category", "Study Practice Summary")
                                    mBundle.putString("study_item", params["study_item"])
                                    mBundle.putString("action_type", params["action_type"])
                                    if (AnalyticsTracker.context != null) {
                                        mBundle.putString("device_orientation", AnalyticsTracker.context!!.getOrientationMode())
                                        mBundle.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
                                    }
                                    if (AnalyticsTracker.analytics != null) AnalyticsTracker.analytics?.logEvent("favoriteindividual", mBundle)
                                }
                            }
                        }
                        "studytools_flashcardplayaudio" -> {
                            mBundle.putString("event_category", "Studytools - Flashcard")
                            mBundle.putString("content_id", params["content_id"])
                            mBundle.putString("event_value", params["event_value"])
                            mBundle.putString("event_label", params["event_label"])
                            if (AnalyticsTracker.context != null) {
                                mBundle.putString("device_orientation", AnalyticsTracker.context!!.getOrientationMode())
                                mBundle.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
                            }
                            if (AnalyticsTracker.analytics != null) AnalyticsTracker.analytics?.logEvent("studytools_flashcardplayaudio", mBundle)
                        }
                        "Content Selector" -> {
                            mBundle.putString("event_category", "Content Selector")
                            mBundle.putString("event_value", params["event_value"])
                            mBundle.putString("event_label", params["event_label"])
                            mBundle.putString("highlight_text", params["highlight_text"])
                            mBundle.putString("annotation_id", params["annotation_id"])
                            mBundle.putString("content_id", params["content_id"])
                            mBundle.putString("deck_name", params["deck_name"])
                            mBundle.putString("book_id", bookShelfEntity.bookId)
                            mBundle.putString("chapter_id", params["chapter_id"])
                            mBundle.putString("course_section_id", bookShelfEntity.courseId)
                            mBundle.putString("page_id", params["page_id"])
                            if (AnalyticsTracker.context != null) {
                                mBundle.putString("device_orientation", AnalyticsTracker.context!!.getOrientationMode())
                                mBundle.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
                            }
                            if (AnalyticsTracker.analytics != null) AnalyticsTracker.analytics?.logEvent("contentselectorevent", mBundle)
                        }
                        "Studytools - Matching Game" -> {
                            mBundle.putString("event_category", "Studytools - Matching Game")
                            mBundle.putString("event_action", params["event_action"])
                            mBundle.putString("card_id", params["card_id"])
                            mBundle.putString("deck_id", params["deck_id"])
                            mBundle.putString("event_label", params["event_label"])
                            mBundle.putString("event_value", params["event_value"])
                            if (AnalyticsTracker.context != null) {
                                mBundle.putString("device_orientation", AnalyticsTracker.context!!.getOrientationMode())
                                mBundle.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
                            }
                            if (AnalyticsTracker.analytics != null) AnalyticsTracker.analytics?.logEvent("studytools_matchingevent", mBundle)
                        }
                        "Studytools - Text Input" -> {
                            mBundle.putString("event_category", "Studytools - Text Input")
                            mBundle.putString("event_action", params["event_action"])
                            mBundle.putString("event_value", params["event_value"])
                            mBundle.putString("event_label", params["event_label"])
                            mBundle.putString("question_id", params["question_id"])
                            if (AnalyticsTracker.context != null) {
                                mBundle.putString("device_orientation", AnalyticsTracker.context!!.getOrientationMode())
                                mBundle.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
                            }
                            if (AnalyticsTracker.analytics != null) AnalyticsTracker.analytics?.logEvent("studytools_textinput", mBundle)
                        }
                        "Study Deck View" -> {
                            mBundle.putString("event_category", "Study Deck View")
                            mBundle.putString("deck_id", params["deck_id"])
                            mBundle.putString("deck_type", params["deck_type"])
                            if (AnalyticsTracker.context != null) {
                                mBundle.putString("device_orientation", AnalyticsTracker.context!!.getOrientationMode())
                                mBundle.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
                            }
                            if (AnalyticsTracker.analytics != null) AnalyticsTracker.analytics?.logEvent("studydeck_opendeck", mBundle)
                        }
                    }
                } else if (category.name == AnalyticsTracker2.EventCategory.NAVIGATION.name) {
                    val mBundle = Bundle()
                    val date = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                    val dt = formatDateTime(date)
                    val timeStamp = System.currentTimeMillis().toString()
                    mBundle.putString("transaction_local_dt", dt)
                    mBundle.putString("timestamp", timeStamp)
                    mBundle.putString("event_action", params["event_action"])
                    mBundle.putString("event_label", params["event_label"])
                    mBundle.putString("book_id", bookShelfEntity.bookId)
                    mBundle.putString("chapter_id", params["chapter_id"])
                    mBundle.putString("content_id", params["content_id"])
                    mBundle.putString("page_id", params["page_id"])
                    mBundle.putString("course_section_id", bookShelfEntity.courseId)
                    if (AnalyticsTracker.context != null) {
                        mBundle.putString("device_orientation", AnalyticsTracker.context!!.getOrientationMode())
                        mBundle.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
                    }
                    if (AnalyticsTracker.analytics != null) AnalyticsTracker.analytics?.logEvent("navigation", mBundle)
                } else if (category.name == AnalyticsTracker2.EventCategory.AUDIO_BOOK.name) {
                    val mBundle = Bundle()
                    val date = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                    val dt = formatDateTime(date)
                    val timeStamp = System.currentTimeMillis().toString()
                    mBundle.putString("transaction_local_dt", dt)
                    mBundle.putString("timestamp", timeStamp)
                    mBundle.putString("event_category", "Audio Book")
                    mBundle.putString("event_action", params["event_action"])
                    mBundle.putString("event_label", params["event_label"])
                    mBundle.putString("event_value", params["event_value"])
                    mBundle.putString("book_id", bookShelfEntity.bookId)
                    mBundle.putString("chapter_id", params["chapter_id"])
                    mBundle.putString("course_section_id", bookShelfEntity.courseId)
                    mBundle.putString("content_id", params["content_id"])
                    mBundle.putString("page_id", params["page_id"])
                    if (AnalyticsTracker.context != null) {
                        mBundle.putString("device_orientation", AnalyticsTracker.context!!.getOrientationMode())
                        mBundle.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
                    }
                    if (AnalyticsTracker.analytics != null) AnalyticsTracker.analytics?.logEvent("audioevent", mBundle)
                } else if (category.name == AnalyticsTracker2.EventCategory.VIDEO_PLAYER.name) {
                    val mBundle = Bundle()
                    val date = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time
                    val dt = formatDateTime(date)
                    val timeStamp = System.currentTimeMillis().toString()
                    mBundle.putString("transaction_local_dt", dt)
                    mBundle.putString("timestamp", timeStamp)
                    mBundle.putString("event_category", "Video Player")
                    mBundle.putString("event_action", params["event_action"])
                    mBundle.putString("book_id", bookShelfEntity.bookId)
                    mBundle.putString("chapter_id", params["chapter_id"])
                    mBundle.putString("course_section_id", bookShelfEntity.courseId)
                    mBundle.putString("content_id", params["content_id"])
                    mBundle.putString("page_id", params["page_id"])
                    mBundle.putString("content_title", params["content_title"])
                    mBundle.putString("cc_status", params["cc_status"])
                    mBundle.putString("video_timestamp", params["video_timestamp"])
                    if (AnalyticsTracker.context != null) {
                        mBundle.putString("device_orientation", AnalyticsTracker.context!!.getOrientationMode())
                        mBundle.putString("split_screen_ratio", AnalyticsTracker.splitScreenRatio)
                    }
                    if (AnalyticsTracker.analytics != null) AnalyticsTracker.analytics?.logEvent("videoplayerevent", mBundle)
                }
            } catch (ex: Exception) {
                Timber.tag("FET#sendEvent").d(ex)
            }
        }
    }

    /**
     * Called only from the SCREEN_VIEW branch. A null pageName or pageId leaves those keys out
     * rather than storing null, and the values given here replace any same-named keys already in
     * the bundle.
     */
    private fun logScreenView(pageName: String?, bundle: Bundle, pageId: String?) {
        pageName?.let {
            bundle.putString("screen_name", it)
            bundle.putString("page_name", it)
        }
        pageId?.let { bundle.putString("page_id", it) }
        analytics?.logEvent("screenview", bundle)
    }

    /**
     * Builds both loadcontent and unloadcontent events. Before building the bundle it sets the
     * person_role_code and organization user properties from the book. It then adds product, book,
     * subscription, course, load-time and transaction fields, and for unloads the cause and
     * elapsed seconds. extras is written into directly when given, and a new Bundle is used when
     * it is null.
     */
    private fun logContentEvent(bookShelfEntity: BookShelfEntity, isLoadEvent: Boolean, extras: Bundle?, pageValues: PageValues?) {
        val bundle = extras ?: Bundle()
        val userLocalDt = getTransactionLocalDt()
        val transactionDt = getTransactionDt()
        // A new id for every content event, so a load and its unload never share it; they share
        // time_on_task_uuid instead.
        val abMessageId = UUID.randomUUID().toString()
        // TextUtils.isEmpty treats both null and "" as empty, so an empty course id becomes null
        // and the course keys below are skipped.
        val programId = if (TextUtils.isEmpty(bookShelfEntity.courseId)) null else bookShelfEntity.courseId

        analytics?.let { analytics ->
            val roleCode = getPersonRoleCode(
                userRole = bookShelfEntity.businessModelCode,
                programId = bookShelfEntity.role
            )
            // A null role code becomes "student", the same default setDeviceUserProperties writes.
            analytics.setUserProperty("person_role_code", roleCode ?: "student")

            // Organization properties are set only when the book has an organization id; otherwise
            // any values set by an earlier book stay in place.
            bookShelfEntity.organizationId?.let { orgId ->
                analytics.setUserProperty("organization_id", orgId)
                analytics.setUserProperty("organization_id_type", "Organization")
            }
        }

        // Kotlin's nullable equals returns false for a null source, so a missing entitlementSource
        // uses the book code. Example: "sms" or "Rumba" gives bookId, "PASSPORT" or null gives
        // code.
        val productId = if (bookShelfEntity.entitlementSource.equals("SMS", ignoreCase = true) ||
            bookShelfEntity.entitlementSource.equals("RUMBA", ignoreCase = true)
        ) bookShelfEntity.bookId else bookShelfEntity.code
        // A null product id leaves the key out instead of storing null.
        productId?.let { bundle.putString("product_id", it) }

        bundle.putString("product_platform_code", productPlatformCode)
        bundle.putString("product_model_name", bookShelfEntity.courseType)
        bookShelfEntity.businessModelCode?.let { bundle.putString("business_model_code", it) }

        // Only a PASSPORT source, in any letter case, switches book_id to resBookId; every other
        // source, including null, sends bookId.
        val resolvedBookId = if (!bookShelfEntity.entitlementSource.isNullOrEmpty() &&
            bookShelfEntity.entitlementSource.equals("PASSPORT", ignoreCase = true)
        ) bookShelfEntity.resBookId else bookShelfEntity.bookId
        bundle.putString("book_id", resolvedBookId)

        subscriptionId?.let { bundle.putString("pearson_subscription_id", it) }
        subscriptionTierCode?.let { bundle.putString("pearson_subscription_tier_code", it) }

        // Course fields are sent only when the book has a non-empty course id; course_id_type
        // reuses getCourseIdType on the book's role, defaulting to "student".
        if (!programId.isNullOrEmpty()) {
            bundle.putString("course_id", programId)
            bundle.putString("course_section_id", programId)
            bundle.putString("course_section_id_type", "PI")
            bundle.putString("course_section_title", bookShelfEntity.title)
            bundle.putString("course_id_type", getCourseIdType(role = bookShelfEntity.role) ?: "student")
        }

        // Each value comes from the matched load when present, otherwise from the shared last-load
        // fields, which are empty strings if no load has happened yet.
        val resolvedLoadDt = pageValues?.loadDt ?: loadDt
        val resolvedUserLocalLoadDt = pageValues?.userLocalLoadDt ?: userLocalLoadDt
        val resolvedTimeOnTaskUuid = pageValues?.timeOnTaskId ?: timeOnTaskUuid

        bundle.putString("load_dt", resolvedLoadDt)
        bundle.putString("user_local_load_dt", resolvedUserLocalLoadDt)
        bundle.putString("time_on_task_uuid", resolvedTimeOnTaskUuid)

        // The course type is sent as both content_id_type and content_type.
        bundle.putString("content_id_type", bookShelfEntity.courseType)
        bundle.putString("content_type", bookShelfEntity.courseType)
        bundle.putString("ab_message_id", abMessageId)

        bundle.putString("transaction_dt", transactionDt)
        bundle.putString("transaction_local_dt", userLocalDt)

        // Device fields are skipped while context is null, the same rule the category branches
        // follow.
        context?.let { ctx ->
            bundle.putString("device_orientation", ctx.getOrientationMode())
            bundle.putString("split_screen_ratio", splitScreenRatio)
        }

        if (isLoadEvent) {
            analytics?.logEvent("loadcontent", bundle)
        } else {
            // A null role is reported as "Learner".
            val unloadCausedBy = bookShelfEntity.role ?: "Learner"
            bundle.putString("unload_caused_by_code", unloadCausedBy)
            // Without a matched load, duration counts from appLoadDate, which is the last load or
            // the first use of this object.
            val loadDate = pageValues?.userLocalLoadDate ?: appLoadDate
            // Whole seconds, truncated. Example: load at 10:00:00.000 and unload at 10:02:30.900
            // gives 150.
            val durationSeconds = secondsSince(loadDate)
            bundle.putLong("duration_in_seconds", durationSeconds)
            analytics?.logEvent("unloadcontent", bundle)
        }
    }

    /**
     * Lower-cases the role before matching, so "Educator" and "INSTRUCTOR" both give "instructor",
     * "All" gives "student,instructor", and null or any unknown role gives null.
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
     * Milliseconds between now and the given date, converted with TimeUnit, which truncates toward
     * zero.
     */
    private fun secondsSince(date: Date): Long {
        val now = Date()
        return TimeUnit.MILLISECONDS.toSeconds(now.time - date.time)
    }

    /**
     * Current instant printed with formatIsoDate; used for load_dt and transaction_dt.
     */
    private fun getTransactionDt(): String {
        val utcCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
        return formatIsoDate(utcCal.time)
    }

    /**
     * The same current instant as getTransactionDt, differing only in being printed by
     * formatDateTime; used for the user-local load and transaction times.
     */
    private fun getTransactionLocalDt(): String {
        val localCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
        return formatDateTime(localCal.time)
    }

    /**
     * Both date strings come from one instant, so transaction_dt and transaction_local_dt always
     * agree; the millisecond timestamp is read separately and may differ slightly.
     */
    internal fun putTransactionTimes(bundle: Bundle) {
        val localCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
        val localDt = formatDateTime(localCal.time)
        val utcDt = formatIsoDate(localCal.time)
        val timestamp = System.currentTimeMillis().toString()
        bundle.putString("transaction_dt", utcDt)
        bundle.putString("transaction_local_dt", localDt)
        bundle.putString("timestamp", timestamp)
    }

    /**
     * Reads networkType directly, so it throws before initialize; account_id is stored as null
     * when there is no profile or repository.
     */
    internal fun addAccountAndAppParams(bundle: Bundle) {
        val userProfile = authRepository?.getCurrentProfile()
        bundle.putString("account_id", userProfile?.identityId)
        bundle.putString("app_name", "eText 2.0")
        bundle.putString("network_type", networkType)
    }

    /**
     * account_id and user_idtype are always put, as null when there is no profile, while user_type
     * and institution are added only when the profile has them.
     */
    internal fun putUserProfileParams(bundle: Bundle) {
        val userProfile = authRepository?.getCurrentProfile()
        bundle.putString("account_id", userProfile?.identityId)
        bundle.putString("user_idtype", userProfile?.idpName)
        userProfile?.userType?.let { bundle.putString("user_type", it) }
        userProfile?.institutionName?.let { bundle.putString("institution", it) }
    }
}
