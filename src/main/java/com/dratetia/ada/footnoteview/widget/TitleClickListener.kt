/*
 * Forwards a click on the footnote title to FootnoteListener.onClick, and does nothing when no
 * listener was given.
 */
package com.dratetia.ada.footnoteview.widget

import android.view.View
import com.dratetia.ada.footnoteview.widget.AdaFootnoteView.FootnoteListener

internal class TitleClickListener(private val listener: FootnoteListener?) : View.OnClickListener {

    override fun onClick(v: View) {
        listener?.onClick()
    }
}
