/*
 * Logs an "extra_content" event recording an action taken on a bookshelf item's extra content.
 * Product fields come from the entity and the action type comes from the caller. AnalyticsTracker
 * then adds network type, transaction times and user profile values. Any exception is caught and
 * debug-logged rather than thrown.
 */
package com.dratetia.aqua.analytics

import android.os.Bundle
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import timber.log.Timber

class ExtraContentEventCoroutine(private val entity: BookShelfEntity, private val actionType: String) {
    fun send() {
        try {
            val params = Bundle()
            params.putString("product_title", entity.title)
            params.putString("product_id", entity.code)
            params.putString("book_type", entity.courseType)
            params.putString("course_id", entity.courseId)
            // As in the other product events, courseType fills both book_type and product_model,
            // and a null businessModelCode becomes "NA".
            params.putString("product_model", entity.courseType)
            params.putString("global_book_id", entity.indexId)
            params.putString("business_model_code", entity.businessModelCode ?: "NA")
            params.putString("product_platform_code", AnalyticsTracker.productPlatformCode)
            params.putString("network_type", AnalyticsTracker.networkType)
            params.putString("action_type", actionType)

            AnalyticsTracker.putTransactionTimes(params)
            AnalyticsTracker.putUserProfileParams(params)

            AnalyticsTracker.analytics?.logEvent("extra_content", params)
        } catch (e: Exception) {
            Timber.tag("FET#BookNotAvailable").d(e)
        }
    }
}
