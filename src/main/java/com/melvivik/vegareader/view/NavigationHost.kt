/*
 * Host contract for route navigation and launching Intents for results.
 */
package com.melvivik.vegareader.view

import android.content.Intent

interface NavigationHost : CloseCallback {
    fun navigateTo(route: String)
    fun openForResult(intent: Intent, requestCode: Int)
}
