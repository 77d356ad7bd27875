/*
 * Bottom-sheet dialog that shows a RapidViewQuestionFeedback: a title colored and given an icon by
 * correctness, an optional rich message, and Next or See-results buttons shown according to the
 * feedback's flags. newInstance stores the feedback and theme in the arguments. onCreate reads the
 * feedback, onCreateView reads the theme and inflates under a theme-specific style, and
 * onViewCreated binds the views. Next reports onCancelled and See results reports onSubmitted to
 * the optional EventCallback, and both then dismiss. The listener is a plain field outside the
 * arguments, so it is null in a recreated instance until setListener runs again.
 */
package com.dratetia.assessment.analysis.view

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dratetia.assessment.R
import com.dratetia.assessment.analysis.model.RapidViewQuestionFeedback
import com.dratetia.assessment.display.items.ContentSpanHelper
import com.dratetia.assessment.models.assessment.DisplayCardUtil
import com.dratetia.assessment.events.EventCallback
import com.dratetia.assessment.utils.ReaderTheme
import com.dratetia.assessment.utils.DebugLog

class RapidViewQuestionFeedbackDialog : BottomSheetDialogFragment() {
    private var listener: EventCallback? = null
    private var feedback: RapidViewQuestionFeedback? = null
    private var themeMode : ReaderTheme= ReaderTheme.LIGHT
    private val tag = RapidViewQuestionFeedbackDialog::class.java.simpleName

    fun setListener(listener: EventCallback) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate, before the dialog is built, so the custom bottom-sheet
        // theme applies to it.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        arguments?.let {
            feedback = it.getParcelable("feedback")
        }
    }
    companion object {
        /**
         * The only place that fills both argument keys that onCreate and onCreateView read.
         */
        fun newInstance(feedback: RapidViewQuestionFeedback, themeMode : ReaderTheme) : RapidViewQuestionFeedbackDialog {
            val dialog = RapidViewQuestionFeedbackDialog()
            val bundle = Bundle()
            bundle.putParcelable("feedback", feedback)
            bundle.putSerializable("KEY_THEME_MODE", themeMode)
            dialog.arguments = bundle
            return dialog
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        arguments?.let {
            // The arguments must hold KEY_THEME_MODE as newInstance stores it; a missing value
            // fails this non-null cast.
            themeMode = it.get("KEY_THEME_MODE") as ReaderTheme
        }
        // Cloning the inflater onto a ContextThemeWrapper makes theme attributes in the layout,
        // such as the title colors used later, resolve against the style chosen for this theme
        // name.
        val contextThemeWrapper = ContextThemeWrapper(activity, ContentSpanHelper.getSummaryViewStyle(themeMode.name))
        val localInflater = inflater.cloneInContext(contextThemeWrapper)
        return localInflater.inflate(R.layout.rapid_view_question_feedback_view, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any exception while binding is only logged, so the sheet can remain partly bound.
        try {
            // Without feedback, the layout keeps its default visibilities and only the click
            // listeners are attached.
            if (feedback != null) {
                (requireView().findViewById(R.id.title) as TextView).text = feedback?.title
                val nextBtn = requireView().findViewById<TextView>(R.id.next_btn)
                nextBtn.visibility = if (feedback!!.isNextBtnVisible) View.VISIBLE else View.GONE
                val seeResultBtn = requireView().findViewById<TextView>(R.id.see_results_btn)
                seeResultBtn.visibility = if (feedback!!.isSeeResultBtnVisible) View.VISIBLE else View.GONE

                val titleTextView = requireView().findViewById<TextView>(R.id.title)
                if (feedback!!.isAnsweredCorrect) {
                    val context: Context = requireContext()
                    // The color comes from a theme attribute, so it follows the style picked in
                    // onCreateView.
                    titleTextView.setTextColor(ContentSpanHelper.getAssessmentsColorRes(context, R.attr.rapidViewQuestionFeedbackCorrectAnswerTitleColor))
                    requireView().findViewById<ImageView>(R.id.feedbackIcon).setImageDrawable(
                        ContextCompat.getDrawable(requireContext(), R.drawable.rapid_view_question_feedback_correct_icon)
                    )
                } else {
                    val context: Context = requireContext()
                    titleTextView.setTextColor(ContentSpanHelper.getAssessmentsColorRes(context, R.attr.rapidViewQuestionFeedbackWrongAnswerTitleColor))
                    requireView().findViewById<ImageView>(R.id.feedbackIcon).setImageDrawable(
                        ContextCompat.getDrawable(requireContext(), R.drawable.rapid_view_question_feeback_wrong_icon)
                    )
                }
                // The message area is filled only when the PopupItem has a non-empty text list;
                // otherwise its scroll container is hidden.
                if (feedback!!.message != null && feedback!!.message!!.textDataList != null && !feedback!!.message!!.textDataList!!.isEmpty()) {
                    val view1 = DisplayCardUtil.buildDisplayView(requireContext(), feedback!!.message!!.textDataList!!)
                    view1.setBackgroundColor(Color.TRANSPARENT)
                    val relativeLayout = requireView().findViewById<RelativeLayout>(R.id.feedbackMessageContent)
                    // Cleared first so that binding again replaces the message view instead of
                    // stacking a second one.
                    relativeLayout.removeAllViews()
                    relativeLayout.addView(view1)
                } else {
                    requireView().findViewById<ScrollView>(R.id.feedbackMessageParentView).visibility = View.GONE
                }
            }
            // If no listener was set, a tap only dismisses the sheet.
            requireView().findViewById<TextView>(R.id.next_btn).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    listener?.onCancelled()
                    dismiss()
                }
            })
            requireView().findViewById<TextView>(R.id.see_results_btn).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    listener?.onSubmitted()
                    dismiss()
                }
            })
        } catch (e: Exception) {
            DebugLog.logDebug(tag, e.message)
        }
    }

    /**
     * Only delegates to the superclass; there are no view references here to release.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }


}
