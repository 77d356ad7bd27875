/*
 * Collects top-level helpers for view visibility, device and screen facts, dates, hashing, network
 * state and user logout. Network state is reduced to one ContentState: a Wi-Fi or Ethernet check
 * comes first, and then the user's cellular preference decides. Logout refreshes the session and
 * reports the result to analytics. It then always clears the local account.
 */
package com.dratetia.aqua.util

import timber.log.Timber

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.provider.Settings
import android.view.View
import androidx.annotation.StringRes
import com.melvivik.vegareader.sync.SyncManager
import com.dratetia.auth.AccountSession
import com.dratetia.aqua.analytics.AnalyticsTracker
import com.dratetia.aqua.auth.model.ErrorInfo
import com.dratetia.aqua.network.ContentState
import com.dratetia.aqua.settings.model.PreferenceEntity
import java.io.File
import java.net.HttpURLConnection
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

fun View.isVisible(): Boolean = visibility == View.VISIBLE

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    // INVISIBLE keeps the view's layout space, unlike gone(), which frees it.
    visibility = View.INVISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun setViewsVisible(views: Array<View>, isVisible: Boolean) {
    views.forEach {
        // A false flag gives GONE, not INVISIBLE.
        it.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}

fun showViews(vararg views: View) {
    views.forEach { it.visibility = View.VISIBLE }
}

fun goneAll(vararg views: View) {
    views.forEach { it.visibility = View.GONE }
}

fun isTablet(context: Context): Boolean {
    // Only the size bits of screenLayout are compared. Both LARGE and XLARGE count as tablet.
    return context.resources
        .configuration.screenLayout.and(Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE ||
            context.resources
                .configuration.screenLayout.and(Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE
}

fun Resources.getDeviceWidth(): Int {
    return this.displayMetrics.widthPixels
}

fun Resources.getDeviceHeight(): Int {
    return this.displayMetrics.heightPixels
}

@SuppressLint("HardwareIds")
fun getAndroidId(context: Context): String {
    return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
}

fun getOrCreateDir(destination: String, dirName: String): File {
    var pathName = dirName
    // An empty dirName yields the destination folder itself. The result of mkdirs is not checked.
    if (!"".equals(pathName, ignoreCase = true)) {
        pathName = File.separator + pathName
    }
    val dir = File(destination + pathName)
    if (!dir.exists()) {
        dir.mkdirs()
    }
    return dir
}

fun md5(password: String): String {
    val stringBuffer = StringBuffer()
    try {
        val md5 = MessageDigest.getInstance("MD5")
        md5.update(password.toByteArray())
        md5.digest().forEach {
            // Each digest byte becomes two lowercase hex digits, so a 16-byte MD5 gives 32
            // characters. On any exception the function returns whatever was appended, usually "".
            stringBuffer.append(String.format("%02x", (it.toInt() and 0xff).toByte()))
        }
    } catch (e: Exception) {
        Timber.e(e)
    }
    return stringBuffer.toString()
}

fun getNetworkType(context: Context, preferenceEntity: PreferenceEntity?): ContentState {

    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
        val network = cm.activeNetwork
        val nc = cm.getNetworkCapabilities(network)
        // Wi-Fi or Ethernet counts as WIFI. Any other transport, or no network at all, falls
        // through to the cellular choice below.
        if (nc != null && (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))){
            return ContentState.WIFI
        }
    }
    else {
        val networkInfo = cm.activeNetworkInfo
        if (networkInfo != null && networkInfo.isConnectedOrConnecting) {
            if (ConnectivityManager.TYPE_WIFI == networkInfo.type || ConnectivityManager.TYPE_ETHERNET == networkInfo.type)
                return ContentState.WIFI
        }
    }

    // A null preference gives CELLULAR_ENABLED. downloadOverCellular being false or null gives
    // CELLULAR_DISABLED.
    return if (preferenceEntity != null && preferenceEntity.downloadOverCellular != true) {
        ContentState.CELLULAR_DISABLED
    } else {
        ContentState.CELLULAR_ENABLED
    }
}

fun hashBaseName(url: String): String {
    val name = md5(url)
    // The extension is taken from the last "." in the final path segment, ignoring any query or
    // fragment. A segment with no "." gives no extension.
    val lastSegment = url.substringBefore('?').substringBefore('#').substringAfterLast('/')
    val extension = if (lastSegment.contains('.')) "." + lastSegment.substringAfterLast('.') else ""
    return "$name$extension"
}

fun Context.getOrientationMode(): String {
    return when (resources.configuration.orientation) {
        // Any orientation other than portrait, including undefined, is reported as "landscape".
        Configuration.ORIENTATION_PORTRAIT -> "portrait"
        else -> "landscape"
    }
}

fun getSimpleDateFromatter(pattern: String): SimpleDateFormat {
    return SimpleDateFormat(pattern, Locale.US)
}

/**
 * date format: yyyy-MM-dd'T'HH:mm:ss.SSS in the default time zone
 */
fun formatDateTime(date: Date): String {
    return getSimpleDateFromatter("yyyy-MM-dd'T'HH:mm:ss.SSS").format(date)
}

fun formatIsoDate(date: Date): String {
    // The trailing 'Z' is a literal, and it is correct only because the formatter's zone is set to
    // UTC.
    return getSimpleDateFromatter("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }.format(date)
}

fun formatCurrentTime(formatForMonth: String = "MMyyyy"): String {
    return getSimpleDateFromatter(formatForMonth).format(System.currentTimeMillis())
}

fun Context.getStringByLocale(@StringRes stringRes: Int, locale: Locale, vararg formatArgs : Any): String {
    // The configuration is copied, so the receiver's own resources keep their locale.
    val thisLocaleConfiguration = Configuration(this.resources.configuration)
    thisLocaleConfiguration.setLocale(locale)

    return createConfigurationContext(thisLocaleConfiguration).resources.getString(stringRes, *formatArgs)
}

/**
 * Offset of the default time zone in hours, taken at 15 ms after the epoch.
 */
fun getTimezoneOffsetHours(): String {
    // The offset in milliseconds is cut to whole seconds and then turned into hours. For example,
    // 19800000 ms gives 19800 s and "5.5", and -18000000 ms gives "-5.0".
    val offsetSeconds = (TimeZone.getDefault().getOffset(15) / 1000).toDouble()
    val sixty = 60.toDouble()
    return (offsetSeconds / sixty / sixty).toString()
}

fun getInitials(firstName: String?, lastName: String?): String? {
    // Returns null only when both names are null or empty. A missing part becomes a space, so
    // ("ann", null) gives "A ".
    return if (firstName.isNullOrEmpty() && lastName.isNullOrEmpty()) {
        null
    } else {
        String.format(
            "%c%c",
            firstName.orEmpty().firstOrNull() ?: ' ',
            lastName.orEmpty().firstOrNull() ?: ' '
        ).uppercase(Locale.getDefault())
    }
}

fun Context.isChromeBookDevice(): Boolean {
    val pm = packageManager
    return pm.hasSystemFeature("org.chromium.arc.device_management")
}

/**
 * Only the receiver is trimmed, so whitespace around the argument still prevents a match.
 */
fun String.isSameAs(value: String): Boolean = this.trim().equals(value, ignoreCase = true)

fun clearUserSession(context: Context) {
    // Sync is stopped before the account is cleared.
    SyncManager.stopSync(context)
    AccountSession.let { it.clearAccount(context, it.getCurrentAccount(), null, true) }
}


suspend fun logoutUser(context: Context) {
    SyncManager.stopSync(context)

    try {
        val responseCode: Int = AccountSession.refreshSession(context, null)
        // A 204 or 200 from refreshSession is tracked as a successful logout. Any other code, or
        // an exception, is tracked as a failure.
        if (responseCode == HttpURLConnection.HTTP_NO_CONTENT || responseCode == HttpURLConnection.HTTP_OK)
            AnalyticsTracker.trackLogout("Logout Success", null)
        else
            AnalyticsTracker.trackLogout("Logout Failed", ErrorInfo(null, "Logout Failed", "logout request failed"))
    } catch (e: Exception) {
        Timber.tag("LogoutFailed").d(e)
        AnalyticsTracker.trackLogout("Logout Failed", ErrorInfo(null, "Logout Failed", e.message))
    } finally {
        // In finally, so the local session is cleared whether the server call succeeded, failed or
        // threw.
        clearUserSession(context)
    }
}

fun String?.equalsAny(ignoreCase: Boolean, vararg comparable: String) =
    this != null && comparable.any { this.equals(it, ignoreCase) }

fun Context.alert(cancelable: Boolean = false, canceledOnTouchOutside: Boolean = false, builderFunction: AlertDialog.Builder.() -> Any) {
    AlertDialog.Builder(this).let {
        builderFunction.invoke(it)
        // The caller's builder block runs first. The cancel flags are then set on the created
        // dialog before it is shown.
        it.create().apply {
            setCancelable(cancelable)
            setCanceledOnTouchOutside(canceledOnTouchOutside)
            show()
        }
    }
}
