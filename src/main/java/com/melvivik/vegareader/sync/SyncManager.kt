package com.melvivik.vegareader.sync

import android.content.Context
import android.content.Intent
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.utils.ServiceLocator

/**
 * Holds the host app's sync callbacks and header data, and starts and stops AnnotationSyncService.
 */
object SyncManager {

    enum class Environment(val id: String) {
        STAGING("STAGING"), QA("QA"), PROD("PROD")
    }

    enum class ApplicationType

    private var callbacks: SyncCallbacks? = null
    private var header: HeaderData? = null

    /**
     * The auth headers from the host app (for example X-Authorization), read again on every call so
     * a refreshed token is seen; null until sync has been given callbacks.
     */
    val headerData: HashMap<String, String>?
        get() = callbacks?.getBookMap()

    val headerMap: HashMap<String, String>?
        get() = headerData

    fun getHeaders(): HashMap<String, String>? = headerData

    fun getAuthHeaders(): HashMap<String, String>? = headerData

    /**
     * Keeps the callbacks and header data, copies the header values into DataManager and starts a
     * sync pass.
     */
    fun sync(context: Context, headerData: HeaderData, syncCallbacks: SyncCallbacks) {
        callbacks = syncCallbacks
        header = headerData
        // The values are copied now; later edits to the HeaderData object do not reach DataManager
        // until sync runs again.
        DataManager.tenantId = headerData.tenantId
        DataManager.tenantKey = headerData.tenantKey
        DataManager.xRole = headerData.xRole
        DataManager.serverEndPoint = headerData.serverEndPoint
        DataManager.appId = headerData.appId
        DataManager.clientApp = headerData.clientApp
        DataManager.appVersion = headerData.appVersion
        // The sync service reaches the annotation server through ServiceLocator, which needs the app's context.
        ServiceLocator.initialize(context.applicationContext)
        // Must come after the callbacks assignment, because startSync does nothing while callbacks
        // is null.
        startSync(context)
    }

    /**
     * Runs a sync pass; nothing happens before sync has been given callbacks.
     */
    fun startSync(context: Context) {
        if (callbacks != null) {
            // Each call sends the service another start request, even when it is already running.
            context.startService(SyncClient.buildSyncIntent(context))
        }
    }

    fun stopSync(context: Context) {
        context.stopService(SyncClient.buildSyncIntent(context))
        // From here on startSync does nothing, tokens are empty and headers null until sync is
        // called again.
        callbacks = null
        header = null
    }

    /**
     * The CDN token of a book, from the host app; empty when there is none.
     */
    fun getToken(bookId: String?): String = callbacks?.getBookTitle(bookId ?: "") ?: ""

    /**
     * Only returns the book's CDN token; nothing is stored.
     */
    fun setHeaderData(bookId: String): String = getToken(bookId)

    fun formatProductId(productId: String?): String = getToken(productId)

    fun reportStatus(code: Int, message: String?) {
        callbacks?.reportStatus(code, message)
    }

    fun reportError(code: Int, message: String?) = reportStatus(code, message)

    fun showError(code: Int, message: String?) = reportStatus(code, message)

    fun handleErrorResponse(code: Int, message: String?) = reportStatus(code, message)

    object SyncClient {
        // Empty when sync has no callbacks.
        fun getBookIds(): ArrayList<String> = callbacks?.getBookIds() ?: ArrayList()

        fun buildSyncIntent(context: Context): Intent = Intent(context, AnnotationSyncService::class.java)
    }
}
