package com.dratetia.assessment.matching.feedback

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dratetia.assessment.models.ChoiceItem
import com.dratetia.assessment.utils.MagnifyMediaLauncher

/**
 * Click listener class for Magnify Image Icon click.
 *
 * @param binId id of the bin the choice was placed in
 * @param item choice whose magnify media is shown
 * @param adapter adapter providing the context
 * @param position position of the page
 * @param correctImageView Magnify image view of the correct answer
 * @param correctAnswer Feedback correct answer textview
 */
class MatchingChoiceIconClickListener(binId: String, private val item: ChoiceItem,
                                      private val adapter: MatchingFeedbackPagerAdapter,
                                      position: Int,
                                      correctImageView: ImageView,
                                      correctAnswer: TextView,
                                      userAnswer: TextView,
                                      userIconImage: ImageView) : View.OnClickListener {

    /**
     * Opens the magnified media of the choice this listener was built with.
     */
    override fun onClick(view: View) {
        MagnifyMediaLauncher.showMagnifyFromChoice(adapter.context, item)
    }

}
