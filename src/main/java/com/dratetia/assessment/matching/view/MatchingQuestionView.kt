/*
 * Runs a matching-question card: it inflates the card layout, lists the MatchingData bins in a
 * RecyclerView through MatchingChoiceAdapter, and passes the choices to a ChoiceSetListener sheet.
 * All interaction state lives on the shared MatchingData: a bin's isHighlighted flag marks the
 * current target, its userSelectedChoiceIndex holds a choice (-1 means empty), and a choice's
 * isSelected keeps it out of the list that selectChoiceAt and onIndexSet index into. Drag
 * callbacks move the highlight by bin id, then a picked or dropped choice is written into the
 * highlighted bin. The three setters must run before bindData, and bindData before any other
 * callback.
 */
package com.dratetia.assessment.matching.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.assessment.R
import com.dratetia.assessment.contract2.AssessmentPresenter
import com.dratetia.assessment.contract2.LifecycleCallbacks
import com.dratetia.assessment.choice.listeners.ChoiceSetListener
import com.dratetia.assessment.citeassessment.model.matching.MatchingContentItem
import com.dratetia.assessment.common.view.ItemActionListener
import com.dratetia.assessment.common.widget.AssessmentCard
import com.dratetia.assessment.display.items.ContentSpanHelper
import com.dratetia.assessment.matching.choice.MatchingChoiceListener
import com.dratetia.assessment.matching.feedback.MatchingChoiceAdapter
import com.dratetia.assessment.o1.drag.DragAndDropListener
import com.dratetia.assessment.models.AnswerData
import com.dratetia.assessment.models.ChoiceItem
import com.dratetia.assessment.models.MatchingData
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.assessment.AssessmentData
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData
import com.dratetia.assessment.utils.ProgramType
import com.dratetia.assessment.utils.ThemeSettings

class MatchingQuestionView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), AssessmentCard.AssessmentCardItem, AssessmentPresenter, DragAndDropListener, MatchingChoiceListener {
    /**
     * Reading this or the other lateinit fields before their setter or bindData runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var onAssessmentItemsListener: ItemActionListener
    private lateinit var assessmentCardItemUpdate: LifecycleCallbacks
    private lateinit var cardPositionData: CardPositionData
    /**
     * Stays null when bindData finds no matchingBins, so every notifyItemChanged below goes
     * through a safe call and is then skipped.
     */
    private var choiceAdapter: MatchingChoiceAdapter? = null
    private var choiceSheetListener: ChoiceSetListener? = null
    private lateinit var displayItem: SingleDisplayItem
    private lateinit var matchingData: MatchingData
    /**
     * Created on the first findViewCached call and never cleared, so it only holds views from the
     * layout inflated in init.
     */
    private var viewCache: HashMap<Int, View?>? = null

    init {
        // The themed wrapper is created but the layout is inflated with the given context
        ContextThemeWrapper(context, ContentSpanHelper.getAssessmentsStyle(ThemeSettings.currentTheme))
        // Passing this as the root attaches the inflated card as a child of this FrameLayout,
        // which is what lets findViewById reach matchingTable later.
        LayoutInflater.from(context).inflate(R.layout.matching_question_card, this)
    }

    /**
     * Builds the list only when bins exist; otherwise choiceAdapter stays null and the card shows
     * no rows.
     */
    private fun setupRecyclerView() {
        if (matchingData.matchingBins != null) {
            val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            (findViewCached(R.id.matchingTable) as RecyclerView).layoutManager = linearLayoutManager
            (findViewCached(R.id.matchingTable) as RecyclerView).clipToPadding = false
            (findViewCached(R.id.matchingTable) as RecyclerView).isNestedScrollingEnabled = true
            choiceAdapter = MatchingChoiceAdapter(context)
            (findViewCached(R.id.matchingTable) as RecyclerView).adapter = choiceAdapter
            // A local copy is needed because a mutable property cannot be smart-cast to non-null.
            val choiceAdapter = choiceAdapter
            if (choiceAdapter != null) {
                // The adapter gets the same matchingData instance that the methods below change in
                // place before calling notifyItemChanged on a row index.
                choiceAdapter.setData(matchingData, this, choiceSheetListener, displayItem.isPreviousAttemptQuestion)
            }
        }
    }

