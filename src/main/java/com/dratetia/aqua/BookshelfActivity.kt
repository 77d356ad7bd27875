/*
 * Base activity for the bookshelf screen that turns view model events and authentication
 * broadcasts into dialogs and navigation. onCreate locks phones to portrait and obtains the
 * BookshelfViewModel, which observeBookshelfState needs before it registers the auth-refresh
 * receiver and its LiveData observers. Download events are routed by MessageType and then
 * DownloadErrorType to an alert, the download-cap dialog or a session reset. A 401 or 403 auth
 * broadcast shows a blocking alert that restarts the app at the splash screen. onResume starts the
 * remote config force-update check, and onActivityResult turns request 3001 into a reader launch
 * with code 333, whose return refreshes the bookshelf.
 */
package com.dratetia.aqua

import com.dratetia.aqua.util.alert
import com.dratetia.aqua.util.clearUserSession
import com.dratetia.aqua.util.isTablet

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.melvivik.vegareader.ReaderSdk
import com.dratetia.aqua.analytics.AnalyticsEvent
import com.dratetia.aqua.analytics.AnalyticsTracker
import com.dratetia.aqua.analytics.ScreenName
import com.dratetia.aqua.analytics.ScreenViewName
import com.dratetia.aqua.auth.model.ErrorInfo
import com.dratetia.aqua.auth.view.SplashScreenActivity
import com.dratetia.aqua.alert.DownloadErrorType
import com.dratetia.aqua.alert.MessageType
import com.dratetia.aqua.assessment.url.BookShelfViewContract
import com.dratetia.aqua.assessment.url.BookshelfViewModel
import com.dratetia.aqua.config.RemoteConfigManager
import com.dratetia.aqua.mojo.TitleDialogFragment
import com.dratetia.aqua.settings.model.PreferenceEntity
import com.dratetia.aqua.settings.view.SettingActivity
import com.dratetia.etext2he.R
import java.net.HttpURLConnection

/**
 * Bookshelf activity that shows alerts for download errors and authentication failures.
 */
