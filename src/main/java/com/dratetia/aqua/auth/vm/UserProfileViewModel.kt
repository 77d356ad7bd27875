/*
 * Signs a user in by starting the profile and group-auth requests in parallel, wiping local data
 * left by a different earlier identity, and then storing both results through UserProfileRepo
 * before posting true to the auth state. The UI watches the auth, loading, fragment, option and
 * navigation LiveData that the view model exposes. getAuthLiveData runs updateAuth only while the
 * auth state has no value yet. Logout starts the device deletion, then clears the session,
 * notifications and analytics identifiers, and posts false.
 */
package com.dratetia.aqua.auth.vm

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.melvivik.vegareader.ReaderSdk
import com.dratetia.study.network.NetworkUtils
import com.dratetia.aqua.analytics.AnalyticsTracker
import com.dratetia.aqua.analytics.ScreenName
import com.dratetia.aqua.analytics.ServiceName
import com.dratetia.aqua.auth.model.AccountInfo
import com.dratetia.aqua.auth.model.GroupAuthResponse
import com.dratetia.aqua.auth.model.UserProfileEntity
import com.dratetia.aqua.auth.model.UserProfileResponse
import com.dratetia.aqua.auth.repo.UserProfileAPI
import com.dratetia.aqua.auth.repo.UserProfileRepo
import com.dratetia.aqua.devicemanagement.repo.DeviceDetailsApi
import com.dratetia.aqua.network.ApiClientFactory
import com.dratetia.aqua.network.ApiResult
import com.dratetia.aqua.network.ServiceUrls
import com.dratetia.aqua.notification.NotificationScheduler
import com.dratetia.aqua.preferences.repo.PreferenceRepository
import com.dratetia.aqua.scheduledreading.repo.ScheduledReadingRepository
import com.dratetia.aqua.settings.model.PreferenceEntity
import com.dratetia.aqua.settings.view.PolicyFragment
import com.dratetia.aqua.util.AppPreferences
import com.dratetia.aqua.util.BookShelfUtility
import com.dratetia.aqua.util.SingleEventLiveData
import com.dratetia.aqua.util.getAndroidId
import com.dratetia.aqua.util.logoutUser
import com.dratetia.auth.AccountSession
import com.dratetia.etext2he.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import timber.log.Timber

class UserProfileViewModel(val app: Application) : AndroidViewModel(app) {

    /**
     * Holds no value until the first check. It becomes true after fetchUserDetails or
     * markSignedIn, and false when no one is signed in or after logoutAsync.
     */
    private val authState = MutableLiveData<Boolean>()
    /**
     * Inside this class it is posted false only when a session exists but auth has not completed.
     */
    private val loadingState = MutableLiveData<Boolean>()
    private val accountRepo = UserProfileRepo(app)
    private val scheduledReadingRepo = ScheduledReadingRepository(app)
    private val preferenceRepo = PreferenceRepository(app)
    private val fragmentLiveData = MutableLiveData<Fragment>()
    private val optionLiveData = SingleEventLiveData<String>()
    /**
     * The values used here are 1 when the logout option is chosen and 2 when openOption finds no
     * network.
     */
    private val navigationEvent = SingleEventLiveData<Int>()

    /**
     * Both requests are started with async before clearStaleSession runs, so they overlap the
     * preference reset. The profile is awaited and stored before the group-auth result is awaited
     * and applied.
     */
    fun fetchUserDetails(canadianUser: Boolean) {
        loadingState.postValue(true)
        viewModelScope.launch(Dispatchers.IO) {
            val retrofit = ApiClientFactory.get(getApplication())
            val service = retrofit.getService(UserProfileAPI::class.java)
            // The user id is formatted into the profile URL before clearStaleSession stores it as
            // the new identity.
            val url = String.format(ServiceUrls.userUrl, getUserId())
            val userProfile = async {
                service.getUserProfileDetails(url)
            }
            val authGroup = async {
                service.getGroupAuth(ServiceUrls.groupAuthUrl)
            }

            clearStaleSession()
            AppPreferences.setCanadianUser(app, canadianUser)

            val userProfileResponse = userProfile.await()
            // The current account's name is passed as the userName that is saved with the profile.
            val accountName = AccountSession.getCurrentAccount()?.name
            updatePiUserProfileService(userProfileResponse, accountName)

            val groupAuthResponse = authGroup.await()
            applyGroupAuth(groupAuthResponse)

            AnalyticsTracker.setUserProperties(app)
            AnalyticsTracker.trackAppOpen()
            // This is posted true whatever the two results were, because the Boolean from
            // updatePiUserProfileService is not checked.
            authState.postValue(true)
        }
    }

