/*
 * Holds the header's inputs: the item and favorite counts, mastery (default -1) and the view mode.
 */
package com.dratetia.aquila.studytools.composite.ui.dashboard

data class InputInfo(
    val allItemCount: Int = 0,
    val favoritesCount: Int = 0,
    val mastery: Float = -1f,
    val viewMode: Int = 0
)
