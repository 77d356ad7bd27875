/*
 * Message kinds: DownloadStateEvent.error uses ALERT, and errorMessage uses TOAST.
 */
package com.dratetia.aqua.alert

enum class MessageType {
    ALERT, TOAST
}
