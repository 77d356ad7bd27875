/*
 * Declares what a toolbar controller offers: toggling and showing or hiding with optional
 * animation, reporting progress and visibility, and registering ToolOption listeners.
 */
package com.melvivik.vegareader.bar

import com.melvivik.vegareader.view.ToolLayoutView

interface ToolBarController {
    fun animateToggle(show: Boolean, animate: Boolean)
    fun getAnimationProgress(currentProgress: Boolean): Float
    fun isVisible(): Boolean
    fun addListener(toolOption: ToolLayoutView.ToolOption)
    fun removeListener(toolOption: ToolLayoutView.ToolOption)
    fun show()
    fun hide()
}
