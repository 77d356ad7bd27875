/*
 * Logs a "product_subscription" event that pairs a bookshelf item's product fields with the
 * caller's subscription and book status strings. The entity's values and the current account id go
 * in first, then AnalyticsTracker adds transaction times. Any exception is caught and
 * debug-logged.
 */
package com.dratetia.aqua.analytics

import android.os.Bundle
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import timber.log.Timber

class ProductSubscriptionEventCoroutine(private val entity: BookShelfEntity, private val subscriptionStatus: String, private val bookStatus: String) {
    fun send() {
        try {
            val params = Bundle()
            params.putString("app_name", "eText 2.0")
            params.putString("product_title", entity.title)
            // This event takes product_id from bookId and book_type from contentType, whereas the
            // other product events use code and courseType.
            params.putString("product_id", entity.bookId)
            params.putString("book_type", entity.contentType)
            params.putString("account_id", AnalyticsTracker.authRepository?.getCurrentProfile()?.identityId)
            params.putString("course_id", entity.courseId)
            params.putString("product_model", entity.courseType)
            params.putString("business_model_code", entity.businessModelCode ?: "NA")
            params.putString("product_platform_code", AnalyticsTracker.productPlatformCode)
            // A null role is sent as "Learner".
            params.putString("unload_cause_by_code", entity.role ?: "Learner")
            params.putString("subscription_status", subscriptionStatus)
            params.putString("book_status", bookStatus)
            AnalyticsTracker.putTransactionTimes(params)
            AnalyticsTracker.analytics?.logEvent("product_subscription", params)
        } catch (e: Exception) {
            Timber.tag("FET#ProductSubscription").d(e)
        }
    }
}
