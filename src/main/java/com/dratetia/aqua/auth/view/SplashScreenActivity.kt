/*
 * Decides where the app goes at launch by observing the profile view model's login state. If the
 * user is not signed in, it starts the account sign-in flow. If the user is signed in, it starts
 * annotation sync and then goes to the dashboard either directly or through one of several
 * promotion overlays. Both lateinit view models are set in onCreate before any observer is
 * registered, and every helper reads them. A separate loading state shows or hides the sync
 * overlay and logs out when it turns false. Opening another app logs out and finishes this screen.
 */
package com.dratetia.aqua.auth.view

import android.accounts.AccountManagerCallback
import android.accounts.AccountManagerFuture
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dratetia.aqua.BaseColorActivity
import com.dratetia.aqua.R
import com.dratetia.aqua.analytics.AnalyticsEvent
import com.dratetia.aqua.analytics.AnalyticsTracker
import com.dratetia.aqua.analytics.ScreenName
import com.dratetia.aqua.assessment.url.BookshelfViewModel
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import com.dratetia.aqua.config.RemoteConfigManager
import com.dratetia.aqua.isMojoUser
import com.dratetia.aqua.mojo.MojoDashboardActivity
import com.dratetia.aqua.network.ServiceUrls
import com.dratetia.aqua.annotationsync.AnnotationSyncManager
import com.dratetia.aqua.analytics2.AnalyticsEvents
import com.dratetia.aqua.auth.vm.UserProfileViewModel
import com.dratetia.aqua.util.AppPreferences
import com.dratetia.aqua.util.getAndroidId
import com.dratetia.aqua.util.gone
import com.dratetia.aqua.util.hide
import com.dratetia.aqua.util.isChromeBookDevice
import com.dratetia.aqua.util.show
import com.dratetia.auth.AccountSession
import com.dratetia.auth.AuthStatus
import com.dratetia.auth.config.AuthConfig
import java.util.ArrayList
import java.util.UUID
import timber.log.Timber

class SplashScreenActivity : BaseColorActivity() {

    private lateinit var bookshelfViewModel: BookshelfViewModel
    private lateinit var profileViewModel: UserProfileViewModel

    private fun registerDevice() {
        AnnotationSyncManager.startSync(applicationContext)
    }

