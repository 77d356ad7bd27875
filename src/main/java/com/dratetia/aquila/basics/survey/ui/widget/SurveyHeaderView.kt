/*
 * Fills a survey summary card. For Likert surveys it shows the total score and, through a runnable
 * posted to the view, a list of score ranges with their labels; for other surveys those score
 * views are hidden. The runnable measures the labels against the card's width to choose between a
 * compact format and a paragraph format. When authored feedback is present it is shown, and the
 * default card and result visibility rules are skipped.
 */
package com.dratetia.aquila.basics.survey.ui.widget

import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import android.os.Build
import android.text.Html
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.dratetia.aquila.basics.R
import com.dratetia.aquila.basics.survey.data.Survey
import com.dratetia.aquila.basics.survey.data.Survey.LikertSummaryFeedback
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.ui.span.StrikethroughTagHandler
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView
import kotlin.math.ceil

class SurveyHeaderView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * Must come before the findViewById properties, which initialize in declaration order and need
     * the inflated layout.
     */
    init {
        LayoutInflater.from(getContext()).inflate(R.layout.view_survey_card_header, this, true)
    }

    private val headerCard: CardView = findViewById(R.id.survey_header_card)
    private val likertTotal: TextView = findViewById(R.id.survey_likert_total)
    private val totalSubtext: TextView = findViewById(R.id.survey_total_subtext)
    private val likertRange: MathMlTextView = findViewById(R.id.survey_likert_range)
    private val authorFeedback: MathMlTextView = findViewById(R.id.survey_author_feedback)
    private val headerResult:  TextView = findViewById(R.id.survey_header_result)

    /**
     * Receives a new builder, paint and rect on each bindSurvey call and runs later on the UI
     * thread, once posted.
     */
    private class LikertSummaryRunnable(private val survey: Survey,
                                        private val paint: Paint,
                                        private val rect: Rect,
                                        private val builder: SpannableStringBuilder,
                                        private val header: SurveyHeaderView,
                                        private val total: Int) :
            Runnable {

        override fun run() {
            var rangeIsParagraph = false
            // bindSurvey posts this runnable only after seeing the list non-null and non-empty.
            // First pass: if any label, measured at the summary text size, needs more than one
            // card width, every entry uses the paragraph format. Example: a 900 px label on a 600
            // px card gives ceil(1.5) = 2 lines. A zero card width makes any label with nonzero
            // width count as multi-line.
            for (r: LikertSummaryFeedback in survey.likertSummaryFeedback!!) {
                val label = Content.from(r.label)
                paint.getTextBounds(label.toString(), 0, label.toString().length, rect)
                val lines = ceil((rect.width().toFloat() / header.headerCard.width.toFloat())).toInt()
                if (lines > 1) {
                    rangeIsParagraph = true
                    break
                }
            }

            var i = 0
            for (feedback: LikertSummaryFeedback in survey.likertSummaryFeedback!!) {
                val feedbackText = if (rangeIsParagraph) {
                    val rangeTemplate = header.resources.getString(R.string.survey_likert_score_range_paragraph_format)
                    String.format(rangeTemplate, Content.from(feedback.scoreRange).toString(), Content.from(feedback.label).toString())
                } else {
                    val rangeTemplate = header.resources.getString(R.string.survey_likert_score_range)
                    String.format(rangeTemplate, Content.from(feedback.scoreRange).toString(), Content.from(feedback.label).toString())
                }
                // The Html.fromHtml overload with flags exists from API 24 (N). Older versions use
                // the deprecated overload, and both use the strikethrough tag handler.
                val text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(feedbackText, Html.FROM_HTML_MODE_LEGACY, null, StrikethroughTagHandler())
                } else {
                    @Suppress("DEPRECATION")
                    Html.fromHtml(feedbackText, null, StrikethroughTagHandler())
                }
                builder.append(text)
                // In the compact format a newline follows every entry, including the last. In the
                // paragraph format it follows all but the last. Example with 3 entries: 3 newlines
                // versus 2.
                if (i < (survey.likertSummaryFeedback!!.size - if (rangeIsParagraph) 1 else 0)) {
                    builder.append("\n")
                }
                i++
            }

            // Set once, after every entry has been appended.
            header.likertRange.setText(builder)
        }
    }

    /**
     * A null survey leaves every view unchanged.
     */
    fun bindSurvey(survey: Survey?, totalLikertScore: Int) {
        if (survey != null) {
            if (survey.usesLikertScores) {
                likertTotal.setText(totalLikertScore.toString())
                survey.likertSummaryFeedback?.apply {
                    if (!this.isEmpty()) {
                        val text = SpannableStringBuilder()
                        val rect = Rect()
                        val paint = Paint()
                        paint.textSize = context.resources.getDimension(R.dimen.survey_summary_range_text_size)

                        // Posted rather than run now because the runnable divides by
                        // headerCard.width, which is known only after the card has been laid out.
                        post(LikertSummaryRunnable(survey, paint, rect, text, this@SurveyHeaderView, totalLikertScore))
                    }
                }
            } else {
                // headerResult is hidden here but shown again below when there is no authored
                // feedback.
                headerResult.visibility = View.GONE

                likertTotal.visibility = View.GONE
                totalSubtext.visibility = View.GONE
                likertRange.visibility = View.GONE
            }

            // Without authored feedback, exactly one of the card and the result text is visible:
            // the card for Likert surveys, the result text otherwise. With authored feedback these
            // visibilities are left as they were.
            if (survey.authoredFeedback == null) {
                headerCard.visibility = if (survey.usesLikertScores) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                headerResult.visibility = if (!survey.usesLikertScores) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            } else {
                authorFeedback.setContent(survey.authoredFeedback)
            }
        }
    }
}
