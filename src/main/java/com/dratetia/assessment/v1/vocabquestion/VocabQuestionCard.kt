/*
 * Shows a vocabulary question card in which the user fills sentence blanks with choices, either by
 * tapping a choice or by dragging a term onto a blank, and builds the answer to submit. The target
 * blank is always read from `vocabData.clickableSpanEvent.title`, a "<sentence id>~<blank index>"
 * key. Every fill or undo updates the matching blank term and the choice's selected state, then
 * pushes the choices to the bottom-sheet listener, re-renders the list adapter and calls `stop()`
 * on the lifecycle callbacks. `setCardPosition`, `setOnItemListener` and `bindData` must run
 * before any choice or drop handler, since those handlers read the lateinit fields they set.
 */
package com.dratetia.assessment.v1.vocabquestion

import android.content.Context
import android.text.Spanned
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dratetia.assessment.R
import com.dratetia.assessment.choice.listeners.ChoiceSetListener
import com.dratetia.assessment.common.view.ItemActionListener
import com.dratetia.assessment.common.widget.AssessmentCard.AssessmentCardItem
import com.dratetia.unboxing.widget.CirclePageIndicator
import com.dratetia.assessment.contract2.AssessmentPresenter
import com.dratetia.assessment.contract2.LifecycleCallbacks
import com.dratetia.assessment.display.items.ContentSpanHelper
import com.dratetia.assessment.matching.choice.MatchingChoiceListener
import com.dratetia.assessment.o1.drag.DragAndDropListener
import com.dratetia.assessment.models.AnswerData
import com.dratetia.assessment.models.ChoiceItem
import com.dratetia.assessment.models.FeedBack
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.assessment.AssessmentData
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData
import com.dratetia.assessment.utils.Log2
import com.dratetia.assessment.utils.ProgramType
import com.dratetia.assessment.utils.ThemeSettings
import com.dratetia.assessment.utils.VocabDragSpan
import com.dratetia.assessment.v1.vocab.FeedbackPagerAdapter
import com.dratetia.assessment.v1.vocab.VocabAnswerAdapter
import com.dratetia.assessment.vocab.models.VocabAnswerData.VocabAnswer
import com.dratetia.assessment.vocab.models.Terms
import com.dratetia.assessment.vocab.models.VocabData

class VocabQuestionCard constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), AssessmentCardItem, AssessmentPresenter, MatchingChoiceListener, DragAndDropListener {

    /**
     * Optional bottom sheet that shows the choices; every call on it is skipped while it is null.
     */
    private var choiceBottomSheetListener: ChoiceSetListener? = null
    /**
     * Must be set through setOnItemListener before a blank is filled, because fillBlankTerm calls
     * it without a null check.
     */
    private lateinit var onAssessmentItemsListener: ItemActionListener
    private val logTag = VocabQuestionCard::class.java.simpleName
    private lateinit var displayItem: SingleDisplayItem
    /**
     * Lateinit: setCardPosition must run before bindData, which reads it at once and would
     * otherwise throw UninitializedPropertyAccessException.
     */
    private lateinit var cardPositionData: CardPositionData
    private lateinit var vocabData: VocabData
    private lateinit var assessmentCardItemUpdate: LifecycleCallbacks
    /**
     * Null until setupVocabList runs, so earlier setContent calls through it do nothing.
     */
    private var vocabAnswerAdapter: VocabAnswerAdapter? = null

    init {
        // Inflating through a themed wrapper gives the card layout the assessment style of the
        // current theme.
        val themedContext = ContextThemeWrapper(context, ContentSpanHelper.getAssessmentsStyle(ThemeSettings.currentTheme))
        LayoutInflater.from(themedContext).inflate(R.layout.vocab_question_card, this)
    }

    override fun onDropTagged(tag: String) {
    }