    private fun openExternalApp(packageName: String) {
        bookshelfViewModel.logoutAsync(this)
        var intent = packageManager
            .getLaunchIntentForPackage(packageName)
        if (intent == null) {
            intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("market://details?id=$packageName")
        }
        // NEW_TASK starts the target in its own task instead of stacking it on top of this
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // Only the data URI changes, so the action and the NEW_TASK flag set above carry over
            // to the retry.
            intent.data = Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
            startActivity(intent)
        }
        // Finishing keeps Back from returning to the splash screen after the other app opens.
        finish()
    }

    /**
     * Hides the sync overlay and records a sign-in screen view under a fresh random id. It then
     * asks AccountSession to add an account and acts on the result in the callback.
     */
    private fun launchAuthFlow() {
        findViewById<RelativeLayout>(R.id.splashSync).hide()
        val guid = UUID.randomUUID().toString()
        AnalyticsTracker.trackScreenView(ScreenName.SIGN_IN.label, guid, null)
        AccountSession.requestAddAccount(
            this,
            object : AccountManagerCallback<Bundle> {
                override fun run(future: AccountManagerFuture<Bundle>?) {
                    // A null future does nothing, so the screen stays as it is. A cancelled
                    // request or a status that is not a success finishes the activity.
                    if (future != null) {
                        if (!future.isCancelled) {
                            // Reading the result may throw, for example after an authentication or
                            // I/O failure. The exception becomes null here, so status is the empty
                            // string and the else branch finishes the activity.
                            val result = try { future.result } catch (e: Exception) { null }
                            val status = result?.getString("auth_account_status_type") ?: ""
                            // Only these two status names count as success; any other value,
                            // including the empty string, finishes the screen.
                            if (status == AuthStatus.LOGIN_SUCCESS.name || status == AuthStatus.POLICY_ACCEPTED.name) {
                                // This is the activity's own launch intent. openMojoDashboard
                                // copies its extras, so this flag reaches the dashboard.
                                intent.putExtra("isAfterLogin", true)
                                // Runs before fetchUserDetails, so the fetch starts after the
                                // environment has been applied.
                                ServiceUrls.applyEnvironment(AuthConfig.currentEnvironment.value)
                                // Reads the same result bundle again; Bundle.getBoolean returns
                                // false when the key is missing.
                                profileViewModel.fetchUserDetails(
                                    future.result!!.getBoolean(
                                        "auth_is_canadian_user"
                                    )
                                )
                                AnalyticsEvents.sendEvent(
                                    this@SplashScreenActivity,
                                    AnalyticsEvents.successfulSignIn
                                )
                                if (this@SplashScreenActivity.isChromeBookDevice()) {
                                    AnalyticsEvents.sendEvent(
                                        this@SplashScreenActivity,
                                        AnalyticsEvents.chromebookUser
                                    )
                                }
                                AnalyticsTracker.trackEvent(AnalyticsEvent.LOGIN_SUCCESS_ON_FIRST_ATTEMPT, null, 1)
                            } else {
                                finish()
                            }
                        } else {
                            finish()
                        }
                    }
                }
            }
        )
    }

    /**
     * The stay button saves the nudge-displayed preference, so showMojoPushOrNudge skips this
     * overlay on later launches. It then hides the overlay and continues to the dashboard. The
     * download button leaves through openExternalApp and records the button's current label.
     */
    private fun setupNudgeButtons() {
        findViewById<TextView>(R.id.btnStayInEtext).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                AppPreferences.setRPlusNudgeDisplayed(this@SplashScreenActivity, true)
                findViewById<FrameLayout>(R.id.flRecommendToReaderPlus).hide()
                completeUserInfoStep()
            }
        })
        findViewById<TextView>(R.id.btnRecDownloadReaderPlus).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                openExternalApp("com.melvivik.android.readerplus")
                val tracker = AnalyticsTracker
                val btn = findViewById<TextView>(R.id.btnRecDownloadReaderPlus)
                tracker.trackActionLabel("User Accepts Nudge", btn.text.toString())
            }
        })
    }

    /**
     * Sets the Crashlytics user id only when AccountSession has an identity id; a null id leaves
     * any earlier value in place.
     */
    private fun setCrashlyticsUserId() {
        val userId = AccountSession.getUserIdentityId()
        if (userId != null) {
            FirebaseCrashlytics.getInstance().setUserId(userId)
        }
    }

    /**
     * Copies every extra of this activity's launch intent, including isAfterLogin, into the
     * dashboard intent. It then finishes so the splash screen is not left on the back stack.
     */
    private fun openMojoDashboard() {
        findViewById<RelativeLayout>(R.id.splashSync).hide()
        val intent = Intent(this, MojoDashboardActivity::class.java)
        intent.putExtras(getIntent())
        startActivity(intent)
        finish()
    }

    /**
     * Shared exit used by the auth observer and by every continue button: it hides the user-info
     * frame, then opens the dashboard.
     */
    private fun completeUserInfoStep() {
        findViewById<FrameLayout>(R.id.flUserInfo).gone()
        openMojoDashboard()
    }

    /**
     * Routes a signed-in user. A user for whom isMojoUser() is true sees the push-to-Mojo overlay.
     * A Canadian user goes through the reader-plus nudge check. Everyone else is routed by their
     * book list. For example, a user who is not Canadian, has a RUMBA book, has the nudge enabled
     * and has never seen it gets the reader-plus overlay.
     */
    private fun showMojoPushOrNudge() {
        if (isMojoUser()) {
            findViewById<FrameLayout>(R.id.flPushToMojo).show()
            findViewById<Button>(R.id.btnDownloadMojo).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    openExternalApp("com.melvivik.plus")
                    val tracker = AnalyticsTracker
                    val btn = findViewById<Button>(R.id.btnDownloadMojo)
                    tracker.trackActionLabel("User Accepts Push", btn.text.toString())
                }
            })
        } else {
            // Read once, before the observer is created, so later emissions reuse this value even
            // if the remote config changes meanwhile.
            val nudgeEnabled = RemoteConfigManager.isNudgeReaderPlus()
            if (AppPreferences.isCanadianUser(this)) {
                if (nudgeEnabled) {
                    if (AppPreferences.isRPlusNudgeDisplayed(this)) {
                        completeUserInfoStep()
                    } else {
                        findViewById<FrameLayout>(R.id.flRecommendToReaderPlus).show()
                        setupNudgeButtons()
                    }
                } else {
                    completeUserInfoStep()
                }
            } else {
                // The observer stays registered for the activity's lifetime. Each emission reruns
                // the whole decision and binds the listeners again. An empty list goes to the Mojo
                // recommendation branch.
                bookshelfViewModel.getBooksLiveData(this)
                    .observe(this, object : Observer<List<BookShelfEntity?>> {
                        override fun onChanged(books: List<BookShelfEntity?>) {
                            // Books entitled through RUMBA
                            val hitsBooks = ArrayList<BookShelfEntity>()
                            for (book in books) {
                                // Compares without regard to case, so "rumba" also matches.
                                if (book!!.entitlementSource.equals("RUMBA", ignoreCase = true)) {
                                    hitsBooks.add(book)
                                }
                            }
                            if (!hitsBooks.isEmpty()) {
                                if (nudgeEnabled) {
                                    if (AppPreferences.isRPlusNudgeDisplayed(this@SplashScreenActivity)) {
                                        completeUserInfoStep()
                                    } else {
                                        findViewById<FrameLayout>(R.id.flRecommendToReaderPlus).show()
                                        setupNudgeButtons()
                                    }
                                } else {
                                    completeUserInfoStep()
                                }
                            } else {
                                findViewById<FrameLayout>(R.id.flRecommendToMojo).show()
                                findViewById<TextView>(R.id.btnContinueEtext).setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(view: View) {
                                        // Saving this preference makes onCreate's observer skip
                                        // this routing on later launches and go straight to the
                                        // dashboard.
                                        AppPreferences.setContinueEtextEnabled(this@SplashScreenActivity, true)
                                        findViewById<FrameLayout>(R.id.flRecommendToMojo).hide()
                                        completeUserInfoStep()
                                    }
                                })
                                findViewById<TextView>(R.id.btnRecDownloadMojo).setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(view: View) {
                                        openExternalApp("com.melvivik.plus")
                                        val tracker = AnalyticsTracker
                                        val btn = findViewById<TextView>(R.id.btnRecDownloadMojo)
                                        tracker.trackActionLabel("User Accepts Nudge", btn.text.toString())
                                    }
                                })
                            }
                        }
                    })
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result with request code 3001 opens the dashboard, whatever the resultCode or data.
        if (requestCode == 3001) {
            openMojoDashboard()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Makes the status bar transparent and lays the content out beneath it, so the splash
        // layout fills the whole screen.
        val win: Window = getWindow()
        win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        win.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        win.statusBarColor = Color.TRANSPARENT
        setContentView(com.dratetia.etext2he.R.layout.activity_etext_splash_screen)
        Timber.i("Device Id : " + getAndroidId(this))
        profileViewModel = ViewModelProvider(this).get(UserProfileViewModel::class.java)
        bookshelfViewModel = ViewModelProvider(this).get(BookshelfViewModel::class.java)
        // Returns early once the activity is finishing, for example after openExternalApp, so late
        // emissions do not start a second navigation. The remote config fetch runs on every
        // emission, before the branch.
        profileViewModel.getAuthLiveData().observe(this, object : Observer<Boolean?> {
            override fun onChanged(loggedIn: Boolean?) {
                if (isFinishing) return
                RemoteConfigManager.fetchConfig()
                if (loggedIn!!) {
                    registerDevice()
                    setCrashlyticsUserId()
                    // A user who chose to continue earlier skips all overlays.
                    if (AppPreferences.isContinueEtextEnabled(this@SplashScreenActivity)) {
                        completeUserInfoStep()
                    } else {
                        showMojoPushOrNudge()
                    }
                } else {
                    launchAuthFlow()
                }
            }
        })
        // True shows the sync overlay; false hides it and logs out through the profile view model.
        // launchAuthFlow and openMojoDashboard also hide this overlay directly.
        profileViewModel.getLoadingLiveData()
            .observe(this, object : Observer<Boolean?> {
                override fun onChanged(authenticated: Boolean?) {
                    val layout: RelativeLayout = findViewById<RelativeLayout>(R.id.splashSync)
                    if (authenticated!!) {
                        layout.show()
                    } else {
                        layout.hide()
                        profileViewModel.logoutAsync(this@SplashScreenActivity)
                    }
                }
            })
        // Sent on every onCreate, including recreation after a configuration change, because
        // savedInstanceState is not checked.
        AnalyticsEvents.sendEvent(
            this,
            AnalyticsEvents.appLaunch
        )
    }
}
