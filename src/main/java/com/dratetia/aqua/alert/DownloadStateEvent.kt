package com.dratetia.aqua.alert

/**
 * The constructor is private, so events come only from error or errorMessage, and neither of them sets
 * hint.
 */
data class DownloadStateEvent private constructor(
    var type: MessageType,
    var hint: String? = null,
    var description: String? = null,
    var alertType: DownloadErrorType? = null
)
{
    companion object {
        fun error(alertType: DownloadErrorType): DownloadStateEvent {
            return DownloadStateEvent(
                type = MessageType.ALERT,
                alertType = alertType
            )
        }

        fun errorMessage(msg: String): DownloadStateEvent {
            return DownloadStateEvent(
                type = MessageType.TOAST,
                description = msg
            )
        }
    }

    /**
     * This replaces the generated toString and labels the output "Message" instead of the class
     * name.
     */
    override fun toString(): String =
        "Message(type=$type, hint=$hint, description=$description, alertType=$alertType)"
}
