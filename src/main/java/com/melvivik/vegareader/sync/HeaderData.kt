package com.melvivik.vegareader.sync

/**
 * Session values the host app hands to SyncManager.sync; they are copied into DataManager, where
 * the request interceptors read them.
 */
class HeaderData {
    var environment: String? = null
    var tenantId: String = ""
    var tenantKey: String = ""
    var xRole: String = ""
    /**
     * A null server leaves DataManager.serverEndPoint null, which exportNotes treats like PI.
     */
    var serverEndPoint: ServerType? = null
    var appId: String = ""
    var clientApp: String = ""
    var appVersion: String = ""
}