    /**
     * Moves a dragged term into the blank named by clickableSpanEvent.title: the choice is matched
     * by exact text, and the move happens only when that blank has no feedback entry or its
     * entry's userIndex is -1. It does nothing when no choice matches, no blank is targeted or the
     * feedback map is null.
     */
    override fun onVocabDropped(termText: String, prevQuestionId: String) {
        vocabData.choices?.let { choices ->
            val item = choices.firstOrNull {
                it.choiceSpannedText.toString()==termText
            }
            item?.let {
                val text = vocabData.clickableSpanEvent?.title
                if (text != null && !TextUtils.isEmpty(text)) {
                    try {
                        vocabData.quizFeedBackHashMap?.let {
                            val feedBack = it[text]
                            feedBack?.let { fb ->
                                if (fb.userIndex == -1) {
                                    // The blank the term came from is cleared before the target is
                                    // filled, so a dragged term never stays in two blanks.
                                    clearBlankTerm(it, prevQuestionId)
                                    fillBlankTerm(text, item, choices)
                                }
                            } ?: run {
                                clearBlankTerm(it, prevQuestionId)
                                fillBlankTerm(text, item, choices)
                            }
                        }
                    } catch (e: Exception) {
                        Log2.logError(logTag, e.toString())
                    }
                }

            }
        }
    }

    override fun onBinSelected(bin: String) {

    }

    override fun onDragEntered(tag: String) {

    }

    override fun onSortingDropped(sourceBin: String, targetBin: String, position: Int) {
    }

    override fun onMatchingDropped(sourceBin: String, targetBin: String) {
    }

    override fun onDropToSameBin() {
    }

    override fun onDragStarted() {
    }

    override fun onDragEnded() {
    }

    /**
     * Tap on a choice in the sheet; position indexes the unselected choices, as selectChoice
     * explains.
     */
    override fun onIndexSet(position: Int) {
        selectChoice(position)
    }

    /**
     * A null coordinate becomes -1 before conversion to a text offset.
     */
    override fun onVocabDrag(x: Int?, y: Int?, widget: View) {
        widget?.let {
            // passes the touch on to the clickable span under the touched point
            try {
                val sentenceTextView = widget.findViewById<TextView>(R.id.vocabSentenceTextView)
                val layout = sentenceTextView.layout
                val buffer = sentenceTextView.text
                if (buffer is Spanned) {
                    // Converts the touch point to a character offset by removing the view's
                    // padding and adding its scroll, first to a line from y and then to an offset
                    // on that line from x.
                    val touchCharOffset = layout?.getOffsetForHorizontal(
                        layout.getLineForVertical((y?:-1) - sentenceTextView.totalPaddingTop + sentenceTextView.scrollY),
                        ((x?:-1) - sentenceTextView.totalPaddingLeft + sentenceTextView.scrollX).toFloat()
                    )

                    val link = buffer.getSpans(
                        touchCharOffset!!, touchCharOffset,
                        VocabDragSpan::class.java
                    )

                    // Only the first VocabDragSpan at that offset receives the click.
                    if (link.isNotEmpty()) {
                        link[0].onClick(sentenceTextView)
                    }
                }
            } catch (ex: Exception) {
                Log2.logError(logTag, ex.toString())
            }
        }
    }

    override fun setOnItemListener(onAssessmentItemsListener: ItemActionListener) {
        this.onAssessmentItemsListener = onAssessmentItemsListener
    }

    fun getCardPosition(): CardPositionData {
        return this.cardPositionData
    }

    /**
     * Throws ClassCastException when assessmentData is not VocabData.
     */
    override fun bindData(
        displayItem: SingleDisplayItem,
        assessmentData: AssessmentData,
        assessmentCardItemUpdate: LifecycleCallbacks
    ) {
        this.displayItem = displayItem
        this.vocabData = assessmentData as VocabData

        // Copies the card's positions into the data so later callbacks carry them.
        vocabData.viewPosition = cardPositionData.viewPosition
        vocabData.cardPosition = cardPositionData.cardPosition

        this.assessmentCardItemUpdate = assessmentCardItemUpdate

        // Previous-attempt questions are shown read-only, so choices are not bound to the sheet.
        if (!displayItem.isPreviousAttemptQuestion) {
            showChoices()
        }
        setupVocabList()

        if (vocabData.isAnswered) {
            choiceBottomSheetListener?.hide()
        }
    }

