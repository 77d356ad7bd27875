/*
 * Error details where each nullable field defaults to the text NA, not empty.
 */
package com.dratetia.aqua.auth.model

data class ErrorInfo(
    var errorCode: String? = "NA",
    var errorDescription: String? = "NA",
    var errorLog: String? = "NA"
)
