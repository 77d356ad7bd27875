/*
 * Holds the JSON key texts that AutobahnProducerSDK reads from the tag configuration and copies
 * into the tracker's initialization config, so changing a value changes which field is looked up
 * and sent.
 */
package com.dratetia.aqua.autobhan

internal object AutobahnConstants {

    const val ENVIRONMENT = "environment"
    const val APP_ORIGIN = "appOrigin"
    const val USER_TELEMETRY_PAGE_ACTIVITY_MSG_VER = "userTelemetryPageActivityMessageVersion"
    const val OFFLINE_SUPPORT = "offlineSupport"
    /**
     * The key text is "synchMode", so the incoming config must use that spelling.
     */
    const val SYNC_MODE = "synchMode"
    const val ORIGINATING_SYSTEM_CODE = "originatingSystemCode"
    const val STREAM_TYPES = "streamTypes"
    const val TRACKING_ID = "trackingId"
    /**
     * Same text as the marker value that AutobahnSdkHelper.getValue replaces with the current UTC
     * time.
     */
    const val AB_DATE = "AB_DATE"
    const val CLIENT_ID = "client_id"
    const val USER_LOGGED_IN = "user_logged_in"
    const val LOGIN_SESSION_ID = "login_session_id"
    const val PERSON_ID = "person_id"
    const val PERSON_ID_TYPE = "person_id_type"
    const val SECONDARY_PERSON_ID = "secondary_person_id"
    const val SECONDARY_PERSON_ID_TYPE = "secondary_person_id_type"
    const val SECONDARY_PERSON_ROLE_CODE = "secondary_person_role_code"
}
