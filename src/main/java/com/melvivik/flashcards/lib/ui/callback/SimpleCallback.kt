/*
 * One-method callback invoked to signal that some operation has completed.
 */
package com.melvivik.flashcards.lib.ui.callback

interface SimpleCallback {
    fun notifyDone()
}