    /**
     * Walks the rows in order and acts on the first highlighted bin that holds a choice. It frees
     * that choice, empties and unhighlights the bin, redraws its row and reports the change. A
     * highlighted bin with index -1 is skipped and the search goes on, and its highlight is left
     * set. Example: a highlighted bin in row 1 holding 2 ends up with index -1, and
     * choices[2].isSelected becomes false.
     */
    private fun clearSelectedBin() {
        val bins = matchingData.matchingBins
        if (bins != null) {
            var i = 0
            val size = bins.size()
            while (true) {
                if (i >= size) {
                    break
                }
                // Only the first highlighted bin of each row is examined.
                val highlightedBin = bins.get(i).firstOrNull { it.isHighlighted }

                if (highlightedBin != null && -1 != highlightedBin.userSelectedChoiceIndex) {
                    val choices = matchingData.choices
                    if (choices != null) {
                        val choiceItem = choices.get(highlightedBin.userSelectedChoiceIndex)
                        choiceItem.isSelected = false
                        choiceSheetListener?.setChoices(choices)
                        highlightedBin.userSelectedChoiceIndex = -1
                        highlightedBin.isHighlighted = false
                        choiceAdapter?.notifyItemChanged(i)
                        onAssessmentItemsListener.onMatchingChanged(matchingData, cardPositionData.cardPosition)
                        assessmentCardItemUpdate.stop()
                    }
                    // Returns after the first match even when choices is null, so at most one bin
                    // is cleared per call.
                    return
                } else {
                    i++
                }
            }
        }
    }

    /**
     * Puts the choice into the first highlighted bin in row order and does nothing if no bin is
     * highlighted. Example: a highlighted bin holding 1, given choice 3 of a non-reusable set,
     * ends up with index 3, choices[1] freed and choices[3] selected.
     */
    private fun assignChoiceToBin(choice: ChoiceItem) {
        val choices = matchingData.choices
        if (choices != null) {
            // indexOf relies on equality; a choice missing from the list yields -1, which leaves
            // the bin empty.
            val indexOf = choices.indexOf(choice)
            val bins = matchingData.matchingBins
            if (bins != null) {
                var i = 0
                val size = bins.size()
                while (true) {
                    if (i >= size) {
                        break
                    }
                    val highlightedBin = bins.get(i).firstOrNull { it.isHighlighted }

                    if (highlightedBin != null) {
                        if (-1 != highlightedBin.userSelectedChoiceIndex) {
                            // The replaced choice is freed first so that it returns to the
                            // unselected list.
                            matchingData.choices?.get(highlightedBin.userSelectedChoiceIndex)?.isSelected = false
                        }
                        highlightedBin.userSelectedChoiceIndex = indexOf
                        highlightedBin.isHighlighted = false
                        // Reusable choices are never marked selected, so they stay available for
                        // more bins.
                        if (!matchingData.isChoiceReusable) {
                            choice.isSelected = true
                        }
                        choiceAdapter?.notifyItemChanged(i)
                        // The sheet is refreshed with the whole list after the flags change so it
                        // reflects the new isSelected values.
                        choiceSheetListener?.setChoices(choices)
                        onAssessmentItemsListener.onMatchingChanged(matchingData, cardPositionData.cardPosition)
                        assessmentCardItemUpdate.stop()
                        return
                    } else {
                        i++
                    }
                }
            }
        }
    }

    /**
     * Nothing is shown when choices are null or no sheet listener has been set yet.
     */
    private fun showChoiceSheet() {
        val choices = matchingData.choices
        if (choices != null) {
            choiceSheetListener?.bindChoices(choices, this, this)
        }
    }

    fun getCardPosition(): CardPositionData {
        return cardPositionData
    }

    /**
     * A null count or index is reported as 0.
     */
    override fun onDragMoved(itemCount: Int?, selectedIndex: Int?) {
        onAssessmentItemsListener.onIndexChanged(itemCount ?: 0, selectedIndex ?: 0)
    }

    /**
     * The cast throws ClassCastException unless assessmentData is a MatchingData. Since the sheet
     * is bound here, setChoiceBottomSheetUpdateListener must come first.
     */
    override fun bindData(displayItem: SingleDisplayItem, assessmentData: AssessmentData, assessmentCardItemUpdate: LifecycleCallbacks) {
        this.displayItem = displayItem
        matchingData = assessmentData as MatchingData
        this.assessmentCardItemUpdate = assessmentCardItemUpdate
        // A challenging question is treated as answered, which makes the last step hide the sheet.
        if (displayItem.isChallengingQuestion) {
            matchingData.isAnswered = true
        }
        // The sheet is skipped for a previous attempt.
        if (!displayItem.isPreviousAttemptQuestion) {
            showChoiceSheet()
        }
        setupRecyclerView()
        if (matchingData.isAnswered) {
            choiceSheetListener?.hide()
        }
    }

