/*
 * Builds a "toc_notavailable_mobile" event from a bookshelf entry's fields, adding timing plus
 * account and app parameters through AnalyticsTracker helpers, with no orientation data.
 */
package com.dratetia.aqua.analytics

import android.os.Bundle
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import timber.log.Timber

/**
 *  [analytics for toc not available error]
 */
fun sendTOCFailureEvent(entity: BookShelfEntity) {
    try {
        val eventParams = Bundle()
        eventParams.apply {
            putString("product_title", entity.title)
            putString("product_id", entity.code)
            // courseType is sent twice, as book_type and as product_model.
            putString("book_type", entity.courseType)
            putString("course_id", entity.courseId)
            putString("product_model", entity.courseType)
            // Null values get defaults: a missing business model code becomes "NA" and a missing
            // role becomes "Learner".
            putString("business_model_code", entity.businessModelCode ?: "NA")
            putString("product_platform_code", AnalyticsTracker.productPlatformCode)
            putString("unload_cause_by_code", entity.role ?: "Learner")
            AnalyticsTracker.putTransactionTimes(this)
            AnalyticsTracker.addAccountAndAppParams(this)
        }

        AnalyticsTracker.analytics?.logEvent("toc_notavailable_mobile", eventParams)
    } catch (e: java.lang.Exception) {
        Timber.tag("FET#sendTOCFailureEvent").d(e)
    }

}
