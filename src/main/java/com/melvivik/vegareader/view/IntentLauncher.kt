package com.melvivik.vegareader.view

import android.content.Intent

/**
 * This class is used for to launch intents from reader
 *
 * @constructor Create empty Intent launcher
 */
interface IntentLauncher : CloseCallback {
    /**
     * requestCode comes back with the result, so callers tell their requests apart.
     */
    fun startForResult(intent: Intent, requestCode: Int)
    fun finishPlayer()
}
