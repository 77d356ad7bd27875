/*
 * Stand-in for the YouTube Android Player API (YouTubeAndroidPlayerApi.jar, no Maven artifact).
 * Only the members the app calls. The player service of the YouTube app is not on this device,
 * so initialisation always reports SERVICE_MISSING, as the real API does without that app.
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS,
    INTERNAL_ERROR,
    UNKNOWN_ERROR,
    SERVICE_MISSING,
    SERVICE_VERSION_UPDATE_REQUIRED,
    SERVICE_DISABLED,
    SERVICE_INVALID,
    ERROR_CONNECTING_TO_SERVICE,
    CLIENT_LIBRARY_UPDATE_REQUIRED,
    NETWORK_ERROR,
    DEVELOPER_KEY_INVALID,
    INVALID_APPLICATION_SIGNATURE
}
