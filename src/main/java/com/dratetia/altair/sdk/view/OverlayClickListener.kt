/*
 * Clicking the overlay clears the DIV container's text value and then reports that container to
 * the renderer's asset lookup through onElementRemoved.
 */
package com.dratetia.altair.sdk.view

import android.view.LayoutInflater
import android.view.View
import com.dratetia.altair.sdk.model.CardElement
import com.dratetia.altair.sdk.model.ContainerElement

internal class OverlayClickListener internal constructor(
    private val ele: ContainerElement?,
    inflater: LayoutInflater?,
    containerElement: CardElement?,
    accessibilityContentDesc: StringBuilder?,
    graphView: GraphView?,
    private val mRenderer: CitationViewHolder?,
    mContainerElement: CardElement
) :
    View.OnClickListener {
    /**
     * With a null container the value is not set, but onElementRemoved is still called with null
     * whenever a lookup exists.
     */
    override fun onClick(v: View?) {
        ele?.setTextValue("")

        mRenderer?.assetLookup?.onElementRemoved(ele)
    }
}