    // Drops cached data of a previously signed-in user before storing the current identity
    private fun clearStaleSession() {
        val lastUserIdentity = AppPreferences.getUserIdentity(app)
        // If no identity was stored or it is blank, this is treated as a first sign-in and nothing
        // is cleared. The cache is also kept when the same user signs in again.
        if (!lastUserIdentity.isNullOrBlank() && lastUserIdentity != getUserId()) {
            BookShelfUtility().clearCache(app)
            ReaderSdk.getInstance().isNetworkAvailable(app)
            accountRepo.clear()
            AppPreferences.reset(app)
        }
        // These two flags and the stored identity are written on every call, whether or not the
        // clearing above ran.
        AppPreferences.setContinueEtextEnabled(app, false)
        AppPreferences.setRPlusNudgeDisplayed(app, false)
        AppPreferences.setUserIdentity(app, getUserId())
    }

    /**
     * It builds its own UserProfileRepo instead of using accountRepo.
     */
    suspend fun applyGroupAuth(result: ApiResult<GroupAuthResponse>) {
        val repo = UserProfileRepo(app)
        when (result) {
            is ApiResult.Success -> {
                // A missing data object or a missing flag counts as false.
                val canLaunch = result.data?.canLaunchCourseFlag ?: false
                val profileStatus = repo.getStoredState(canLaunch, getUserId())
                // Only when the stored state is -1 or 0 is a new entity saved. That entity carries
                // just the identity id and the launch flag.
                if (profileStatus == -1 || profileStatus == 0) {
                    val entity = UserProfileEntity(
                        identityId = getUserId(),
                        canLaunchCourse = result.data?.canLaunchCourseFlag
                    )
                    repo.saveProfile(entity)
                }
            }
            is ApiResult.Error -> {
                AnalyticsTracker.trackApiError(
                    result.code.toString(),
                    result.message ?: "Auth Group API Failure",
                    ServiceName.AUTH_GROUP_API,
                    ScreenName.SIGN_IN.label
                )
                // The state lookup is made with false and its result is dropped.
                repo.getStoredState(false, getUserId())
            }
        }
    }

    /**
     * Returns false for any result other than Success, but only Error results are reported to
     * analytics. On Success the account is written to the database and true is returned.
     */
    suspend fun updatePiUserProfileService(result: ApiResult<UserProfileResponse>, userName: String?): Boolean {
        if (result !is ApiResult.Success) {
            if (result is ApiResult.Error) {
                AnalyticsTracker.trackApiError(
                    result.code.toString(),
                    result.message ?: "User Profile API Failure",
                    ServiceName.USER_PROFILE,
                    ScreenName.SIGN_IN.name
                )
            }
            return false
        }

        val data = result.data
        var userId: String? = null
        var firstName: String? = null
        var lastName: String? = null
        var email: String? = null
        var isMojiUser = false
        var entitlementLevel: String? = null
        var entitlementTier: String? = null
        var subscriptionType: String? = null
        var subscriptionId: String? = null
        var status: String? = null

        // If Success carries null data, an account with all fields null and isMojiUser false is
        // still saved.
        if (data != null) {
            userId = data.id
            firstName = data.firstName
            lastName = data.lastName
            email = data.email
            // Only the first subscription is read, and having any subscription at all marks the
            // user with isMojiUser true.
            if (!data.gpsSubscriptions.isNullOrEmpty()) {
                val subscription = data.gpsSubscriptions?.get(0)
                entitlementLevel = subscription?.entitlementLevel
                entitlementTier = subscription?.entitlementTier
                subscriptionType = subscription?.subscriptionType
                subscriptionId = subscription?.subscriptionId
                status = subscription?.status
                isMojiUser = true
            }
        }

        // The arguments are positional, so their order must match the AccountInfo constructor.
        val account = AccountInfo(
            userId,
            userName,
            firstName,
            email,
            lastName,
            null,
            "PI",
            entitlementLevel,
            entitlementTier,
            subscriptionType,
            subscriptionId,
            status,
            isMojiUser
        )
        updateUserDetailsInDB(account)
        return true
    }

    /**
     * There are three outcomes: not signed in posts false to the auth state, signed in with auth
     * incomplete only stops the loading state, and otherwise markSignedIn runs.
     */
    private fun updateAuth() {
        loadingState.postValue(true)
        viewModelScope.launch(Dispatchers.Default) {
            if (!AccountSession.isSignedIn()) {
                authState.postValue(false)
                return@launch
            }
            if (!AccountSession.isAuthCompleted()) {
                loadingState.postValue(false)
                return@launch
            }
            markSignedIn()
        }
    }

    private fun markSignedIn() {
        // The loading state is set true here and is not reset in this class once auth is marked.
        loadingState.postValue(true)
        AnalyticsTracker.setUserProperties(app)
        authState.postValue(true)
    }

    fun getFragmentLiveData(): LiveData<Fragment> {
        return fragmentLiveData
    }

    fun getNavigationEvent(): SingleEventLiveData<Int> {
        return navigationEvent
    }

