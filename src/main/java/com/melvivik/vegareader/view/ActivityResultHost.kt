/*
 * Contract for a host that launches an Intent for a result.
 */
package com.melvivik.vegareader.view

import android.content.Intent

interface ActivityResultHost : CloseCallback {
    fun openForResult(intent: Intent, requestCode: Int)
}
