/*
 * Renders one survey question's feedback. bindQuestion stores the question, the chosen choice ids
 * and the review flag, and fills the banner, prompt and authored feedback views. It then calls
 * populateChoices, which reads that stored state to rebuild the choice list. Outside review mode,
 * when the question has survey results, each valid choice becomes a bar row from createChoiceView,
 * with selected choices moved to the top. Otherwise only selected choices are shown, as text rows,
 * with a Likert score line added in review mode.
 */
package com.dratetia.aquila.basics.survey.ui.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.dratetia.aquila.basics.R
import com.dratetia.aquila.basics.survey.data.Question
import com.dratetia.aquila.basics.survey.data.SurveyResult
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView
import androidx.collection.ArraySet

class FeedbackView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * Set only by bindQuestion and read by populateChoices, so the rows always reflect the latest
     * bind.
     */
    private var question: Question? = null
    /**
     * Ids of the choices the user picked. When null, no choice counts as selected and the original
     * choice order is kept.
     */
    private var selectedIds: ArraySet<String>? = null
    /**
     * When true, populateChoices builds text rows instead of bars and keeps the score line on each
     * selected choice.
     */
    private var reviewMode: Boolean = false

    /**
     * Must come before the findViewById properties below, because Kotlin runs initializers in
     * declaration order and those lookups need the inflated layout.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_survey_feedback, this, true)
    }

    private val descriptionText: MathMlTextView = findViewById(R.id.description)
    private val questionText: MathMlTextView = findViewById(R.id.question)
    private val choiceContainer: LinearLayout = findViewById(R.id.choice_container)
    private val authorFeedbackText: MathMlTextView = findViewById(R.id.author_feedback)

    private fun createChoiceView(context: Context,
                                 parent: LinearLayout,
                                 choice: Content,
                                 result: SurveyResult?,
                                 barColor: Int,
                                 choiceIsSelected: Boolean,
                                 chosenChoiceId: String?): View {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.view_survey_feedback_choice_bar, parent, false)

        val bar: HorizontalPercentageBarView = view.findViewById(R.id.bar)
        val choiceText: MathMlTextView = view.findViewById(R.id.choice)
        val frequencyText: TextView = view.findViewById(R.id.value)
        val dividerView: View = view.findViewById(R.id.divider)

        // A missing result is shown as zero, both in the frequency text and as the bar's fill.
        val frequency = result?.frequency ?: 0
        val choiceContent = choice.content

        // Null content leaves the choice text empty, and no content description is set further
        // down.
        val choiceDescription = choiceContent?.let {
            choiceText.setContent(it)
            it.toString()
        }

        // Frequency
        val frequencyTemplate = resources.getString(R.string.survey_likert_choice_frequency)
        val frequencyTextString = String.format(frequencyTemplate, frequency)
        frequencyText.text = frequencyTextString

        // Bar
        bar.setFillColor(barColor)
        bar.setPercentage(frequency)

        // The spoken label is the choice text joined directly to the frequency text. For a
        // selected choice it is also wrapped in the description template.
        if (choiceDescription != null) {
            val description = if (choiceIsSelected) {
                val descriptionTemplate = resources.getString(R.string.survey_likert_choice_description)
                String.format(descriptionTemplate, choiceDescription + frequencyTextString)
            } else {
                choiceDescription + frequencyTextString
            }

            view.contentDescription = description
        }

        val textAppearance = if (choiceIsSelected) R.style.Aquila_Survey_Text_Selected else R.style.Aquila_Survey_Text
        TextViewCompat.setTextAppearance(choiceText, textAppearance)
        TextViewCompat.setTextAppearance(frequencyText, textAppearance)

        // populateChoices passes the last chosen choice after moving chosen ones to the top, so
        // this divider appears under that group. A null id shows no divider on any row.
        dividerView.visibility = if (chosenChoiceId != null && chosenChoiceId == choice.id) {
            View.VISIBLE
        } else {
            View.GONE
        }

        return view
    }

    private fun populateChoices() {
        // Cleared first so that a repeated bind replaces the rows instead of adding to them.
        choiceContainer.removeAllViews()

        val choices = question?.choices
        val orderedChoices = ArrayList<Content>()
        var chosenChoiceId: String? = null
        choices?.let {
            val choiceIdsToDisplay = selectedIds
            // Reordering only happens when bars will be drawn and there is a selection. Review
            // mode and questions without results keep the original order.
            if (reviewMode || question?.surveyResults == null || choiceIdsToDisplay == null) {
                // Keep the original order.
                orderedChoices.addAll(it)
            } else {
                // Push any chosen choices to the top.
                orderedChoices.addAll(it.filter { choiceIdsToDisplay.contains(it.id) })
                // Example: choices A, B, C, D with selected ids {C, A} give A, C, B, D and
                // chosenChoiceId C, since filter keeps the original relative order within each
                // group. With no selected choice the first group is empty and chosenChoiceId stays
                // null.
                chosenChoiceId = orderedChoices.lastOrNull()?.id
                orderedChoices.addAll(it.filter { !choiceIdsToDisplay.contains(it.id) })
            }
        }

        // Counts text rows only, giving each one its child position and id. Bar rows use their
        // index in orderedChoices instead, so their ids can skip values where choices were
        // dropped.
        var counter = 0

        orderedChoices.forEachIndexed { index, choice ->
            val choiceId = choice.id
            // A choice is dropped only when all three hold: an empty id, no content items, and a
            // type other than "choice", ignoring case.
            if (TextUtils.isEmpty(choiceId) && choice.size() == 0 && !"choice".equals(choice.type, ignoreCase = true)) {
                // Skip any choices that aren't valid.
                // There's an "empty choice" type that we filter for.
            } else {
                val result = question?.getResult(choiceId)
                // Not selected when there are no selected ids.
                val isCorrect = selectedIds?.contains(choiceId) ?: false
                // Selected choices get their own bar color.
                val likertFillColor = if (isCorrect) {
                    0xff19a5a3.toInt()
                } else {
                    0xff6a7070.toInt()
                }

                // Text mode: unselected choices add no row at all in this branch.
                if (reviewMode || question?.surveyResults == null) {
                    if(isCorrect) {
                        val view = LayoutInflater.from(context).inflate(R.layout.view_survey_feedback_choice_text, choiceContainer, false)
                        val choiceContentView: MathMlTextView = view.findViewById(R.id.choice)
                        val template = resources.getString(R.string.survey_likert_choice_feedback)
                        val choiceFeedback = String.format(template, choice.likertScore)
                        val score = Content.from(choiceFeedback)
                        val scoreList = ArrayList<Content>()
                        // The score line is built for every selected choice but kept only in
                        // review mode. A question without results that is not in review mode shows
                        // just the choice text.
                        if(reviewMode && score !=null) {
                            scoreList.add(score)
                        }

                        val choiceContentArr =  Content.create(choice.content)
                        // The score item, kept only in review mode, goes first so the feedback
                        // line reads above the choice text.
                        choiceContentArr?.addAll(0, scoreList)
                        choiceContentView.setContent(choiceContentArr)
                        view?.id = counter
                        choiceContainer.addView(view, counter)
                        counter++
                    }
                } else {
                    val bar = createChoiceView(context, choiceContainer, choice, result, likertFillColor, isCorrect, chosenChoiceId)
                    // Bar rows are appended after the rows already added.
                    bar.id = index
                    choiceContainer.addView(bar)
                }
            }
        }
    }

    /**
     * index fills the position template, which is shown ahead of the banner, or ahead of the
     * prompt when there is no banner. The fields are assigned before populateChoices runs because
     * it reads them rather than taking arguments.
     */
    fun bindQuestion(question: Question?, selectedIds: ArraySet<String>?, index: Int, review: Boolean = false) {
        this.question = question
        this.selectedIds = selectedIds
        reviewMode = review

        var descriptionContentArray: ArrayList<Content>? = null
        var questionContentArray: ArrayList<Content>? = null
        question?.also {
            val positionTemplate = resources.getString(R.string.survey_choice_position)
            val content = Content.from(String.format(positionTemplate, index))
            it.banner?.content?.let {
                descriptionContentArray = ArrayList()
                content?.apply {
                    descriptionContentArray?.add(0, this)
                }
                descriptionContentArray?.addAll(it)
                descriptionText.setContent(descriptionContentArray!!)
            }
            it.prompt?.content?.let {
                questionContentArray = ArrayList()
                if (content != null && descriptionContentArray == null) {
                    // Add it as the prompt if there is no description above this.
                    questionContentArray?.add(content)
                }
                questionContentArray?.addAll(it)
                questionText.setContent(questionContentArray!!)
            }
            populateChoices()

            authorFeedbackText.setContent(it.authoredFeedback)
        }

        // Each text view is visible only if its content was set above. A null question hides all
        // three.
        descriptionText.visibility = if (descriptionContentArray != null) View.VISIBLE else View.GONE
        questionText.visibility = if (questionContentArray != null) View.VISIBLE else View.GONE
        authorFeedbackText.visibility = if (question?.authoredFeedback != null) View.VISIBLE else View.GONE
    }
}
