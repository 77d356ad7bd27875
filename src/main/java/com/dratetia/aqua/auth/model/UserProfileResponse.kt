/*
 * Mutable user-profile holder whose properties all start as null, with subscriptions nested as a
 * list.
 */
package com.dratetia.aqua.auth.model

class UserProfileResponse {
    var id: String? = null
    var email: String? = null
    var firstName: String? = null
    var lastName: String? = null
    /**
     * Stays null until assigned, which differs from an empty list.
     */
    var gpsSubscriptions: List<SubscriptionData>? = null

    class SubscriptionData {
        var entitlementLevel: String? = null
        var entitlementTier: String? = null
        var subscriptionType: String? = null
        var subscriptionId: String? = null
        var status: String? = null
    }
}
