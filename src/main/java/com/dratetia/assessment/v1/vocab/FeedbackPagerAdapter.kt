/*
 * Pages through feedback for vocabulary terms, with one page per term. Each page shows the user's
 * chosen answer and the correct answer, both looked up by index in the shared choice list of the
 * vocab data. The page count stays at zero until updateData supplies both the data and the terms,
 * so pages never read the late-initialised vocab data first. The caller sets bottomSheet, and the
 * close button on every page dismisses that dialog.
 */
package com.dratetia.assessment.v1.vocab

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
import com.dratetia.assessment.display.items.ContentSpanHelper
import com.dratetia.assessment.utils.ThemeSettings
import com.dratetia.assessment.vocab.models.Terms
import com.dratetia.assessment.vocab.models.VocabData

class FeedbackPagerAdapter(private val mContext: Context) : PagerAdapter() {
    /**
     * This stays null until updateData is called, and while it is null getCount reports no pages.
     */
    private var terms: ArrayList<Terms>? = null
    private lateinit var vocabData: VocabData
    var bottomSheet: BottomSheetDialog? = null

    init {
        val ctw = ContextThemeWrapper(mContext, ContentSpanHelper.getAssessmentsStyle(ThemeSettings.currentTheme))
    }

    fun updateData(vocabData: VocabData, termsList: ArrayList<Terms>) {
        this.vocabData = vocabData
        this.terms = termsList
        // This makes the ViewPager ask for the count again and rebuild its pages from the new
        // terms.
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return if (terms != null) {
            terms!!.size
        } else 0
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(mContext).inflate(R.layout.matching_feedback_content_layout, container, false)
        val txtWord = view.findViewById<TextView>(R.id.question_title)
        val userAnswer = view.findViewById<TextView>(R.id.user_answer)
        val correctAnswer = view.findViewById<TextView>(R.id.correct_answer)
        val bottomSheetCloseButton = view.findViewById<ImageView>(R.id.bottomSheetCloseButton)
        // This placeholder stays in place when the user picked nothing, and also when the choice
        // list is null.
        userAnswer.text = mContext.getString(R.string.vocab_answer_not_selected_txt)
        terms?.let {
            val term = it[position]
            val list = vocabData.choices
            if (list != null) {
                // -1 means no choice was made. Any other value is a position in vocabData.choices,
                // so an index of 2 shows the third choice's spanned text.
                if (term.userSelectedIndex != -1) {
                    val userChoice = list[term.userSelectedIndex].choiceSpannedText
                    ContentSpanHelper.tintStickerSpans(userChoice, mContext)
                    userAnswer.text = userChoice
                }
                // When the correct index is -1, the correct-answer view keeps its text from the
                // layout.
                if (term.correctAnswerIndex != -1) {
                    val correctChoice = list[term.correctAnswerIndex].choiceSpannedText
                    ContentSpanHelper.tintStickerSpans(correctChoice, mContext)
                    correctAnswer.text = correctChoice
                }
            }
        }
        // The dialog is read when the button is clicked, not when the page is built, so a dialog
        // set later is still closed. If it is null, the click does nothing.
        bottomSheetCloseButton.setOnClickListener {
            bottomSheet?.dismiss()
        }
        // The page view itself serves as the page key. isViewFromObject matches on it, and
        // destroyItem removes it.
        container.addView(view)
        return view
    }

    /**
     * This cast requires the container to be a ViewPager.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        (container as ViewPager).removeView(`object` as View)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }
}
