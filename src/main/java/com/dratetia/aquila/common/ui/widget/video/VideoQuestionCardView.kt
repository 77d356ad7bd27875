/*
 * Shows a concept-check question with its answer choices, a submit button and a retry thumbnail,
 * and reports the user's actions through Listener. setValue fills the question, label and choices
 * from a ConceptCheck, and each choice is a compound button whose id is its answer index. Checking
 * any choice reveals submit, which passes the checked radio id to onSubmit. reset clears the
 * question and choices and hides both submit and the thumbnail. setThumbnailUri must be called
 * before setThumbnailVisible(true) for the image to load from that uri.
 */
package com.dratetia.aquila.common.ui.widget.video

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dratetia.aquila.common.ImageLoader
import com.dratetia.aquila.common.R
import com.dratetia.aquila.common.data.Answer
import com.dratetia.aquila.common.data.ConceptCheck
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView
import com.dratetia.aquila.common.ui.widget.math.MathMlHost
import androidx.collection.ArraySet

class VideoQuestionCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
) : FrameLayout(context, attrs), CompoundButton.OnCheckedChangeListener {

    private var listener: Listener? = null

    /**
     * Holds choice indices as strings. A choice starts checked only when its index string is
     * present, and no choice does while this is null.
     */
    private var selectedChoices: ArraySet<String>? = null

    interface Listener {
        fun onSubmit(choiceId: Int)
        fun onRetry()
    }

    private var thumbnailUri: Uri? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_video_question_card, this, true)
        findViewById<TextView?>(R.id.submit).setOnClickListener {
            listener.apply {
                // Because createChoiceButton sets each button's id to its index,
                // checkedRadioButtonId equals the chosen answer's index, or -1 when nothing is
                // checked.
                this?.onSubmit(findViewById<RadioGroup?>(R.id.choiceContainer).checkedRadioButtonId)
            }
        }
        findViewById<VideoThumbnailView>(R.id.thumbnailView).setOnClickListener { listener?.onRetry() }
    }

    /**
     * A size above 1 selects the checkbox layout, while setValue passes 1, so its choices use the
     * radio layout. The inflated view must implement MathMlHost for the cast below to succeed.
     */
    private fun createChoiceButton(answerChoice: Answer, size: Int, i: Int): CompoundButton {
        val layout = if (size > 1) {
            R.layout.aquila_view_choice_checkbox
        } else {
            R.layout.aquila_view_choice_radio
        }

        val mathMlContent = Content.from(answerChoice.answerLabel)

        val button = LayoutInflater.from(context)
            .inflate(layout, findViewById<RadioGroup?>(R.id.choiceContainer), false)
                as CompoundButton

        (button as MathMlHost).setContent(mathMlContent)
        button.id = i
        button.isChecked = selectedChoices?.contains(i.toString()) ?: false
        return button
    }

    /**
     * Returns an empty list when the label is null, blank or unparseable; otherwise it returns one
     * parsed Content.
     */
    private fun buildLabelContent(cc: ConceptCheck): List<Content> {
        val content = mutableListOf<Content>()
        cc.label?.let {
            if (it.isNotBlank()) {
                Content.from(cc.label!!)?.let { parsed ->
                    content.add(parsed)
                }
            }
        }
        return content
    }

    /**
     * Applies the same rule as buildLabelContent to the question text; setValue treats an empty
     * result as having no question.
     */
    private fun buildQuestionContent(cc: ConceptCheck): List<Content> {
        val content: MutableList<Content> = ArrayList()
        cc.question?.let {
            if (it.isNotBlank()) {
                Content.from(cc.question!!)?.let { parsed ->
                    content.add(parsed)
                }
            }
        }

        return content
    }

    fun reset() {
        findViewById<MathMlTextView>(R.id.question).text = ""
        findViewById<RadioGroup>(R.id.choiceContainer).removeAllViews()
        findViewById<TextView>(R.id.submit).visibility = View.GONE
        setThumbnailVisible(false)
    }

    /**
     * Showing sets the start-over overlay and loads thumbnailUri into the thumbnail view; hiding
     * only changes its visibility.
     */
    fun setThumbnailVisible(isVisible: Boolean) {
        if (isVisible) {
            findViewById<VideoThumbnailView>(R.id.thumbnailView).visibility = View.VISIBLE
            findViewById<VideoThumbnailView>(R.id.thumbnailView).setOverlay(
                ContextCompat.getDrawable(context!!, R.drawable.aquila_ic_video_player_startover_52dp)
            )
            ImageLoader.loadImage(thumbnailUri.toString(), findViewById<VideoThumbnailView>(R.id.thumbnailView),
                true, true
            )

        } else {
            findViewById<VideoThumbnailView>(R.id.thumbnailView).visibility = View.GONE
        }
    }

    /**
     * Submit appears on the first checked choice and stays visible if choices are later unchecked;
     * only reset hides it again.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            findViewById<TextView>(R.id.submit).visibility = View.VISIBLE
        }
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun setThumbnailUri(thumbnailUri: Uri?) {
        this.thumbnailUri = thumbnailUri
    }

    fun setValue(conceptCheck: ConceptCheck) {
        val questionContent = buildQuestionContent(conceptCheck)
        val labelContent = buildLabelContent(conceptCheck)

        findViewById<RadioGroup>(R.id.choiceContainer).removeAllViews()

        // Each choice is added at its answer index with a white button tint and with this view as
        // its checked-change listener.
        conceptCheck.answers?.withIndex()?.forEach {
            val button = createChoiceButton(it.value, 1, it.index)
            val color = ColorStateList.valueOf(Color.WHITE)
            button.buttonTintList = color
            button.setOnCheckedChangeListener(this)
            findViewById<RadioGroup>(R.id.choiceContainer).addView(button, it.index)
        }

        findViewById<MathMlTextView>(R.id.question).setContent(questionContent)
        findViewById<MathMlTextView>(R.id.label).setContent(labelContent)
        // With no question content, the placeholder image takes the place of the question text;
        // with no answers, the choice container is hidden.
        findViewById<ImageView>(R.id.placeholder).visibility =
            if (questionContent.isEmpty()) View.VISIBLE else View.GONE
        findViewById<MathMlTextView>(R.id.question).visibility =
            if (questionContent.isEmpty()) View.GONE else View.VISIBLE
        findViewById<RadioGroup>(R.id.choiceContainer).visibility =
            if (findViewById<RadioGroup>(R.id.choiceContainer).childCount == 0) View.GONE else View.VISIBLE
    }
}
