/*
 * Groups the coach mark steps with display options; only arrowOrientation can change after
 * construction.
 */
package com.dratetia.coachmark.model

data class CoachMark(
    val coachMarkInfoList: List<CoachMarkInfo>,
    var arrowOrientation: ArrowOrientation = ArrowOrientation.DEFAULT,
    val showOverlayBackground: Boolean = true,
    val theme: Int = 1

)