    override fun selectChoiceAt(position: Int) {
        selectChoice(position)
    }

    override fun clearSelection() {
        undoChoice(vocabData.clickableSpanEvent?.title)
    }

    /**
     * Builds one VocabAnswer per sentence, listing userSelectedIndex for each blank term in order;
     * for example a sentence whose first blank holds choice 2 and whose second is empty gives [2,
     * -1]. It reads the passed data, not vocabData.
     */
    override fun findAnswer(assessmentData: AssessmentData): AnswerData {
        // Tells the sheet that answering is finished before the answer is assembled.
        choiceBottomSheetListener?.complete()

        val answer = assessmentData as VocabData
        val vocabAnswerList = ArrayList<VocabAnswer>()

        answer.sentences?.let { list ->
            list.forEach { sentence ->
                val vocabAnswer = VocabAnswer()
                vocabAnswer.sentenceId = sentence.id
                sentence.terms
                    ?.filter { it.type.equals("blank") }?.forEach { term ->
                        vocabAnswer.choiceIndexes.add(term.userSelectedIndex)
                    }
                vocabAnswerList.add(vocabAnswer)
            }
        }

        val answerData = AnswerData()
        answerData.vocabAnswerList = vocabAnswerList
        answerData.type = "vocabulary"
        answerData.id = answer.id
        answerData.cardPositionData = this.cardPositionData

        return answerData
    }


    /**
     * Returns a new, empty AssessmentData, not the bound vocabData.
     */
    override fun currentAssessment(): AssessmentData {
        return AssessmentData()
    }

    override fun setPlatformType(programType: ProgramType?) {
    }

    override fun onLabelDropped(questionId: String) {
        undoChoice(questionId)
    }

    /**
     * Takes over the tapped-blank event and re-renders so the selected blank shows; ignored for
     * previous attempts or when the event is null.
     */
    override fun saveAssessment(assessmentData: AssessmentData) {
        if (!displayItem.isPreviousAttemptQuestion) {
            assessmentData.clickableSpanEvent?.let {
                vocabData.clickableSpanEvent = it
                vocabAnswerAdapter?.setContent(vocabData, cardPositionData, this, displayItem.isPreviousAttemptQuestion)
            }
        }
    }

    /**
     * Rebuilds the list with a new adapter so the submitted state is redrawn.
     */
    override fun submit() {
        setupVocabList()
    }

    override fun setCardPosition(cardPositionData: CardPositionData) {
        this.cardPositionData = cardPositionData
    }

    /**
     * After a wrong answer, tapping a blank opens the feedback sheet for that blank's term; in any
     * other state it only dismisses the choice sheet. For "s12~1" the term is the second blank of
     * the first sentence whose id contains "s12".
     */
    fun onBlankClicked(blankId: String?) {
        blankId?.let {
            // blank ids have the form "<sentence id>~<blank index>"
            val separatorIndex = it.indexOf("~")
            val blankId = it.substring(0, separatorIndex)
            val termIndex = it.substring(separatorIndex + 1, it.length).toInt()

            val sentence = vocabData.sentences?.firstOrNull {
                it.id?.contains(blankId) == true
            }

            sentence?.let {
                if (vocabData.isAnswered && !vocabData.isAnsweredCorrect) {
                    val term = sentence.terms
                        ?.filter { it.type.equals("blank") }?.get(termIndex)

                    showFeedbackSheet(term)
                } else {
                    choiceBottomSheetListener?.dismiss()
                }
            }
        }
    }

    fun setChoiceBottomSheetUpdateListener(listener: ChoiceSetListener) {
        choiceBottomSheetListener = listener
    }

