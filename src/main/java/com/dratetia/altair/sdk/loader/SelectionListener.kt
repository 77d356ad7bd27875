/*
 * Callback contract for text selection: one call on selecting, with its view, one on clearing.
 */
package com.dratetia.altair.sdk.loader

import android.view.View
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView

interface SelectionListener {
    fun onTextSelected(view: View, selectableTextView: SelectableTextView?)
    fun onSelectionCleared(selectableTextView: SelectableTextView?)
}
