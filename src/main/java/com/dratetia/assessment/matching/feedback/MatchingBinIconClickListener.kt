package com.dratetia.assessment.matching.feedback

import android.text.SpannableStringBuilder
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dratetia.assessment.models.MatchingBins
import com.dratetia.assessment.utils.MagnifyMediaLauncher

/**
 * Click listener class for Magnify Image Icon click.
 *
 * @param bins bin whose magnify media is shown
 * @param spannedCorrectAnswer text of the correct answer
 * @param adapter adapter providing the context
 * @param position position of the page
 * @param correctImageView Magnify image view
 * @param correctAnswer Feedback correct answer textview
 */
class MatchingBinIconClickListener(private val bins: MatchingBins,
                                   spannedCorrectAnswer: SpannableStringBuilder, private val adapter: MatchingFeedbackPagerAdapter,
                                   position: Int,
                                   correctImageView: ImageView,
                                   correctAnswer: TextView,
                                   userAnswer: TextView,
                                   userImageView: ImageView) : View.OnClickListener {

    /**
     * Opens the magnified media of the bin this listener was built with.
     */
    override fun onClick(view: View) {
        MagnifyMediaLauncher.showMagnifyFromBins(adapter.context, bins)
    }

}
