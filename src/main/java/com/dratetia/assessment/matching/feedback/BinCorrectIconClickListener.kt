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
 * @param userImageView Magnify image view
 * @param userAnswer Feedback user answer textview
 */
class BinCorrectIconClickListener(private val bins: MatchingBins,
                                  private val adapter: MatchingBinPagerAdapter,
                                  position: Int,
                                  questionTitle: TextView,
                                  userAnswer: TextView,
                                  userImageView: ImageView,
                                  correctAnswer: TextView,
                                  correctImageView: ImageView) : View.OnClickListener {

    /**
     * Opens the bin's magnified media from the correct answer icon; the same behaviour as the user
     * answer icon.
     */
    override fun onClick(view: View) {
        MagnifyMediaLauncher.showMagnifyFromBins(adapter.context, bins)
    }
}
