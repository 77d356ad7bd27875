/*
 * Mutable holder of a page number and an x/y position.
 */
package com.melvivik.vegareader.view

data class FlagPositionData(
    var pageNumber: Int,
    var xValue: Float,
    var yValue: Float
)
