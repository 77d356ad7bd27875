package com.dratetia.ada.common.util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Moves the focus to the view and opens the soft keyboard for it.
 */
fun Context.focusAndShowKeyboard(view: View) {
    view.requestFocus()
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // SHOW_IMPLICIT marks the request as not made explicitly by the user, so the system may
    // decline it.
    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}
