package com.dratetia.aquila.basics.guidedexample.widget

/**
 * Receives the index of the step whose indicator was tapped.
 */
interface OnStepClickListener {
    fun onStepClick(position: Int)
}