    fun getAuthLiveData(): LiveData<Boolean> {
        // Only the first caller, while the value is still null, triggers the check. After logout
        // the value is false, so a later call does not check again.
        if (authState.value == null) {
            updateAuth()
        }
        return authState
    }

    private fun getUserId(): String {
        // Returns an empty string instead of null when the session has no identity id.
        return AccountSession.getUserIdentityId().orEmpty()
    }

    fun getPreferenceLiveData(): LiveData<PreferenceEntity> {
        // The key comes from the identity that clearStaleSession stored, not from AccountSession.
        val accountId = AppPreferences.getUserIdentity(app)
        return preferenceRepo.getPreferenceLiveData(accountId.orEmpty())
    }

    fun openOption(option: String, isMojoUser: Boolean = false) {
        if (NetworkUtils.isNetworkAvailable(app)) {
            var fragment: Fragment? = null
            // Choosing the logout option only raises navigation event 1, and no fragment is
            // created.
            if (option == app.getString(R.string.etext_logout)) {
                navigationEvent.postValue(1)
            } else {
                fragment = PolicyFragment()
            }
            // The fragment is posted before the option string, and both are posted only for
            // options other than logout.
            fragment?.let {
                val bundle = Bundle()
                bundle.putString("launchType", option)
                bundle.putBoolean("userType", isMojoUser)
                it.arguments = bundle
                fragmentLiveData.postValue(it)
                optionLiveData.postValue(option)
            }
        } else {
            navigationEvent.postValue(2)
        }
    }

    /**
     * The deleteDevice call is never awaited, so it runs alongside the logout steps below.
     */
    fun logoutAsync(activity: Activity) {
        viewModelScope.launch(Dispatchers.Default) {
            async(Dispatchers.IO) {
                deleteDevice()
            }

            logoutUser(activity)
            cancelAllNotifications()
            AnalyticsTracker.clearUserIdentifiers()
            authState.postValue(false)
        }
    }

    /**
     * This launches its own coroutine, so logoutAsync posts false without waiting for the
     * cancellations. It cancels all notifications first, and then the ones tied to each course's
     * second value.
     */
    private fun cancelAllNotifications() {
        viewModelScope.launch(Dispatchers.IO) {
            val courses = scheduledReadingRepo.getCourseNotifications()

            val scheduler = NotificationScheduler()
            scheduler.cancelAllNotifications(app)

            for (info in courses) {
                scheduler.cancelNotifications(app, info.second)
            }
        }
    }

    suspend fun deleteDevice(): Boolean {
        // Always reports success, whatever happens while deleting
        try {
            val retrofit = ApiClientFactory.get(getApplication())
            val apiService = retrofit.getService(DeviceDetailsApi::class.java)
            // The device URL is the base URL plus a fixed path plus this device's Android id.
            val serviceUrl = ServiceUrls.marinApiBaseUrl + "capi/ddk/devices/" + getAndroidId(app)
            when (val result = apiService.deleteDevice(serviceUrl)) {
                is ApiResult.Success -> Timber.i("Device Id Deleted Successfully " + result.data)
                is ApiResult.Error -> Timber.i("Device Id Deleted Failed " + result.message)
            }
        } catch (exc: Exception) {
            Timber.tag("deleteDevice").d(exc)
        } finally {
            // A return inside finally replaces any exception still in flight, so the caller always
            // gets true.
            return true
        }
    }

    /**
     * A null account is ignored. The row is keyed by the session identity id, not by
     * account.userId, and it is inserted or updated depending on whether that key already exists.
     */
    suspend fun updateUserDetailsInDB(account: AccountInfo?) {
        if (account != null) {
            val repo = UserProfileRepo(app)
            val accountId = getUserId()
            val dbUserProfile = repo.getUserProfile(accountId)
            val userProfile = UserProfileEntity(
                identityId = accountId,
                firstName = account.firstName,
                lastName = account.lastName,
                email = account.email,
                userName = account.userName,
                idpName = account.idpName,
                entitlementLevel = account.entitlementLevel,
                entitlementTier = account.entitlementTier,
                subscriptionType = account.subscriptionType,
                subscriptionId = account.subscriptionId,
                status = account.status,
                isMojoUser = account.isMojoUser
            )
            if (dbUserProfile == null) {
                repo.saveProfile(userProfile)
            } else {
                repo.updateProfile(userProfile)
            }
        }
    }

    fun updatePreference(preferenceEntity: PreferenceEntity) {
        viewModelScope.launch(Dispatchers.IO) {
            preferenceRepo.savePreferences(preferenceEntity)
        }
    }

    fun getLoadingLiveData(): LiveData<Boolean> {
        return loadingState
    }

    fun getOptionLiveData(): SingleEventLiveData<String> {
        return optionLiveData
    }

    fun getUserProfile(identity: String): LiveData<UserProfileEntity?> {
        // Observes the profile through the repo created with the view model, and the identity
        // argument is not passed on.
        return accountRepo.observeProfile()
    }
}
