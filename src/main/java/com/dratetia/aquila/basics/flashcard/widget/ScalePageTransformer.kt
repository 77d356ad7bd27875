package com.dratetia.aquila.basics.flashcard.widget

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.dratetia.aquila.basics.card.CardListener
import com.dratetia.aquila.common.data.TermDefSet

/**
 * extend FlashcardPageChangeListener with the concerns of
 * manipulating scale and alpha on page scroll.
 */
internal class ScalePageTransformer

(viewPager: ViewPager, adapter: FlashcardPagerAdapter, eventListener: CardListener,
 flashcardView: FlashcardView, animateOnScroll: Boolean, termDefSet: TermDefSet)
    : FlashcardPageChangeListener(viewPager, adapter, eventListener, flashcardView, animateOnScroll, termDefSet),
        ViewPager.PageTransformer {

    init {
        // Sets the base scale to 1 so that the top card is drawn at full size; the listener's
        // stack scaling reads this same field.
        baseScale = 1.0f
    }

    private var farAlpha = 0f

    // pages more than two positions ahead get farAlpha
    override fun transformPage(page: View, position: Float) {

        if (position >= 0) {
            // Only the width shrinks, by scaleStep per position: at position 2 it is 1.0 - 0.1 =
            // 0.9.
            page.scaleX = baseScale - scaleStep * position
            page.scaleY = baseScale
            // Pages more than two positions ahead are faded out, and their alpha is not restored
            // when they come closer.
            if(position > 2) {
                page.alpha = farAlpha
            }
        }

    }
}
