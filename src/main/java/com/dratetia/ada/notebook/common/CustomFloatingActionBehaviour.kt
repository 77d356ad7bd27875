/*
 * A CoordinatorLayout behaviour that lifts its child above a Snackbar while the Snackbar is on
 * screen and moves the child back once the Snackbar is removed. layoutDependsOn accepts only
 * Snackbar layouts, so the other two callbacks run only for them.
 */
package com.dratetia.ada.notebook.common

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.snackbar.Snackbar

import kotlin.math.min

class CustomFloatingActionBehaviour(
    context: Context,
    attributeSet: AttributeSet
) : CoordinatorLayout.Behavior<View>(context, attributeSet) {
    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        return dependency is Snackbar.SnackbarLayout
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        // For example, a 120px Snackbar resting at translationY 0 gives -120. While it slides in
        // from translationY 120, the result is 0. min caps the result at 0, so the child is never
        // pushed down.
        val translationY = min(0.0f, dependency.translationY - dependency.height)
        child.translationY = translationY
        return true
    }

    override fun onDependentViewRemoved(parent: CoordinatorLayout, child: View, dependency: View) {
        super.onDependentViewRemoved(parent, child, dependency)
        val translationY = min(0, parent.bottom - child.bottom).toFloat()
        child.translationY = translationY
    }
}