    /**
     * Empties the blank named by previousQuestionId in both its feedback entry and its sentence
     * term; nothing changes when the map has no entry for that key. The previously chosen item's
     * isSelected flag is left as it is.
     */
    private fun clearBlankTerm(it: HashMap<String?, FeedBack>, previousQuestionId: String) {
        val feedBack = it[previousQuestionId]

        feedBack?.let { fb ->

            fb.userIndex = -1
            fb.latexFormat = ""
            fb.userResponse = ""

            val separatorIndex = previousQuestionId.indexOf("~")
            val blankId = previousQuestionId.substring(0, separatorIndex)
            val termIndex = previousQuestionId.substring(
                separatorIndex + 1,
                previousQuestionId.length
            ).toInt()

            val sentence = vocabData.sentences?.firstOrNull {
                it.id?.contains(blankId) == true
            }

            sentence?.let {
                val term = sentence.terms?.filter {
                    it.type.equals("blank")
                }?.get(termIndex)


                // userSelectedIndex of -1 marks the blank as unanswered in findAnswer.
                term?.text = ""
                term?.userSelectedIndex = -1
            }
        }
    }

    /**
     * Writes the choice into the blank named by text; userSelectedIndex is the choice's position
     * in the full choice list, not in the unselected subset.
     */
    private fun fillBlankTerm(text: String, item: ChoiceItem, choices: ArrayList<ChoiceItem>) {
        val separatorIndex = text.indexOf("~")
        val blankId = text.substring(0, separatorIndex)
        val termIndex = text.substring(separatorIndex + 1, text.length).toInt()

        val sentence = vocabData.sentences?.firstOrNull {
            it.id?.contains(blankId) == true
        }

        sentence?.let {
            val term = sentence.terms?.filter {
                it.type.equals("blank")
            }?.get(termIndex)

            term?.text = item.choiceSpannedText.toString()
            term?.userSelectedIndex = choices.indexOf(item)

            // With reusable choices the item stays available for other blanks.
            if (term != null && !vocabData.isChoiceReusable)
                item.isSelected = true // update the selected state
        }

        choiceBottomSheetListener?.setChoices(choices)
        // Notifies the host that this card got an answer, passing the chosen item.
        onAssessmentItemsListener.onVocabAnswered(vocabData, cardPositionData, item)
        // Clearing the title means the next choice needs a newly tapped blank, because
        // selectChoice and onVocabDropped skip an empty title.
        vocabData.clickableSpanEvent?.title = ""
        vocabAnswerAdapter?.setContent(vocabData, cardPositionData, this, displayItem.isPreviousAttemptQuestion)
        assessmentCardItemUpdate.stop()
    }

    /**
     * Opens a paged bottom sheet of feedback covering every incorrect blank term of all sentences,
     * in sentence and blank order, starting at the tapped term's page.
     */
    private fun showFeedbackSheet(term: Terms?) {
        val bottomSheet = BottomSheetDialog(context)
        val view =
            LayoutInflater.from(context).inflate(R.layout.matching_feedback_layout, null)

        bottomSheet.setContentView(view)

        val viewPager = view.findViewById<ViewPager>(R.id.feedback_viewpager)
        val adapter = FeedbackPagerAdapter(context)
        viewPager.adapter = adapter


        // The adapter gets the dialog so its pages can act on it.
        adapter.bottomSheet = bottomSheet

        val circlePageIndicator = view.findViewById<CirclePageIndicator>(R.id.indicator)

        //bind with viewpager
        circlePageIndicator.pager = viewPager

        //we need to show incorrect answers
        val list = ArrayList<Terms>()
        val sentences = vocabData.sentences
        sentences?.forEach {
            val blankTerms = it.terms?.filter { term ->
                term.type.equals("blank") && !term.isCorrect
            }
            blankTerms?.let { elements ->
                list.addAll(elements)
            }
        }

        // Pager data is set before the current page so the page index exists.
        adapter.updateData(vocabData, list)
        term?.let {
            viewPager.currentItem = list.indexOf(term)
        }
        bottomSheet.show()
    }

    /**
     * Binds the choices to the sheet with this card as both listeners; nothing happens when the
     * choices or the listener are null.
     */
    private fun showChoices() {
        vocabData.choices?.let{
            choiceBottomSheetListener?.bindChoices(it, this, this)
        }
    }

