/*
 * A FlashcardView that loads a set starting from 0 and pages with a ZoomOutPageTransformer.
 */
package com.dratetia.aquila.basics.flashcard.widget

import android.content.Context
import android.util.AttributeSet
import com.dratetia.aquila.common.data.TermDefSet

class DefaultFlashcardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FlashcardView(context, attrs, defStyleAttr) {

    override fun loadTermDefSet(set: TermDefSet?) {
        loadTermDefSetFrom(set, 0)

        // set must be non-null here, or the `!!` throws.
        pager.setPageTransformer(true, ZoomOutPageTransformer(pager, adapter, eventListener, this, true, set!!))
    }

}
