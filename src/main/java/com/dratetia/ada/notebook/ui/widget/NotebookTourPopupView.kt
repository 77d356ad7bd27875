/*
 * Inflates the tour popup layout into itself and forwards its close and next buttons to two
 * optional callbacks. While a callback is unset, its button does nothing.
 */
package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.dratetia.ada.notebook.R

class NotebookTourPopupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var closeAction: (() -> Unit)? = null
    var nextAction: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_notebook_tour_popup, this, true)
        // Every event except a release within the container's width and height triggers
        // performClick on the container and is consumed.
        findViewById<RelativeLayout>(R.id.coach_container).setOnTouchListener(OutsideTouchListener)
        findViewById<ImageView>(R.id.btn_close).setOnClickListener {
            closeAction?.invoke()
        }
        findViewById<TextView>(R.id.btn_next).setOnClickListener {
            nextAction?.invoke()
        }
    }

}