open class BookshelfActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate; because it is lateinit, reading it earlier (from
     * observeBookshelfState, onPostCreate or ForceUpdateCheckListener) throws
     * UninitializedPropertyAccessException.
     */
    lateinit var bookshelfViewModel: BookshelfViewModel

    /**
     * Registered in observeBookshelfState and unregistered in onDestroy; intents without extras
     * are ignored entirely.
     */
    private val authRefreshReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            val bundle = intent.extras
            if (bundle != null) {
                // getInt returns 0 when the key is absent, and 0 matches neither branch of
                // handleAuthFailure, so only the tracking below happens in that case.
                val statusCode = bundle.getInt("auth_api_status_code")
                val analyticsTracker = AnalyticsTracker
                val errorInfo = ErrorInfo(intent.getStringExtra("auth_api_status_code"), AnalyticsEvent.LOGIN_FAILED_ON_POLICY_DECLINE.label, intent.getStringExtra("auth_api_error_message"))
                // The refresh failure is tracked for every broadcast with extras, before and
                // regardless of the status-specific handling.
                analyticsTracker.trackErrorEvent(AnalyticsEvent.REFRESH_TOKEN_FAILURE, errorInfo)

                // For example, 401 leads to the session-expired alert, 403 to the policy-expiry
                // alert, and any other code such as 500 shows nothing.
                handleAuthFailure(statusCode, bundle)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tablets are left without an orientation request here.
        if (!isTablet(this)) {
            // force portrait on phones
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onCreate(savedInstanceState)
        // The provider is scoped to this activity, so the same view model instance is returned
        // after configuration changes such as a tablet rotation.
        bookshelfViewModel =
            ViewModelProvider(this).get(BookshelfViewModel::class.java)

    }

    override fun onResume() {
        // Fetch Remote Config Changes from FireBase
        fetchRemoteConfig()
        // The fetch runs on every resume, so the force-update alert can appear again each time the
        // activity comes back while the config still asks for it.
        super.onResume()
    }

    override fun onDestroy() {
        // The reader's remote audio state is saved before the receiver is removed and the activity
        // is torn down.
        ReaderSdk.getInstance().saveRemoteAudioState()
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(authRefreshReceiver)
        super.onDestroy()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // check if we need to show a specific book for a notification click event
        val bookShelfEntityGuid: String? =
            intent?.getStringExtra("bookShelfEntityId")
        // Removing the extra consumes it, so any later read of this same intent finds no book id
        // and does not reopen the book.
        intent?.removeExtra("bookShelfEntityId")
        if (bookShelfEntityGuid != null) {
            // When the due date extra is missing, the current time is used; intent?. makes the
            // argument a nullable Long.
            bookshelfViewModel.openIfNotificationClicked(
                bookShelfEntityGuid,
                intent?.getLongExtra("notificationDueDate", System.currentTimeMillis())
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // 333 is the request code handed to launchReader below, so this branch runs when the
            // reader closes.
            333 -> {
                // Returning from the reader: unregister the analytics callback and refresh the bookshelf.
                bookshelfViewModel.unregisterAnalyticsCallback()
                // The bookshelf reload runs after the analytics callback has been removed.
                bookshelfViewModel.requestBookshelf(true)
            }
            // The result code is not checked, so any return for 3001 launches the reader, but only
            // when readerConfig currently holds a value.
            3001 -> {
                // Open the reader with the pending reader configuration
                bookshelfViewModel.readerConfig.value?.let {
                    // Passing 333 routes the reader's close back to the branch above.
                    ReaderSdk.getInstance().launchReader(this, it, 333)
                }
            }
        }
    }

    /**
     * A BookShelfViewContract fragment's onBackPressed returns whether default back handling
     * should still run; with any other fragment or none, default handling always runs.
     */
    override fun onBackPressed() {
        // Let the bookshelf fragment handle the back press first
        val isOnBackPressed = when (val viewContainerFragment: Fragment? =
            supportFragmentManager.findFragmentById(R.id.view_container)) {
            is BookShelfViewContract -> {
                viewContainerFragment.onBackPressed()
            }
            else -> {
                true
            }
        }
        if (isOnBackPressed) super.onBackPressed()
    }

    private fun fetchRemoteConfig() {
        // When no remote config instance is available, nothing is fetched and no force-update
        // check happens.
        val firebaseRemoteConfig: FirebaseRemoteConfig? = RemoteConfigManager.getRemoteConfig()
        firebaseRemoteConfig?.let {
            // The listener gets both the config and this activity so it can read the values, show
            // its alert and reach the view model.
            firebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(ForceUpdateCheckListener(it, this))
        }
    }

    /**
     * This function opens the settings screen.
     */
    private fun openSettings() {
        // The settings screen view is tracked before the activity is started.
        AnalyticsTracker.trackScreenView(
            ScreenName.SETTINGS.label,
            ScreenViewName.SETTINGS.label,
            null
        )
        val intent = Intent(this, SettingActivity::class.java)
        startActivity(intent)
    }

    private fun openSplashScreen() {
        val restartIntent = Intent(this, SplashScreenActivity::class.java)
        // CLEAR_TASK with NEW_TASK empties the task, so the splash screen becomes its only
        // activity and back cannot return to the bookshelf.
        restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(restartIntent)
    }

    /**
     * Shows a blocking alert for an expired session (401) or policy expiry (403) and logs the failure.
     */
    private fun handleAuthFailure(statusCode: Int, bundle: Bundle){
        // Only 401 and 403 are handled; every other status is ignored here.
        when(statusCode) {
            HttpURLConnection.HTTP_UNAUTHORIZED -> {
                this.alert {
                    // Not cancelable, so the user must press OK, which is the only path out and
                    // restarts at the splash screen.
                    setCancelable(false)
                    setTitle(getString(R.string.http_auth_failed))
                    setMessage(
                        getString(R.string.http_auth_credential_changed)
                    )
                    setPositiveButton(getString(R.string.label_ok)) { _, _ ->
                        openSplashScreen()
                    }
                }
                val analyticsTracker = AnalyticsTracker
                val errorInfo = ErrorInfo(statusCode.toString(), AnalyticsEvent.LOGIN_FAILED_ON_SESSION_EXPIRED.label, bundle.getString("auth_api_error_message"))
                // The event is tracked right after the alert is built, without waiting for the
                // user's tap.
                analyticsTracker.trackEvent(AnalyticsEvent.LOGIN_FAILED_ON_SESSION_EXPIRED,errorInfo, 0)
            }
            // The alert is identical to the 401 case; only the tracked analytics event differs.
            HttpURLConnection.HTTP_FORBIDDEN -> {
                this.alert {
                    setCancelable(false)
                    setTitle(getString(R.string.http_auth_failed))
                    setMessage(
                        getString(R.string.http_auth_credential_changed)
                    )
                    setPositiveButton(getString(R.string.label_ok)) { _, _ ->
                        openSplashScreen()
                    }
                }
                val analyticsTracker = AnalyticsTracker
                val errorInfo = ErrorInfo(statusCode.toString(), AnalyticsEvent.LOGIN_FAILED_ON_POLICY_EXPIRY.label, bundle.getString("auth_api_error_message"))
                analyticsTracker.trackEvent(AnalyticsEvent.LOGIN_FAILED_ON_POLICY_EXPIRY,errorInfo, 0)
            }
        }
    }

    /**
     * Shows alert if download failed because of download capacity limit.
     */
    private fun showDownloadCapAlert() {
        val titleDialogFragment = TitleDialogFragment.newInstance(getString(R.string.downloads_are_capped_title)
            , getString(R.string.downloads_are_capped_desc))
        // The dialog is attached to the activity's fragment manager under the tag "titleCapAlert".
        titleDialogFragment.show(supportFragmentManager, "titleCapAlert")
    }

    /**
     * Needs bookshelfViewModel, so it must be called after onCreate; the LiveData observers follow
     * this activity's lifecycle.
     */
    fun observeBookshelfState() {
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(authRefreshReceiver, IntentFilter("com.dratetia.auth.refresh_authentication_status"))

        // A null preference emission skips the scheduled-reading fetch.
        bookshelfViewModel.preferenceLiveData.observe(this, { observedPreference : PreferenceEntity? ->
            if(observedPreference != null)
             bookshelfViewModel.fetchScheduleReadingContentForBooks()
        })

        bookshelfViewModel.downloadStateEvents.observe(this) { errorEvent ->
            when (errorEvent.type) {
                // TOAST messages are shown as a dialog carrying the event's own description, and
                // OK only dismisses it.
                MessageType.TOAST -> {
                    this.alert {
                        setMessage(errorEvent.description)
                        setPositiveButton(
                            getString(R.string.label_ok),
                            DismissClickListener
                        )
                    }
                }
                MessageType.ALERT -> {
                    when (errorEvent.alertType) {
                        DownloadErrorType.INSUFFICIENT_STORAGE -> {
                            this.alert {
                                setTitle(getString(R.string.label_storage_full))
                                setMessage(getString(R.string.label_storage_full_desc))
                                setPositiveButton(getString(R.string.go_to_settings)) { _, _ ->
                                    val settingsIntent = Intent(Settings.ACTION_SETTINGS)
                                    // Request code 0 has no branch in onActivityResult, so
                                    // returning from system settings triggers nothing.
                                    startActivityForResult(settingsIntent, 0)
                                }
                                // The cancel button only dismisses the dialog through
                                // CancelDownloadClickListener.
                                setNegativeButton(
                                    R.string.label_cancel_download,
                                    CancelDownloadClickListener
                                )
                            }
                        }
                        DownloadErrorType.INSUFFICIENT_STORAGE_EXTRA_CONTENT -> {
                            this.alert {
                                setTitle(getString(R.string.phone_storage_full))
                                setMessage(getString(R.string.insufficient_storage_extra_content))
                                setPositiveButton(getString(R.string.go_to_settings)) { _, _ ->
                                    val settingsIntent = Intent(Settings.ACTION_SETTINGS)
                                    startActivityForResult(settingsIntent, 0)
                                }
                                // The cancel label comes from the com.foxit.sdk resources, not the
                                // app's own strings.
                                setNegativeButton(
                                    com.foxit.sdk.R.string.cancel,
                                    CancelStorageClickListener
                                )
                            }
                        }
                        DownloadErrorType.NO_NETWORK -> {
                            this.alert {
                                setTitle(getString(R.string.label_network_error))
                                setMessage(getString(R.string.network_connection_error))
                                // The OK button only logs, and the dialog closes on its own when
                                // the button is tapped.
                                setPositiveButton(
                                    com.foxit.sdk.R.string.ok,
                                    LogNetworkClickListener
                                )
                            }
                        }
                        DownloadErrorType.TITLE_NOT_AVAILABLE -> {
                            this.alert {
                                setTitle(getString(R.string.label_download_error))
                                setMessage(getString(R.string.this_title_is_not_available))
                                setPositiveButton(
                                    com.foxit.sdk.R.string.ok,
                                    LogPositiveClickListener
                                )
                            }
                        }
                        DownloadErrorType.DOWNLOAD_OVER_CELLULAR -> {
                            this.alert {
                                setTitle(getString(R.string.network_error))
                                setMessage(getString(R.string.settings_cellularError))
                                // The dialog is dismissed before the app settings screen opens, so
                                // it is not left showing behind it.
                                setPositiveButton(getString(R.string.label_ok)) { dialog, _ ->
                                    dialog.dismiss()
                                    openSettings()
                                }
                                setNegativeButton(
                                    com.foxit.sdk.R.string.cancel,
                                    CancelDismissClickListener
                                )
                            }
                        }
                        DownloadErrorType.DOWNLOAD_LIMIT_EXCEEDS -> {
                            // Present capped alert
                            showDownloadCapAlert()
                        }
                        // No dialog is shown: the session is cleared first, then the app restarts
                        // at splash with a cleared task.
                        DownloadErrorType.UNAUTHORIZED -> {
                            clearUserSession(this)
                            openSplashScreen()
                        }
                        else -> {}
                    }
                }
                else -> { /* do nothing */
                }
            }
        }
    }
}
