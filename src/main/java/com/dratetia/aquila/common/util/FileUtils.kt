package com.dratetia.aquila.common.util

import androidx.appcompat.widget.Toolbar

/**
 * Helpers shared by the media screens.
 */
object FileUtils {

    /**
     * Makes the toolbar able to take focus, also in touch mode, so that the screen can move focus
     * to it after its navigation icon changes.
     */
    @JvmStatic
    fun prepareToolbar(toolbar: Toolbar) {
        toolbar.isFocusable = true
        toolbar.isFocusableInTouchMode = true
    }
}
