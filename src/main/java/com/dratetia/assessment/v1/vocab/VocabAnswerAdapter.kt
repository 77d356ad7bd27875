/*
 * Lists vocabulary sentences in a RecyclerView, with one row per entry of vocabData.cells. Each
 * bind renders the row's cell nodes into a fresh TextView, applying the feedback map and
 * feedback-switch state. setContent must run before the RecyclerView asks for items, because the
 * data, position data and listener are all late-initialised. In editable mode each sentence also
 * gets clickable links and a drag listener that reports to the given listener.
 */
package com.dratetia.assessment.v1.vocab

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.assessment.R
import com.dratetia.assessment.display.items.ContentSpanHelper
import com.dratetia.assessment.o1.drag.DragAndDropListener
import com.dratetia.assessment.o1.drag.DragListener
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData
import com.dratetia.assessment.utils.AssessmentTextRenderer
import com.dratetia.assessment.utils.ClickLinkMovementMethod
import com.dratetia.assessment.utils.RichTextBuilder
import com.dratetia.assessment.utils.ThemeSettings
import com.dratetia.assessment.vocab.models.VocabData

class VocabAnswerAdapter(private val context: Context) : RecyclerView.Adapter<VocabAnswerAdapter.SentenceViewHolder>() {

    private lateinit var vocabData: VocabData
    /**
     * This same object is set as the tag of every row's sentence view.
     */
    private lateinit var cardPositionData: CardPositionData
    private lateinit var listener: DragAndDropListener
    private var readOnly = false

    init {
        ContextThemeWrapper(context, ContentSpanHelper.getAssessmentsStyle(ThemeSettings.currentTheme))
    }

    override fun getItemCount(): Int {
        // When cells is null, the list shows no rows.
        return vocabData.cells?.size ?: 0
    }

    override fun onBindViewHolder(holder: SentenceViewHolder, position: Int) {
        vocabData.cells?.let {
            // Holders are recycled, so the previous sentence view must be removed first. Otherwise
            // a reused row would hold two sentences.
            holder.sentenceLayout.removeAllViews()
            var cellData = RichTextBuilder()
            val cellNodeList = it[position]
            // A null or empty cell list leaves an empty builder, so the row still gets a blank
            // sentence view.
            if (cellNodeList != null && cellNodeList.isNotEmpty()) {
                // The renderer is a shared instance, so its context is set before each render.
                AssessmentTextRenderer.getInstance().setContext(context)
                cellData = AssessmentTextRenderer.getInstance().renderCellData(
                    context,
                    cellNodeList,
                    ContentSpanHelper.getPrimaryTextColorRes(),
                    vocabData.quizFeedBackHashMap,
                    vocabData.isFeedbackSwitchChecked,
                    vocabData.clickableSpanEvent?.title
                )
            }
            // With no parent passed, the layout params from the XML root are not applied. The view
            // takes the RelativeLayout's default params when it is added.
            val vocabSentenceList = LayoutInflater.from(context).inflate(R.layout.vocab_sentence_text_view, null) as TextView
            vocabSentenceList.id = R.id.vocabSentenceTextView

            val spannable = cellData.build()
            // Sticker spans are tinted on the finished spannable, after the whole sentence is
            // built.
            ContentSpanHelper.tintStickerSpans(spannable, context)

            vocabSentenceList.setText(spannable, TextView.BufferType.SPANNABLE)

            vocabSentenceList.tag = cardPositionData
            // Editable rows get link clicks and also accept drops. Read-only rows get link clicks
            // only once the quiz is answered, and otherwise get neither.
            if (!readOnly) {
                vocabSentenceList.movementMethod = ClickLinkMovementMethod.currentInstance()
                vocabSentenceList.setOnDragListener(DragListener(listener, context))
            } else {
                // Read-only sentences stay clickable once answered
                if (vocabData.isAnswered) {
                    vocabSentenceList.movementMethod = ClickLinkMovementMethod.currentInstance()
                }
            }
            holder.sentenceLayout.addView(vocabSentenceList)
            // The separator appears between rows but not after the last one. With three cells,
            // rows 0 and 1 show it and row 2 hides it.
            if (position < it.size - 1) {
                holder.separator.visibility = View.VISIBLE
            } else {
                holder.separator.visibility = View.GONE
            }
        }
    }

    /**
     * Creates a new [androidx.recyclerview.widget.RecyclerView.ViewHolder] when
     * there are no existing view holders which can be reused.
     *
     * @param parent   The ViewGroup into which the new View will be added
     * after it is bound to an adapter position.
     * @param viewType The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     * @see .getItemViewType
     * @see .onBindViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SentenceViewHolder {
        // The RecyclerView attaches the view itself, so attachToRoot is false.
        val view = LayoutInflater.from(context).inflate(R.layout.vocab_list_item, parent, false)
        return SentenceViewHolder(view)
    }

    /**
     * The two child views are found once per holder and then reused on every bind.
     */
    inner class SentenceViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val sentenceLayout: RelativeLayout
        val separator: View

        init {
            sentenceLayout = itemView.findViewById(R.id.sentenceLayout)
            separator = itemView.findViewById(R.id.separator)
        }
    }

    /**
     * This replaces all state at once and redraws every row, so it must be called again whenever
     * readOnly or the data changes.
     */
    fun setContent(vocabData: VocabData, cardPositionData: CardPositionData, listener: DragAndDropListener, readOnly: Boolean) {
        this.vocabData = vocabData
        this.cardPositionData = cardPositionData
        this.listener = listener
        this.readOnly = readOnly

        notifyDataSetChanged()
    }
}
