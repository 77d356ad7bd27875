package com.dratetia.assessment.matching.feedback

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dratetia.assessment.models.MatchingBins
import com.dratetia.assessment.utils.MagnifyMediaLauncher

/**
 * Click listener class for Magnify Image Icon click.
 *
 * @param bins bin whose magnify media is shown
 * @param adapter adapter providing the context
 * @param position position of the page
 * @param questionTitle Feedback question title textview
 * @param userImageView Magnify image view of the user answer
 * @param correctImageView Magnify image view
 * @param correctAnswer Feedback correct answer textview
 */
class BinUserIconClickListener(private val bins: MatchingBins,
                               private val adapter: MatchingBinPagerAdapter,
                               position: Int,
                               questionTitle: TextView,
                               userAnswer: TextView,
                               userImageView: ImageView,
                               correctAnswer: TextView,
                               correctImageView: ImageView) : View.OnClickListener {

    /**
     * Opens the bin's magnified media from the user answer icon; the view arguments are accepted
     * but not used.
     */
    override fun onClick(view: View) {
        MagnifyMediaLauncher.showMagnifyFromBins(adapter.context, bins)
    }
}
