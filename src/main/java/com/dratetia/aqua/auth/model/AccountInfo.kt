/*
 * Mutable holder for account and entitlement details; every field except isMojoUser is nullable
 * with an empty-string default, and only subscriptionId is read-only.
 */
package com.dratetia.aqua.auth.model

data class AccountInfo(
    var identityId: String? = "",
    var userName: String? = "",
    var firstName: String? = "",
    var email: String? = "",
    var lastName: String? = "",
    var title: String? = "",
    var idpName: String? = "",
    var entitlementLevel: String? = "",
    var entitlementTier: String? = "",
    var subscriptionType: String? = "",
    val subscriptionId: String? = "",
    var status: String? = "",
    var isMojoUser: Boolean = false
)
