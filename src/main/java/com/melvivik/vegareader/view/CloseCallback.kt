/*
 * Single close() callback; PreferenceListener extends it, and DisplaySettingsFragment calls it on
 * tablets.
 */
package com.melvivik.vegareader.view

interface CloseCallback {
    fun close()
}
