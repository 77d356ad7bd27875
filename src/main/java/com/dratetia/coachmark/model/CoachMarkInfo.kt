package com.dratetia.coachmark.model

import android.view.View

/**
 * CoachMarkInfo holds the details to display the information
 */
data class CoachMarkInfo(
    val title: String,
    val description: String,
    val targetView: View,
    val overlayShape: OverlayShape
)
