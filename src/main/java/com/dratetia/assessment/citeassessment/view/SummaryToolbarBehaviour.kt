package com.dratetia.assessment.citeassessment.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout

/**
 * Layout behaviour for displaying summary in top toolbar.
 */
class SummaryToolbarBehaviour : CoordinatorLayout.Behavior<TextView> {

    /**
     * No-argument constructor for attaching the behaviour in code.
     */
    constructor()

    /**
     * Constructor matching the parent class.
     * @param context context of the view
     * @param attributeSet attributes defined in XML
     */
    constructor(context: Context?, attributeSet: AttributeSet?) : super(context, attributeSet)

    /**
     * Only an AppBarLayout sibling triggers onDependentViewChanged for this TextView.
     */
    override fun layoutDependsOn(parent: CoordinatorLayout, child: TextView, dependency: View): Boolean {
        return dependency is com.google.android.material.appbar.AppBarLayout
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: TextView, dependency: View): Boolean {

        // Returning true reports the child as changed on every dependency change, though the child
        // is not modified here.
        return true
    }
}
