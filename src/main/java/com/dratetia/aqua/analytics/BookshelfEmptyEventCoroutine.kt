/*
 * Logs a "bookshelf_empty" event for the bookshelf screen with the current profile's identity id
 * and identity-provider name.
 */
package com.dratetia.aqua.analytics

import android.os.Bundle

class BookshelfEmptyEventCoroutine {
    fun send() {
        val params = Bundle()
        params.putString("screen_name", ScreenName.BOOKSHELF.label)
        // Unlike the sibling senders, nothing here is wrapped in try/catch, so errors reach the
        // caller.
        val profile = AnalyticsTracker.authRepository?.getCurrentProfile()
        params.putString("account_id", profile?.identityId)
        params.putString("user_idtype", profile?.idpName)
        AnalyticsTracker.analytics?.logEvent("bookshelf_empty", params)
    }
}
