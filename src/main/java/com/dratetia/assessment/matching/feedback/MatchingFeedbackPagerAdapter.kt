/*
 * Builds a ViewPager of feedback pages, one per feedback entry, where each entry is a choice and
 * the bin it was placed in. The correct answer lists every bin whose id appears in the choice's
 * answerBins, joined by newlines. The user answer shows the choice only if the entry's bin records
 * the choice's index as user-selected. setData must run first, because instantiateItem reads the
 * lateinit matchingData. The close button on every page dismisses the bottomSheet set from
 * outside.
 */
package com.dratetia.assessment.matching.feedback

import android.content.Context
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.model.matching.MatchingMagnifyImage
import com.dratetia.assessment.models.MatchingData
import com.dratetia.assessment.models.SortingFeedbackBottomSheetData

class MatchingFeedbackPagerAdapter(internal val context: Context) : PagerAdapter() {
    private lateinit var matchingData: MatchingData
    private var feedbackList: List<SortingFeedbackBottomSheetData>? = null
    var bottomSheet: BottomSheetDialog? = null

    /**
     * Method to check the media type from the magnify image visibility. If the media type is video or image, show coresponding magnify icon else hide the icon
     *
     * @param image mediaType info object
     * @param magnifyIcon magnify image icon
     */
    private fun applyMagnifyVisibility(image: MatchingMagnifyImage, magnifyIcon: ImageView?) {
        // The media type is compared without case, so only video or image types show the icon. A
        // null mediaType hides it.
        when {
            "Video".equals(image.mediaType, ignoreCase = true) || "Image".equals(image.mediaType, ignoreCase = true) -> {
                magnifyIcon?.visibility = View.VISIBLE
            }
            else -> {
                magnifyIcon?.visibility = View.GONE
            }
        }
    }

    /**
     * Stores the list itself and asks the pager to rebuild its pages.
     */
    fun setData(matchingData: MatchingData, feedbackList: ArrayList<SortingFeedbackBottomSheetData>) {
        this.matchingData = matchingData
        this.feedbackList = feedbackList
        notifyDataSetChanged()
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        (container as ViewPager).removeView(obj as View)
    }

    /**
     * With no list set there are no pages.
     */
    override fun getCount(): Int {
        feedbackList?.let {
            return it.size
        }
        return 0
    }

    /**
     * Inflates one page for the entry at this position, wires its icons and close button, and adds
     * it to the container.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(context).inflate(R.layout.matching_feedback_content_layout, container, false)
        val questionTitle: TextView = view.findViewById(R.id.question_title)
        val userAnswer: TextView = view.findViewById(R.id.user_answer)
        val correctAnswer: TextView = view.findViewById(R.id.correct_answer)
        val closeBtn: ImageView = view.findViewById(R.id.bottomSheetCloseButton)
        val userImageView: ImageView = view.findViewById(R.id.zoomIconUserAnswer)
        val correctImageView: ImageView = view.findViewById(R.id.zoomIconCorrectAnswer)

        userAnswer.text = context.getString(R.string.sorting_answer_not_selected_txt)
        feedbackList?.let {
            val choiceItem = it[position].choiceItem
            // A missing binId becomes a non-null String so it can be compared with bin ids and
            // passed to the listener.
            val binId: String = it[position].binId.orEmpty()
            val spannedCorrectAnswer = SpannableStringBuilder()
            // Collect every bin the choice belongs to as the correct answer
            matchingData.bins?.filter {
                // For example, with answerBins keys b1 and b3 and bins b1, b2, b3, the text
                // becomes b1's alt text, a newline, then b3's alt text.
                choiceItem.answerBins.containsKey(it.id)
            }?.forEach {
                // The newline goes only between entries, never before the first one.
                if (spannedCorrectAnswer.isNotEmpty()) {
                    spannedCorrectAnswer.append("\n")
                    spannedCorrectAnswer.append(it.altSpannedText)
                } else {
                    spannedCorrectAnswer.append(it.altSpannedText)
                }
                // The icon's visibility and listener are reset on every matching bin, so the last
                // bin in the list decides them.
                it.magnifyImage?.run {
                    applyMagnifyVisibility(this, correctImageView)
                } ?: run {
                    correctImageView.visibility = View.GONE
                }
                correctImageView.setOnClickListener(MatchingBinIconClickListener(it, spannedCorrectAnswer, this, position, correctImageView, correctAnswer, userAnswer, userImageView))
            }
            // If no bin matches, correctAnswer keeps its layout text.
            if (spannedCorrectAnswer.isNotEmpty()) {
                correctAnswer.text = spannedCorrectAnswer
                // Up to 12 lines lets several bin names show at once.
                correctAnswer.maxLines = 12
            }
            // indexOf gives -1 for a choice that is not in the list, yet the block still runs. So
            // the user icon listener is attached whenever choices is non-null.
            matchingData.choices?.indexOf(choiceItem)?.let { choiceIndex ->
                matchingData.bins?.firstOrNull { it.id == binId }?.apply {
                    //To show if the choice is user answer
                    if (this.userSelectedChoiceIndexes.contains(choiceIndex)) {
                        // The user answer replaces the "not selected" default only when the
                        // entry's bin holds this choice's index.
                        userAnswer.text = choiceItem.choiceSpannedText
                        choiceItem.magnifyImage?.run {
                            applyMagnifyVisibility(this, userImageView)
                        } ?: run {
                            userImageView.visibility = View.GONE
                        }
                    }
                }
                // This listener is attached whether or not the icon was made visible, and it opens
                // the choice's media rather than a bin's.
                userImageView.setOnClickListener(
                    MatchingChoiceIconClickListener(binId, choiceItem, this, position, correctImageView, correctAnswer, userAnswer, userImageView)
                )
            }
        }
        closeBtn.setOnClickListener {
            bottomSheet?.dismiss()
        }
        container.addView(view)
        return view
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }
}
