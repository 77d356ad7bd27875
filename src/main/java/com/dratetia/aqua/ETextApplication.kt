/*
 * Sets up process-wide services once at app start. attachBaseContext installs multidex. onCreate
 * then configures the account session and service URLs, registers a login-status receiver, and
 * initializes feedback, analytics and remote config. It finishes by starting a background file
 * cleanup. ServiceUrls reads AuthConfig's current environment only after AccountSession.initialize
 * has run. The user profile repository is created on first request and shared afterwards.
 */
package com.dratetia.aqua

import android.app.Application
import android.content.Context
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.multidex.MultiDex
import com.apptentive.android.sdk.Apptentive
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dratetia.aqua.analytics.AnalyticsTracker
import com.dratetia.aqua.auth.repo.UserProfileRepo
import com.dratetia.aqua.autobhan.AutobahnProducerSDK
import com.dratetia.aqua.config.RemoteConfigManager
import com.dratetia.aqua.network.ServiceUrls
import com.dratetia.aqua.util.FileDeleter
import com.dratetia.aqua.util.LoginCallbackReceiver
import com.dratetia.auth.AccountSession
import com.dratetia.auth.LoginUiType
import com.dratetia.auth.config.AuthConfig
import com.dratetia.auth.config.Environment2
import com.dratetia.etext2he.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ETextApplication : Application() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installed here, before onCreate, so classes from secondary dex files can load during the
        // rest of startup.
        MultiDex.install(this)

    }

    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls to getUserProfileRepo still
     * create a single repository.
     */
    private val userProfileRepos: UserProfileRepo by lazy {
        UserProfileRepo(this)
    }

    fun getUserProfileRepo(): UserProfileRepo {
        return userProfileRepos
    }

    override fun onCreate() {
        super.onCreate()

        // Set before anything else in onCreate so the producer SDK has a context for any later
        // startup step.
        AutobahnProducerSDK.appContext = applicationContext
        val accountType = resources.getString(R.string.account_type)
        val authTokenType = resources.getString(R.string.auth_token_type)
        // Set up the auth configuration
        AccountSession
            .initialize(
                applicationContext, accountType, authTokenType, ServiceUrls.getPolicyConfigs(),
                false, false,
                true, 300, Environment2.valueOf("PROD"), LoginUiType.eTextGlobal
            )

        AccountSession.setPolicyBlocked(true)

        ServiceUrls.applyEnvironment(AuthConfig.currentEnvironment.value)

        // The receiver is never unregistered, so it lives as long as the process and gets only
        // in-process broadcasts with this action.
        LocalBroadcastManager.getInstance(this).registerReceiver(
            LoginCallbackReceiver(),
            IntentFilter("com.dratetia.auth.login.authentication.status")
        )
        reportPreviousCrash()
        Apptentive.register(this, "YOUR_APPTENTIVE_APP_KEY", "YOUR_APPTENTIVE_APP_SIGNATURE")
        AnalyticsTracker.initialize(applicationContext)
        com.dratetia.aquila.common.analytics.AnalyticsTracker.init(applicationContext)
        RemoteConfigManager.init(applicationContext)

        // GlobalScope is not tied to any lifecycle, and the IO dispatcher keeps the cleanup off
        // the main thread, so onCreate returns without waiting for it.
        GlobalScope.launch(Dispatchers.IO) {
            FileDeleter().clearAppData(this@ETextApplication.applicationContext)
        }

    }


    private fun reportPreviousCrash() {
        FirebaseCrashlytics.getInstance().didCrashOnPreviousExecution()
    }
}
