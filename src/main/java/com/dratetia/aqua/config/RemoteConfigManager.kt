/*
 * Holds one process-wide Firebase Remote Config instance and pushes its fetched values into the
 * app's other singletons. init must run first: it sets remoteConfig and starts a fetch. Until
 * remoteConfig is set, every method that reads it does nothing or returns false. fetchConfig then
 * fetches and activates, and FetchListener calls applyRemoteConfig only on success.
 * applyRemoteConfig parses the values and hands URLs, email domains, business model codes and the
 * platform code to ServiceUrls, BusinessModel and AnalyticsTracker. parseForceUpdate works on a
 * JSON string passed in and does not read remoteConfig.
 */
package com.dratetia.aqua.config

import android.content.Context

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import com.dratetia.aqua.analytics.AnalyticsTracker
import com.dratetia.aqua.network.ServiceUrls
import com.dratetia.aqua.remoteconfig.model.AppForceUpdate
import com.dratetia.aqua.remoteconfig.model.BusinessModelCodes
import com.dratetia.aqua.util.BusinessModel
import timber.log.Timber

object RemoteConfigManager {
  /**
   * Stays null until init gets an app back from FirebaseApp.initializeApp; all reads use safe
   * calls, so nothing here throws before then.
   */
  private var remoteConfig: FirebaseRemoteConfig? = null

  /**
   * @return true if <code>nudgeReaderPlus</code> parameter is true in remote config
   */
  fun isNudgeReaderPlus() : Boolean {
    // A missing parameter reads as the library default of false; the null check below only covers
    // remoteConfig itself being null.
    val nudgeRPlus = remoteConfig?.getBoolean("nudgeRPlus")
    if (nudgeRPlus != null) {
      Timber.i("Fetched nudgeReaderPlus: $nudgeRPlus")
      return nudgeRPlus
    }
    return false
  }

  fun getRemoteConfig() = remoteConfig

  fun init(context: Context) {
    // If initializeApp returns null, remoteConfig keeps its previous value and the safe calls
    // below are skipped.
    FirebaseApp.initializeApp(context)?.let {
      remoteConfig = FirebaseRemoteConfig.getInstance(it)
    }
    // A zero minimum interval means no cached result counts as fresh, so each fetch goes to the
    // backend.
    val configSettings: FirebaseRemoteConfigSettings =
      FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(0).build()

    val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
    @Suppress("DEPRECATION")
    Timber.d("versionNumber " + packageInfo.versionCode + " versionName " + packageInfo.versionName)

    @Suppress("DEPRECATION")
    remoteConfig?.setConfigSettingsAsync(configSettings)
    // Only downloads values; the getters do not see them until fetchConfig activates them.
    remoteConfig?.fetch()
  }

  fun fetchConfig() {
    // Results reach applyRemoteConfig through FetchListener on success only; a failed fetch leaves
    // previously applied values in place.
    remoteConfig?.fetchAndActivate()?.addOnCompleteListener(FetchListener)
  }

  private fun applyRemoteConfig() {
    remoteConfig?.let {
      val audioState = it.getString("audioState")
      val businessModelCodes = it.getString("businessModelCodes")
      val pushReaderPlus = it.getBoolean("pushRPlus")
      val nudgeReaderPlus = it.getBoolean("nudgeRPlus")
      Timber.i("Fetched pushReaderPlus: $pushReaderPlus  nudgeReaderPlus: $nudgeReaderPlus")
      // The email domain list is parsed in its own try block, so malformed JSON is only logged and
      // the remaining values are still applied.
      try {
        val emailDomains = Gson().fromJson(it.getString("idpId_Rumba"), Array<String>::class.java)
        ServiceUrls.setStrings(emailDomains)
      } catch (e: Exception) {
        Timber.e(e.message)
      }
      Timber.i("Fetched audioState content: $audioState")
      Timber.i("Fetched businessModelCodes: $businessModelCodes")
      dispatchBusinessModelCodes(businessModelCodes)
      // The Triple order is CA, US, UK, and each Pair below is the default value first and the
      // Italy value second; ServiceUrls.setUrls receives them in that shape.
      val permissionUrls = Triple(
        it.getString("permissionUrl_CA"),
        it.getString("permissionUrl_US"),
        it.getString("permissionUrl_UK")
      )
      val support = Pair(it.getString("support"), it.getString("support_Italy"))
      val termsOfService = Pair(it.getString("termsOfService"), it.getString("termsOfService_Italy"))
      val privacyPolicy = Pair(it.getString("privacyPolicy"), it.getString("privacyPolicy_Italy"))

      AnalyticsTracker.setProductPlatformCode(it.getString("productPlatformCode"))
      ServiceUrls.setUrls(termsOfService, privacyPolicy, support, permissionUrls)
    }
  }

