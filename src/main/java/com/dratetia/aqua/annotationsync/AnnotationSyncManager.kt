/*
 * Holds the course IDs waiting for annotation sync and starts a sync run. updateCourseIds rebuilds
 * the list from bookshelf entries. startSync sets fixed request headers and hands a new
 * AnnotationSyncCallback to SyncManager, which reads the IDs and the token back through that
 * callback. The list is a plain ArrayList in a singleton, shared by every caller.
 */
package com.dratetia.aqua.annotationsync

import android.content.Context
import com.melvivik.vegareader.sync.HeaderData
import com.melvivik.vegareader.sync.ServerType
import com.melvivik.vegareader.sync.SyncManager
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import com.dratetia.aqua.network.ServiceUrls
import com.dratetia.aqua.util.AppPreferences
import com.dratetia.aqua.util.BusinessModel
import com.dratetia.auth.AccountSession

/**
 * Manages annotation sync operations with the server.
 * Tracks pending course IDs for sync.
 */
object AnnotationSyncManager {
    /**
     * Cleared and refilled on each updateCourseIds call, and exposed as this same instance by
     * getCourseIds.
     */
    private val pendingCourseIds = ArrayList<String>()

    fun fetchAuthToken(context: Context): String {
        var token = ""
        try {
            // A non-empty impersonation token takes precedence over the account token, and any
            // exception leaves the result as an empty string.
            token = if (AppPreferences.getImpersonateToken(context)
                    .isNullOrEmpty()
            ) {
                AccountSession.getAuthToken(false, false, null)
            } else {
                AppPreferences.getImpersonateToken(context)
            }.toString()
        } catch (ignored: Exception) {
        }
        return token
    }

    fun updateCourseIds(pendingBookShelves: List<BookShelfEntity>) {
        pendingCourseIds.clear()

        //renewal books are skipped
        for (bookShelfEntity in pendingBookShelves) {
            // An entry is kept only if it is downloaded (flag 1), not the direct-to-learner
            // renewal model, and has a courseId, so a downloaded renewal book is skipped.
            if (bookShelfEntity.isBookDownloaded == 1 &&
                BusinessModel.DIRECT_TO_LEARNER_RENEWAL.code != bookShelfEntity.businessModelCode &&
                bookShelfEntity.courseId != null
            ) {
                pendingCourseIds.add(bookShelfEntity.courseId!!)
            }
        }
    }

    fun startSync(context: Context) {
        val headerData = HeaderData()
        headerData.environment = ServiceUrls.environment
        headerData.tenantId = ServiceUrls.productId
        headerData.tenantKey = ServiceUrls.secondaryProductId
        headerData.xRole = "STUDENT"
        headerData.serverEndPoint = ServerType.PI
        headerData.appId = "ETEXT_MOBILE"
        headerData.clientApp = "ETEXT2_MOBILE"
        headerData.appVersion = "4.2.119"
        // Each sync gets a new callback that holds this context.
        val callbacks = AnnotationSyncCallback(context)
        SyncManager.sync(context, headerData, callbacks)
    }

    fun getCourseIds(): ArrayList<String> = pendingCourseIds

}
