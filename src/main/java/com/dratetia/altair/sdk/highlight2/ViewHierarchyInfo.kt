package com.dratetia.altair.sdk.highlight2

import android.view.View
import android.view.ViewGroup

/**
 * Where a highlighted view sits: the root container the bar is drawn against, its direct parent,
 * its position among its siblings (-1 when unknown) and, for asides and anchors, the parent of the
 * aside child that holds it.
 */
class ViewHierarchyInfo @JvmOverloads constructor(
    val rootParent: ViewGroup?,
    val directParent: ViewGroup?,
    textView: View,
    val childPosition: Int = -1,
    val totalChild: Int = -1,
    val asideChildParent: ViewGroup? = null
) {
    /**
     * Stored under a new name, so callers read highlightedView rather than the textView parameter.
     */
    val highlightedView: View = textView

    /**
     * Two-argument form for views with no known direct parent; childPosition and totalChild stay
     * -1.
     */
    constructor(rootParent: ViewGroup?, textView: View) : this(rootParent, null, textView)
}
