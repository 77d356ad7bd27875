/*
 * Lists the outcomes a single file download can end in, each with a readable label returned by
 * getLabel.
 */
package com.dratetia.aqua.multimedia

enum class DownloadResult(private val label:String) {
    SUCCESS("success"), FAILURE("failure"), HTTP_NOT_FOUND("http not found"),HTTP_UNAUTHORIZED("http unauthorized"),INSUFFICIENT_STORAGE("insufficient storage"),SSL_HAND_SHAKE_EXCEPTION("ssl hand shake exception"),UNKNOWN_HOST_EXCEPTION("UnKnown Host Exception");
    fun getLabel(): String{
        return label
    }
}