  /**
   * A single stateless listener instance, so every fetch routes to the same applyRemoteConfig.
   */
  private object FetchListener : OnCompleteListener<Boolean> {
    override fun onComplete(task: Task<Boolean>) {
      if (task.isSuccessful) {
        Timber.i("fetchAndActivate() success")
        applyRemoteConfig()
      } else {
        Timber.i("fetchAndActivate() failed")
      }
    }
  }

  private fun dispatchBusinessModelCodes(value: String?) {
    if (value == null) {
      return
    }
    try {
      val businessModelCodes = Gson().fromJson(value, BusinessModelCodes::class.java)
      if (businessModelCodes != null) {
        // Missing or blank fields leave that BusinessModel's existing code untouched, so
        // {"courseWare":"A"} changes only COURSE_AWARE.
        businessModelCodes.courseWare?.let { if (it.isNotBlank()) BusinessModel.COURSE_AWARE.setCode(it) }
        businessModelCodes.directToLearner?.let { if (it.isNotBlank()) BusinessModel.DIRECT_TO_LEARNER.setCode(it) }
        businessModelCodes.directToLearnerRenewal?.let { if (it.isNotBlank()) BusinessModel.DIRECT_TO_LEARNER_RENEWAL.setCode(it) }
        businessModelCodes.cgRenewals?.let { if (it.isNotBlank()) BusinessModel.CG_RENEWALS.setCode(it) }
        businessModelCodes.cgCourseWare?.let { if (it.isNotBlank()) BusinessModel.CG_COURSEWARE.setCode(it) }
        businessModelCodes.directToConsumerSubscription?.let {
          if (it.isNotBlank()) BusinessModel.DIRECT_TO_CONSUMER_SUB.setCode(
            it
          )
        }
      }
    } catch (ex: Exception) {
      Timber.e(ex.message)
    }
  }

  /**
   * Force update if published version has higher version and <code>forced</code> parameter is true
   */
  fun parseForceUpdate(forceUpdateStr: String?) : Pair<Boolean, Boolean> {
    // Returns (shouldUpdate, purgeSession); every rejected or unparseable input gives (false,
    // false).
    if (forceUpdateStr == null) {
      return Pair(false, false)
    }
    var forceUpdate: AppForceUpdate?
    try {
      forceUpdate = Gson().fromJson(forceUpdateStr, AppForceUpdate::class.java)
      if (forceUpdate == null) {
        return Pair(false, false)
      }
      if (!forceUpdate.forced) {
        return Pair(false, false)
      }
      val version = forceUpdate.version
      if (version == null || version.isEmpty()) {
        return Pair(false, false)
      }
      val currentVersion = "4.2.119"
      // compareVersions returns 1 when the first argument is lower. For example, 4.2.119 against
      // 4.3.0 compares 2 < 3 and gives 1, so an update is required and session_purge is passed
      // through. Equal or lower published versions give 0 or -1. A non-numeric part throws and
      // falls into the catch below.
      val comparisonResult = VersionComparator.compareVersions(currentVersion, version)
      return if (comparisonResult == 1) {
        Pair(true, forceUpdate.session_purge)
      } else {
        Pair(false, false)
      }
    } catch (e: Exception) {
      Timber.e(e.message)
      return Pair(false, false)
    }
  }

}