    /**
     * Creates a new adapter on every call and replaces the old one, then renders all sentences;
     * skipped when the data has no sentences.
     */
    private fun setupVocabList() {
        vocabData.sentences?.let { sentences ->
            val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            this.findViewById<RecyclerView>(R.id.vocabRecyclerView).layoutManager = layoutManager
            this.findViewById<RecyclerView>(R.id.vocabRecyclerView).setClipToPadding(false)
            this.findViewById<RecyclerView>(R.id.vocabRecyclerView).isNestedScrollingEnabled = true
            vocabAnswerAdapter = VocabAnswerAdapter(context)
            this.findViewById<RecyclerView>(R.id.vocabRecyclerView).adapter = vocabAnswerAdapter
            vocabAnswerAdapter?.setContent(vocabData, cardPositionData, this, displayItem.isPreviousAttemptQuestion)
        }
    }


    /**
     * Fills the targeted blank with the i-th choice that is not yet selected. For example with
     * choices A (selected), B, C and i = 1 the item is C, and fillBlankTerm stores its full-list
     * index 2. An i outside that subset throws inside the try and is only logged.
     */
    private fun selectChoice(i: Int) {
        vocabData.choices?.let { choices ->
            val text = vocabData.clickableSpanEvent?.title
            if (text != null && !TextUtils.isEmpty(text)) {
                try {
                    // Filtering out selected choices keeps i in step with the choices the sheet
                    // lists as available.
                    val item = choices.filter { !it.isSelected }.get(i)
                    vocabData.quizFeedBackHashMap?.let {
                        val feedBack = it[text]
                        feedBack?.let { fb ->
                            if (fb.userIndex == -1) {
                                fillBlankTerm(text, item, choices)
                            }
                        } ?: run {
                            fillBlankTerm(text, item, choices)
                        }
                    }
                } catch (e: Exception) {
                    Log2.logError(logTag, e.toString())
                }
            }
        }
    }

    /**
     * Removes the answer from the blank named by blankId: the choice is looked up by the feedback
     * entry's userIndex in the full choice list, then the entry, the sentence term and the
     * choice's selected state are reset. Nothing happens for an empty id, a missing map or entry,
     * or no choice at that index.
     */
    private fun undoChoice(blankId: String?) {
        if (blankId != null && !TextUtils.isEmpty(blankId)) {
            try {
                vocabData.quizFeedBackHashMap?.let {
                    val feedBack = it[blankId]
                    feedBack?.let { fb ->
                        val userIndex = fb.userIndex
                        val item = vocabData.choices?.get(userIndex)
                        item?.let {
                            fb.userIndex = -1
                            fb.latexFormat = ""
                            fb.userResponse = ""

                            val separatorIndex =
                                blankId.indexOf("~")
                            val id = blankId.substring(0, separatorIndex)
                            val termIndex =
                                blankId.substring(separatorIndex + 1, blankId.length).toInt()

                            val sentence = vocabData.sentences?.firstOrNull {
                                it.id?.contains(id) == true
                            }

                            sentence?.let {
                                val term = sentence.terms?.filter {
                                    it.type.equals("blank")
                                }?.get(termIndex)


                                term?.text = ""
                                term?.userSelectedIndex = -1
                            }

                            // Marks the choice unselected so it is offered again.
                            item.isSelected = false // update the selected state
                            choiceBottomSheetListener?.setChoices(vocabData.choices!!)
                            // Clears the target blank so a new choice needs a new tap.
                            vocabData.clickableSpanEvent?.title = ""
                            //update list
                            vocabAnswerAdapter?.setContent(vocabData, cardPositionData, this, displayItem.isPreviousAttemptQuestion)
                            assessmentCardItemUpdate.stop()
                        }
                    }
                }
            } catch (e: Exception) {
                Log2.logError(logTag, e.toString())
            }
        }
    }

    /**
     * A null position or card position is sent as 0.
     */
    override fun onDragMoved(position: Int?, cardPosition: Int?) {
        onAssessmentItemsListener.onIndexChanged(position ?: 0, cardPosition ?: 0)
    }
}
