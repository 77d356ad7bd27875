/*
 * Context extensions that work out the signed-in user's subscription state from the application's
 * UserProfileRepo, keyed by the id from AccountSession. Each function reads that id first and
 * falls back when it is null: the status becomes an empty string, the type becomes BASIC and
 * profile presence becomes false. The status and type readers feed the boolean checks, which
 * compare against LicenseState names through isSameAs.
 */
package com.dratetia.aqua

import android.content.Context
import com.dratetia.auth.AccountSession
import com.dratetia.aqua.auth.repo.UserProfileRepo
import com.dratetia.aqua.util.isSameAs

fun Context.getSubscriptionStatus(): String {
    val userIdentityId = AccountSession.getUserIdentityId()
    return if (userIdentityId != null) {
        getUserProfileRepo().getSessionKey(userIdentityId) ?: ""
    } else ""
}

fun Context.getSubscriptionType(): String {
    val userIdentityId = AccountSession.getUserIdentityId()
    return if (userIdentityId != null) {
        val identityToken = getUserProfileRepo().getIdentityToken(userIdentityId)
        // Any stored value that does not match STANDARD, ignoring case, maps to BASIC, so callers
        // only ever get these two canonical names.
        if (identityToken.equals(LicenseState.STANDARD.toString(), ignoreCase = true)) {
            LicenseState.STANDARD.toString()
        } else LicenseState.BASIC.toString()
    } else {
        LicenseState.BASIC.toString()
    }
}

/** Returns the application's [UserProfileRepo]. */
fun Context.getUserProfileRepo(): UserProfileRepo = (applicationContext as ETextApplication).getUserProfileRepo()

fun Context.isCancelledSubscription(): Boolean {
    // Check for subscription status cancelled.
    val subscriptionStatus = getSubscriptionStatus()
    // Any of three states counts as cancelled, and the status is read once and reused for all
    // three comparisons.
    return (subscriptionStatus.isSameAs(LicenseState.CANCELLED.toString())
        || subscriptionStatus.isSameAs(LicenseState.INACTIVE.toString())
        || subscriptionStatus.isSameAs(LicenseState.EXPIRED.toString()))
}

fun Context.isMojoUser(): Boolean {
    val userIdentityId = AccountSession.getUserIdentityId()
    return if (userIdentityId != null) {
        getUserProfileRepo().hasProfile(userIdentityId)
    } else {
        false
    }
}

fun Context.isPausedSubscription(): Boolean {
    return getSubscriptionStatus().isSameAs(LicenseState.PAUSED.toString())
}

fun Context.isStandardSubscription(): Boolean {
    val subscriptionType = getSubscriptionType()
    return subscriptionType.isSameAs(LicenseState.STANDARD.toString())
}

fun Context.canShowMojoSection(): Boolean {
    // The Mojo section is currently always hidden.
    return false
}
