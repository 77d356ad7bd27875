/*
 * Holds dy plus starting and final scaleX and height values.
 */
package com.dratetia.aquila.quickview.model

data class HighlightTransition(
    val dy: Float,
    val initialScaleX: Float,
    val scaleX: Float,
    val initialHeight: Int,
    val height: Int
)
