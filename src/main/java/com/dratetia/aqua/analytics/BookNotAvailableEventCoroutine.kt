/*
 * Reports that a bookshelf item is unavailable by logging "book_notavailable_mobile" with the
 * entity's product fields. The entity values are copied first, then AnalyticsTracker adds
 * transaction times and account and app values. Failures are caught and only debug-logged.
 */
package com.dratetia.aqua.analytics

import android.os.Bundle
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import timber.log.Timber

class BookNotAvailableEventCoroutine(private val entity: BookShelfEntity) {
    fun send() {
        try {
            val params = Bundle()
            params.putString("product_title", entity.title)
            params.putString("product_id", entity.code)
            params.putString("author_name", entity.author)
            // courseType feeds both book_type and product_model.
            params.putString("book_type", entity.courseType)
            params.putString("course_id", entity.courseId)
            params.putString("global_book_id", entity.indexId)
            params.putString("product_model", entity.courseType)
            // Missing values get defaults: "NA" for the business model here and "Learner" for the
            // role below.
            params.putString("business_model_code", entity.businessModelCode ?: "NA")
            params.putString("product_platform_code", AnalyticsTracker.productPlatformCode)
            params.putString("unload_cause_by_code", entity.role ?: "Learner")

            AnalyticsTracker.putTransactionTimes(params)
            AnalyticsTracker.addAccountAndAppParams(params)
            AnalyticsTracker.analytics?.logEvent("book_notavailable_mobile", params)
        } catch (e: Exception) {
            Timber.tag("FET#BookNotAvailable").d(e)
        }
    }
}
