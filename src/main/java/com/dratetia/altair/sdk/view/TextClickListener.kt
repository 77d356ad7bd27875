/*
 * Clicking a preview row copies the chosen child's text into the DIV container's text value, then
 * reports that container to the renderer's asset lookup through onElementRemoved.
 */
package com.dratetia.altair.sdk.view

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.dratetia.altair.sdk.model.BaseElement
import com.dratetia.altair.sdk.model.CardElement
import com.dratetia.altair.sdk.model.ContainerElement
import com.dratetia.altair.sdk.model.TextElement2 as Text

internal class TextClickListener internal constructor(
    private val ele: BaseElement?,
    headerTextView: TextView,
    headerView: View?,
    private val containerElement1: ContainerElement?,
    inflater: LayoutInflater?,
    containerElement: CardElement?,
    accessibilityContentDesc: StringBuilder?,
    graphView: GraphView?,
    private val mRenderer: CitationViewHolder?,
    mContainerElement: CardElement
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // GraphView only passes a non-null child it has already cast to TextElement2, so the cast
        // holds for those calls. Any other element throws.
        containerElement1?.setTextValue((ele as Text).text)

        mRenderer?.assetLookup?.onElementRemoved(containerElement1)
    }
}
