package com.dratetia.altair.sdk.quickview2

/**
 * Holds one quick-view transition frame as immutable values: the vertical offset, the start and
 * current scale, a completion flag and two heights. As a data class it gets value equality, copy()
 * and componentN destructuring in declaration order.
 */
data class QuickViewTransitionObject(val dy: Float,
                                     val startScale: Float,
                                     val scale: Float,
                                     val isComplete: Boolean,
                                     val permanentHeight: Int,
                                     val focussedAreaHeight: Int)