    override fun currentAssessment(): AssessmentData {
        return AssessmentData()
    }

    /**
     * Drops the current highlight, then builds the answer from the bins of the assessmentData
     * argument, not from matchingData.
     */
    override fun findAnswer(assessmentData: AssessmentData): AnswerData {
        choiceSheetListener?.complete()
        val bins = matchingData.matchingBins
        if (bins != null) {
            var i = 0
            val size = bins.size()
            while (true) {
                if (i >= size) {
                    break
                }
                // Only the first highlighted bin found is cleared; the loop breaks after it.
                val highlightedBin = bins.get(i).firstOrNull { it.isHighlighted }

                if (highlightedBin != null) {
                    highlightedBin.isHighlighted = false
                    choiceAdapter?.notifyItemChanged(i)
                    break
                }
                i++
            }
        }
        ArrayList<MatchingContentItem.MatchingInputs>().let { matchingAnswerList ->
            (assessmentData as MatchingData).matchingBins?.let { answerBins ->
                for (index in 0 until answerBins.size()) {
                    // Only entries whose contentType contains the case-sensitive text bin and that
                    // hold a choice count. A null contentType never matches. Example: bin b1
                    // holding 2 and bin b2 holding -1 give one input, binIdRef b1 with
                    // choiceIndexes [2].
                    answerBins.get(index).filter {
                        it.contentType.orEmpty().contains("bin") && -1 != it.userSelectedChoiceIndex
                    }.forEach { matchingBin ->
                        val matchingInput = MatchingContentItem.MatchingInputs().apply {
                            binIdRef = matchingBin.id
                            choiceIndexes = ArrayList<Int>().apply {
                                add(matchingBin.userSelectedChoiceIndex)
                            }
                        }
                        matchingAnswerList.add(matchingInput)
                    }
                }
            }
            // With null matchingBins the answer still carries an empty list.
            return AnswerData().apply {
                this.matchingAnswerList = matchingAnswerList
                // Inside apply, a bare cardPositionData means the AnswerData property, so the
                // view's value needs the qualified this.
                cardPositionData = this@MatchingQuestionView.cardPositionData
            }
        }
    }

    override fun onDragEnded() {
        choiceSheetListener?.refresh()
    }

    override fun onDragStarted() {
        choiceSheetListener?.reset()
    }

    override fun setPlatformType(programType: ProgramType?) {
    }

    /**
     * Moves the highlight to the bin whose id equals tag, ignoring case. The first pass clears and
     * redraws the old highlighted bin, and the second sets and redraws the new one. If no id
     * matches, no bin stays highlighted. Starting from at most one highlighted bin, at most one
     * remains.
     */
    override fun onDropTagged(tag: String) {
        val bins = matchingData.matchingBins
        if (bins != null) {
            var i = 0
            val size = bins.size()
            while (true) {
                if (i >= size) {
                    break
                }
                val highlightedBin = bins.get(i).firstOrNull { it.isHighlighted }

                if (highlightedBin != null) {
                    highlightedBin.isHighlighted = false
                    choiceAdapter?.notifyItemChanged(i)
                    break
                }
                i++
            }

            var i2 = 0
            val size2 = bins.size()
            while (true) {
                if (i2 >= size2) {
                    break
                }
                val bin = bins.get(i2).firstOrNull {
                    it.id.equals(tag, ignoreCase = true)
                }

                if (bin != null) {
                    bin.isHighlighted = true
                    choiceAdapter?.notifyItemChanged(i2)
                    break
                }
                i2++
            }
        }
    }

    /**
     * Like onDropTagged, but the old row's selected state is cleared on its view directly and
     * the new bin is not redrawn.
     */
    override fun onDragEntered(tag: String) {
        val bins = matchingData.matchingBins
        if (bins != null) {
            var i = 0
            val size = bins.size()
            while (true) {
                if (i >= size) {
                    break
                }
                val bin = bins.get(i).firstOrNull { it.isHighlighted }

                if (bin != null) {
                    bin.isHighlighted = false
                    // findViewByPosition returns null for a row that is not laid out, and then
                    // only the model flag changes.
                    val view = (findViewCached(R.id.matchingTable) as RecyclerView).layoutManager?.findViewByPosition(i)
                    view?.findViewById<TextView>(R.id.matchingText)?.isSelected = false
                    view?.findViewById<LinearLayout>(R.id.matchingAnswerContainer)?.isSelected = false
                    break
                }
                i++
            }

            var i2 = 0
            val size2 = bins.size()
            while (true) {
                if (i2 >= size2) {
                    break
                }
                val bin = bins.get(i2).firstOrNull { it.id.equals(tag, ignoreCase = true) }

                if (bin != null) {
                    // This flag is what assignChoiceToBin and clearSelectedBin look for when a
                    // choice or a drop arrives.
                    bin.isHighlighted = true
                    break
                }
                i2++
            }
        }
    }

