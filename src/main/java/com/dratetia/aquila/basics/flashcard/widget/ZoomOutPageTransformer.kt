package com.dratetia.aquila.basics.flashcard.widget

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.dratetia.aquila.basics.card.CardListener
import com.dratetia.aquila.common.data.TermDefSet

/**
 * extend FlashcardPageChangeListener with the concerns of
 * manipulating scale, translation and alpha on page scroll.
 */
internal class ZoomOutPageTransformer
(viewPager: ViewPager, adapter: FlashcardPagerAdapter, eventListener: CardListener,
 flashcardView: FlashcardView, animateOnScroll: Boolean, termDefSet: TermDefSet)
    : FlashcardPageChangeListener(viewPager, adapter, eventListener, flashcardView, animateOnScroll, termDefSet),
    ViewPager.PageTransformer {

    private var farAlpha = 0f

    // pages more than two positions ahead get farAlpha
    override fun transformPage(page: View, position: Float) {

        // Pages behind the current one (negative position) keep whatever the listener set on them.
        if (position >= 0) {
            page.scaleX = baseScale - scaleStep * position
            page.scaleY = baseScale
            // Cancels the pager's own horizontal offset so that the pages stack in place, each
            // shifted up by stackOffset per position and narrowed by scaleStep.
            page.translationX = - page.width * position
            page.translationY = stackOffset * position
            // Nothing resets alpha when a page comes back within two positions.
            if(position > 2) {
                page.alpha = farAlpha
            }
        }

    }
}
