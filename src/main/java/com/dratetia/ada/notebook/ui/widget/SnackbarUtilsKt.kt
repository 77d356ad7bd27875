/*
 * Lets a caller put its own layout into a Snackbar: the default message is hidden, padding and
 * background are cleared, and the inflated view is placed first in the content layout and
 * returned.
 */
package com.dratetia.ada.notebook.ui.widget

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import com.dratetia.ada.notebook.R

/**
 * Inflates a custom layout into the Snackbar and hides its default text.
 */
fun Snackbar.addCustomView(@LayoutRes layoutId: Int): View {
    val snackBarLayout = view as Snackbar.SnackbarLayout
    val snackBarContentLayout = snackBarLayout.getChildAt(0) as SnackbarContentLayout
    val inflater = LayoutInflater.from(context)
    // The Snackbar layout is passed as parent for layout parameters, but the view is not attached
    // here.
    val customView = inflater.inflate(layoutId, snackBarLayout, false)

    val textView: TextView = snackBarContentLayout.findViewById<TextView>(R.id.snackbar_text)
    textView.visibility = View.INVISIBLE

    snackBarLayout.setPadding(0, 0, 0, 0)
    snackBarLayout.setBackgroundColor(Color.TRANSPARENT)

    // The view is added only when the content layout's first child is an AppCompatTextView;
    // otherwise it is returned unattached.
    if (snackBarContentLayout.getChildAt(0) is AppCompatTextView) {
        snackBarContentLayout.addView(customView, 0)
    }
    return customView
}
