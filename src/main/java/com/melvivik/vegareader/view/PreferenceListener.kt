/*
 * Callbacks the display settings screen uses to push each setting change to its host, with
 * onFinishWithResult for the phone exit and the inherited close for tablets.
 */
package com.melvivik.vegareader.view

import android.content.Intent

interface PreferenceListener : CloseCallback {
    fun onFinishWithResult(result: Intent)
    fun onFontSizeChanged(value: Int)
    fun onHyphenationChanged(enabled: Boolean)
    fun onMarginsChanged(enabled: Boolean)
    fun onLineSpacingChanged(value: Int)
    fun onFontStyleChanged(value: Int)
    fun onBoldChanged(enabled: Boolean)
    fun onScrollModeChanged(enabled: Boolean)
    fun onColorModeChanged(mode: Int?)
    fun onCharCaseChanged(value: Int)
}
