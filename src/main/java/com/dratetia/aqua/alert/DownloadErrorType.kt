package com.dratetia.aqua.alert

/**
 * Only events built by DownloadStateEvent.error carry one of these values.
 */
enum class DownloadErrorType {
    NO_NETWORK, DOWNLOAD_OVER_CELLULAR,
    DOWNLOAD_LIMIT_EXCEEDS, TITLE_NOT_AVAILABLE,
    INSUFFICIENT_STORAGE,GENERIC, UNAUTHORIZED, INSUFFICIENT_STORAGE_EXTRA_CONTENT
}