    override fun onVocabDrag(parentLeft: Int?, parentTop: Int?, v: View) {
    }

    /**
     * Highlights the named bin and then empties it if it holds a choice. A bin that holds a choice
     * ends up empty and unhighlighted, while an empty bin stays highlighted and waits for a
     * choice.
     */
    override fun onBinSelected(bin: String) {
        onDropTagged(bin)
        clearSelectedBin()
    }

    override fun onSortingDropped(sourceBin: String, targetBin: String, viewId: Int) {
    }

    /**
     * position indexes into the unselected choices only and must be below their count. Example:
     * with choices [A selected, B, C], position 1 picks C. A value of -1 is ignored.
     */
    override fun onIndexSet(position: Int) {
        if (position != -1) {
            matchingData.choices?.let { choices ->
                assignChoiceToBin(choices.filter { !it.isSelected }[position])
            }
        }
    }

    /**
     * Moves a choice between bins. First onBinSelected highlights the target and frees any choice
     * it held. Example: source b1 holds 2 and target b3 holds 5. Choice 5 is freed, b3 is
     * highlighted again and gets 2, then b1 is emptied.
     */
    override fun onMatchingDropped(sourceBin: String, targetBin: String) {
        onBinSelected(targetBin)
        val bins = matchingData.matchingBins
        if (bins != null) {
            var i = 0
            val size = bins.size()
            while (true) {
                if (i >= size) {
                    break
                }
                val bin = bins.get(i).firstOrNull { it.id.equals(sourceBin, ignoreCase = true) }

                if (bin != null) {
                    val choices = matchingData.choices
                    // When the source is empty the target keeps whatever highlight onBinSelected
                    // left.
                    if (choices == null || -1 == bin.userSelectedChoiceIndex) {
                        return
                    }
                    val choiceItem = choices.get(bin.userSelectedChoiceIndex)
                    // The target is highlighted again because clearSelectedBin removes its
                    // highlight if it held a choice.
                    onDropTagged(targetBin)
                    assignChoiceToBin(choiceItem)
                    // The source is emptied only after the move; choice 2 stays selected because
                    // the target now holds it.
                    bin.userSelectedChoiceIndex = -1
                    bin.isHighlighted = false
                    choiceAdapter?.notifyItemChanged(i)
                    return
                }
                i++
            }
        }
    }

    /**
     * Only the flag is cleared: the choice stays in the bin and the row is not redrawn.
     */
    override fun onDropToSameBin() {
        val bins = matchingData.matchingBins
        if (bins != null) {
            var i = 0
            val size = bins.size()
            while (true) {
                if (i >= size) {
                    break
                }
                val highlightedBin = bins.get(i).firstOrNull {
                    it.isHighlighted
                }

                if (highlightedBin != null) {
                    highlightedBin.isHighlighted = false
                    return
                }
                i++
            }
        }
    }

    override fun setCardPosition(cardPositionData: CardPositionData) {
        this.cardPositionData = cardPositionData
    }

    override fun setOnItemListener(onAssessmentItemsListener: ItemActionListener) {
        this.onAssessmentItemsListener = onAssessmentItemsListener
    }

    /**
     * Must be set before bindData, or the sheet is never bound and never hidden.
     */
    fun setChoiceBottomSheetUpdateListener(listener: ChoiceSetListener) {
        choiceSheetListener = listener
    }

    // Caches views looked up by id
    private fun findViewCached(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!!.get(resId)
        // A cached null counts as a miss, so an id missing from the layout is looked up again on
        // every call.
        if (view == null) {
            view = findViewById(resId)
            viewCache!!.put(resId, view)
        }
        return view
    }

    /**
     * Same lookup as onIndexSet but with no -1 guard; index must be below the number of unselected
     * choices.
     */
    override fun selectChoiceAt(index: Int) {
        matchingData.choices?.let { choices ->
            assignChoiceToBin(choices.filter { !it.isSelected }[index])
        }
    }

    override fun clearSelection() {
        clearSelectedBin()
    }

    override fun onLabelDropped(questionId: String) {
    }

    /**
     * Empty body; in this class the answer data is built only by findAnswer.
     */
    override fun saveAssessment(assessmentData: AssessmentData) {
    }

    override fun submit() {
    }

    override fun onVocabDropped(termText: String, questionId: String) {
    }
}
