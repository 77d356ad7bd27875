/*
 * Bundles on/off flags for UI elements, all false by default; three are var and change in place,
 * the others change only through copy().
 */
package com.melvivik.vegareader.model

data class IconVisibilityModel(
        val isSidebarVisible: Boolean = false,
        val isToolbarVisible: Boolean = false,
        var isToolLayoutVisible: Boolean = false,
        val isScrubberContainerVisible: Boolean = false,
        val isGoToMenuVisible: Boolean = false,
        val isNavLockEnabled: Boolean = false,
        var enableLeftNav: Boolean = false,
        var enableRightNav: Boolean = false)
