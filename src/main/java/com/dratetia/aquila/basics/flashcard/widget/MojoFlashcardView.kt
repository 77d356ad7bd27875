/*
 * A FlashcardView that paints the pager with the theme's background colour, loads a set starting
 * from 1, and pages with a ScalePageTransformer.
 */
package com.dratetia.aquila.basics.flashcard.widget

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.dratetia.aquila.common.data.TermDefSet

class MojoFlashcardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FlashcardView(context, attrs, defStyleAttr) {

    override fun loadTermDefSet(set: TermDefSet?) {
        // The background colour is set before loading, so it reflects the theme current at the
        // time of this call.
        pager.setBackgroundColor(ContextCompat.getColor(context, theme.backgroundColor))
        loadTermDefSetFrom(set, 1)

        pager.setPageTransformer(true, ScalePageTransformer(pager, adapter, eventListener, this, false, set!!))
    }
}
