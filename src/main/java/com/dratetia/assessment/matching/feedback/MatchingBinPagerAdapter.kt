/*
 * Builds a ViewPager of feedback pages, one per bin. Each page shows the bin's alt text as the
 * question, the user's chosen choice and the correct choice, plus two magnify icons. setData
 * supplies both the matching data and the bin list. Until it is called, getCount is 0 and no page
 * reads the lateinit matchingData. bottomSheet is set from outside, and the close button on every
 * page dismisses it.
 */
package com.dratetia.assessment.matching.feedback

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.model.matching.MatchingMagnifyImage
import com.dratetia.assessment.display.items.ContentSpanHelper
import com.dratetia.assessment.models.MatchingBins
import com.dratetia.assessment.models.MatchingData
import com.dratetia.assessment.utils.ThemeSettings

class MatchingBinPagerAdapter(internal val context: Context) : PagerAdapter() {
    private var bins: ArrayList<MatchingBins>? = null
    private lateinit var matchingData: MatchingData
    var bottomSheet: BottomSheetDialog? = null

    init {
        ContextThemeWrapper(context, ContentSpanHelper.getAssessmentsStyle(ThemeSettings.currentTheme))
    }

    /**
     * Method to check the media type from the magnify image visibility. If the media type is video or image, show coresponding magnify icon else hide the icon
     *
     * @param image mediaType info object
     * @param magnifyIcon magnify image icon
     */
    private fun applyMagnifyVisibility(image: MatchingMagnifyImage, magnifyIcon: ImageView?) {
        // The media type is compared without case, so "VIDEO" or "image" shows the icon. Any other
        // type, or a null mediaType, hides it. A null icon is left untouched.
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
     * Keeps the given list itself rather than a copy, then tells the pager to rebuild its pages.
     */
    fun setData(matchingData: MatchingData, feedbackList: ArrayList<MatchingBins>) {
        this.matchingData = matchingData
        this.bins = feedbackList
        notifyDataSetChanged()
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        (container as ViewPager).removeView(obj as View)
    }

    /**
     * A null bin list yields zero pages.
     */
    override fun getCount(): Int {
        bins?.let {
            return it.size
        }
        return 0
    }

    /**
     * Inflates the page, fills it from the bin at this position and adds it to the container. The
     * view is returned as the page key, which is why isViewFromObject only compares the two.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(context).inflate(R.layout.matching_feedback_content_layout, container, false)
        val questionTitle: TextView = view.findViewById(R.id.question_title)
        val userAnswer: TextView = view.findViewById(R.id.user_answer)
        val correctAnswer: TextView = view.findViewById(R.id.correct_answer)
        val closeBtn: ImageView = view.findViewById(R.id.bottomSheetCloseButton)
        val userImageView: ImageView = view.findViewById(R.id.zoomIconUserAnswer)
        val correctImageView: ImageView = view.findViewById(R.id.zoomIconCorrectAnswer)

        // This default stays when the bin has no user selection (index -1) or when choices is
        // null.
        userAnswer.text = context.getString(R.string.sorting_answer_not_selected_txt)
        bins?.get(position)?.let { items ->
            matchingData.choices?.let {
                val altSpannedText = items.altSpannedText
                ContentSpanHelper.tintStickerSpans(altSpannedText, context)
                questionTitle.text = altSpannedText
                // The bin's indexes point straight into choices. For example,
                // userSelectedChoiceIndex 2 shows the third choice.
                if (items.userSelectedChoiceIndex != -1) {
                    val title = it[items.userSelectedChoiceIndex].choiceSpannedText
                    ContentSpanHelper.tintStickerSpans(title, context)
                    userAnswer.text = title
                    // Both icons depend on the bin's magnifyImage, not the choice's. When the
                    // index is -1, the icon keeps its layout visibility.
                    items?.magnifyImage?.run {
                        applyMagnifyVisibility(this, userImageView)
                    } ?: run {
                        userImageView.visibility = View.GONE
                    }
                }
                if (items.correctChoiceIndex != -1) {
                    val title = it[items.correctChoiceIndex].choiceSpannedText
                    ContentSpanHelper.tintStickerSpans(title, context)
                    correctAnswer.text = title
                    items?.magnifyImage?.run {
                        applyMagnifyVisibility(this, correctImageView)
                    } ?: run {
                        correctImageView.visibility = View.GONE
                    }
                }
            }

            // Both listeners open the same bin's media and are attached even when the icon is
            // hidden.
            userImageView.setOnClickListener(BinUserIconClickListener(items, this@MatchingBinPagerAdapter, position,
                        questionTitle, userAnswer, userImageView, correctAnswer, correctImageView))
            correctImageView.setOnClickListener(BinCorrectIconClickListener(items, this@MatchingBinPagerAdapter, position,
                        questionTitle, userAnswer, userImageView, correctAnswer, correctImageView))
        }
        closeBtn.setOnClickListener {
            bottomSheet?.dismiss()
        }
        // Adding to the container is part of the PagerAdapter contract; destroyItem removes the
        // same view.
        container.addView(view)
        return view
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }
}
