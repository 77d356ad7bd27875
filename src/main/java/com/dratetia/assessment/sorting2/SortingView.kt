/*
 * Shows one sorting question as a card: after bindData receives a MatchingData, it lists the bins
 * in a RecyclerView and places choices from a separate choice sheet into whichever bin is
 * highlighted. Each bin records its placed choices as positions in sortingData.choices. Every
 * change to a bin follows the same steps: refresh that bin's row, report the new state through
 * onMatchingAnswered, and call stop() on the lifecycle callbacks. setOnItemListener,
 * setCardPosition and bindData must run before any drag, selection or findAnswer call, because
 * those read lateinit fields. The choice sheet must be set before bindData for the choices to be
 * loaded into it.
 */
package com.dratetia.assessment.sorting2

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.assessment.R
import com.dratetia.assessment.contract2.AssessmentPresenter
import com.dratetia.assessment.contract2.LifecycleCallbacks
import com.dratetia.assessment.citeassessment.model.matching.MatchingContentItem
import com.dratetia.assessment.common.view.ItemActionListener
import com.dratetia.assessment.common.widget.AssessmentCard
import com.dratetia.assessment.display.items.ContentSpanHelper
import com.dratetia.assessment.matching.choice.MatchingChoiceListener
import com.dratetia.assessment.o1.drag.DragAndDropListener
import com.dratetia.assessment.models.AnswerData
import com.dratetia.assessment.models.ChoiceItem
import com.dratetia.assessment.models.MatchingBins
import com.dratetia.assessment.models.MatchingData
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.assessment.AssessmentData
import com.dratetia.assessment.sorting.SortingQuestionAdapter
import com.dratetia.assessment.choice.listeners.ChoiceSetListener
import com.dratetia.assessment.choice.listeners.PositionListener
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData
import com.dratetia.assessment.utils.DebugLog
import com.dratetia.assessment.utils.ProgramType
import com.dratetia.assessment.utils.ThemeSettings

class SortingView : FrameLayout, AssessmentCard.AssessmentCardItem, AssessmentPresenter, MatchingChoiceListener,
        DragAndDropListener, PositionListener {

    private val logTag : String = SortingView::class.java.simpleName

    /**
     * Set by bindData. Bins and choices are edited in place here, so the caller's object holds the
     * answers as they change.
     */
    private lateinit var sortingData: MatchingData
    private lateinit var cardPositionData :CardPositionData
    private lateinit var displayItem: SingleDisplayItem
    /**
     * Null until setupBinList runs, so the earlier notifyItemChanged calls do nothing; every
     * rebuild replaces it with a new adapter.
     */
    private var binAdapter: SortingQuestionAdapter? = null
    /**
     * Optional: while it is unset, every sheet call is skipped.
     */
    private var choiceSheetListener: ChoiceSetListener? = null
    private lateinit var assessmentCardItemUpdate: LifecycleCallbacks
    /** Listener to handle assessment events **/
    private lateinit var onAssessmentItemsListener: ItemActionListener

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
                defStyleRes: Int = 0)
            : super(context, attrs, defStyleAttr, defStyleRes) {
        val themeStyle = ContentSpanHelper.getAssessmentsStyle(ThemeSettings.currentTheme)
        val contextThemeWrapper = ContextThemeWrapper(context, themeStyle)
        LayoutInflater.from(context).inflate(R.layout.sorting_question_card, this)
    }

    override fun setOnItemListener(onAssessmentItemsListener: ItemActionListener) {
        this.onAssessmentItemsListener = onAssessmentItemsListener
    }

    override fun setCardPosition(cardPositionData: CardPositionData) {
        this.cardPositionData = cardPositionData
    }

    fun getCardPosition(): CardPositionData {
        return cardPositionData
    }

    /**
     * Highlights the bin at position and clears the first bin that was already highlighted, so at
     * most one highlight is added per call. Answered questions are left as they are. position must
     * be a valid bin index, or bins[position] throws.
     */
    override fun onIndexChanged(position: Int) {

        if(!sortingData.isAnswered){

            choiceSheetListener?.dismiss()

            val bins = sortingData.bins
            if (bins != null) {
                val highlightedBin = bins.firstOrNull { it.isHighlighted }
                highlightedBin?.let {
                    highlightedBin.isHighlighted = false
                    val index: Int = bins.indexOf(highlightedBin)
                    binAdapter?.notifyItemChanged(index)

                }

                val newBin : MatchingBins = bins[position]
                newBin.isHighlighted = true
                newBin.isExpanded = true

                binAdapter?.notifyItemChanged(position)
            }
        }

    }


    override fun onVocabDrag(width: Int?, height: Int?, containerLayout: View) {
    }

    override fun onDragMoved(width: Int?, height: Int?) {
        // Missing sizes are sent on as 0.
        onAssessmentItemsListener.onIndexChanged(width?:0, height?:0)
    }

    /**
     * The cast throws ClassCastException unless assessmentData is MatchingData. A challenging
     * question is treated as already answered, and the sheet is hidden after the list is built.
     * Previous-attempt questions never load choices into the sheet.
     */
    override fun bindData(displayItem: SingleDisplayItem, assessmentData: AssessmentData, assessmentCardItemUpdate: LifecycleCallbacks) {

        this.displayItem = displayItem
        this.sortingData = assessmentData as MatchingData
        this.assessmentCardItemUpdate = assessmentCardItemUpdate

        if (displayItem.isChallengingQuestion){
            sortingData.isAnswered = true
        }

        if (!displayItem.isPreviousAttemptQuestion) {
            loadChoices()
        }

        setupBinList()

        if (sortingData.isAnswered) choiceSheetListener?.hide()

    }

    override fun saveAssessment(assessmentData: AssessmentData) {
    }

    /**
     * Returns a new, empty AssessmentData instead of the bound sortingData.
     */
    override fun currentAssessment(): AssessmentData {
        return AssessmentData()
    }

    /**
     * Rebuilds the bin list so the rows are bound again from the current data.
     */
    override fun submit() {
        setupBinList()
    }

    override fun setPlatformType(platform: ProgramType?) {
    }

    override fun onLabelDropped(questionId: String) {
    }

    override fun onDropTagged(tag: String) {
    }

    /**
     * bin has the form "term~index": "bin_1~3" gives termText "bin_1" and choiceIndex 3. Without a
     * "~", choiceIndex stays -1 and nothing changes. A non-numeric index throws
     * NumberFormatException. The bin is matched by substring, so for ids "bin_1" and "bin_10" the
     * one listed first wins. The choice is unselected, which shows it on the sheet again.
     */
    override fun onBinSelected(bin: String) {
        var termText =""
        var choiceIndex = -1

        bin.split("~").apply {
            if (this.isNotEmpty() && size > 1) {
                termText = this[0]
                choiceIndex = this[1].toInt()
            }
        }

        val bins = sortingData.bins
        if (bins != null && bins.isNotEmpty() && choiceIndex != -1) {

            val selectedBin = bins.firstOrNull { it.id.orEmpty().contains(termText) }
            selectedBin?.let {
                val choice = sortingData.choices?.get(choiceIndex)
                choice?.isSelected = false

                choiceSheetListener?.setChoices(sortingData.choices!!)

                // Remove Choice from Bin
                selectedBin.userSelectedChoiceIndexes.remove(choiceIndex)

                val index = bins.indexOf(selectedBin)
                binAdapter?.notifyItemChanged(index)

                onAssessmentItemsListener.onMatchingAnswered(sortingData, cardPositionData.cardPosition)

                assessmentCardItemUpdate.stop()
            }
        }

    }

    override fun onVocabDropped(termText: String, questionId: String) {
    }

    override fun onDropToSameBin() {
    }

    /**
     * Ends the sheet and clears the first highlighted bin before the answer is built. The answers
     * come from the bins of the assessmentData that is passed in. Only bins holding at least one
     * choice are included. The card position is attached so the caller can tell which card
     * answered.
     */
    override fun findAnswer(assessmentData: AssessmentData): AnswerData {
        choiceSheetListener?.complete()

        sortingData.bins?.let { bins ->
            val selectedBin = bins.firstOrNull { it.isHighlighted }
            selectedBin?.isHighlighted = false
        }

        val answerList = mutableListOf<MatchingContentItem.MatchingInputs>()

        (assessmentData as MatchingData).bins?.filter {it.userSelectedChoiceIndexes.size > 0 }?.forEach { bin ->
            val matchingInput = MatchingContentItem.MatchingInputs().apply {
                binIdRef = bin.id
                choiceIndexes = bin.userSelectedChoiceIndexes
            }
            answerList.add(matchingInput)
        }

        return AnswerData().apply {
            this.matchingAnswerList = answerList
            this.cardPositionData =  this@SortingView.cardPositionData
        }
    }

    override fun onDragStarted() {
        choiceSheetListener?.reset()
    }

    override fun onDragEnded() {
        choiceSheetListener?.refresh()
    }

    /**
     * targetBin is a zero-based number, and bin ids are one-based. Example: sourceBin "bin_2" with
     * targetBin "0" searches for an id containing "bin_1"; a source without "_" uses the prefix
     * "bin". If no target matches, the choice is still taken out of the source bin and the change
     * is still reported. A non-numeric targetBin throws NumberFormatException.
     */
    override fun onSortingDropped(sourceBin: String, targetBin: String, choiceIndex: Int) {
        val bins = sortingData.bins
        if (bins != null) {
            val srcBin = bins.firstOrNull { it.id.orEmpty().contains(sourceBin) }
            srcBin?.let {
                srcBin.userSelectedChoiceIndexes.remove(choiceIndex)
                val srcIndex = bins.indexOf(srcBin)
                binAdapter?.notifyItemChanged(srcIndex)
            }

            // Move to Trg Bin
            val binString = when {
                sourceBin.contains("_") -> "bin_"
                else -> "bin"
            }
            val trgBin = bins.firstOrNull { it.id.orEmpty().contains(binString + (targetBin.toInt() + 1)) }
            trgBin?.let {
                trgBin.userSelectedChoiceIndexes.add(choiceIndex)
                val trgIndex = bins.indexOf(trgBin)
                binAdapter?.notifyItemChanged(trgIndex)
            }

            onAssessmentItemsListener.onMatchingAnswered(sortingData, cardPositionData.cardPosition)

            assessmentCardItemUpdate.stop()
        }
    }

    private fun loadChoices() {
        sortingData.choices?.let { allTerms ->
            choiceSheetListener?.bindChoices(allTerms, this, this)
        }
    }

    /**
     * With no bins it returns before the RecyclerView is touched. Otherwise it builds a new
     * adapter each time, so the whole list is bound again from sortingData.
     */
    private fun setupBinList() {
        if(sortingData.bins == null) return

        findViewById<RecyclerView>(R.id.rvInputContainerList).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvInputContainerList).clipToPadding = false

        binAdapter = SortingQuestionAdapter(context)
        findViewById<RecyclerView>(R.id.rvInputContainerList).adapter = binAdapter
        binAdapter?.setData(sortingData, this, displayItem.isPreviousAttemptQuestion)

        binAdapter?.setItemSelectionListener(this)
    }

    /**
     * onBinSelected acts only when targetBin has the "~" form. onDragEntered highlights a bin only
     * when targetBin parses as an integer; otherwise the error is logged. The source bin's single
     * userSelectedChoiceIndex must be a valid choice position; that choice goes into the
     * highlighted bin, and the source bin is reset to -1 and unhighlighted.
     */
    override fun onMatchingDropped(sourceBin: String, targetBin: String) {
        onBinSelected(targetBin)

        sortingData.bins?.let { bins ->
            if (bins.isNotEmpty()) {
                val selectedBin = bins.firstOrNull { it.id.equals(sourceBin, ignoreCase=true) }

                    selectedBin?.let {
                        sortingData.choices?.let { allTerms ->
                            val choice = allTerms.get(selectedBin.userSelectedChoiceIndex)
                            onDragEntered(targetBin)

                            selectChoice(choice)

                            selectedBin.userSelectedChoiceIndex = -1
                            selectedBin.isHighlighted = false

                            setupBinList()
                        }
                    }
            }
        }
    }

    /**
     * tag is a bin position. A bad number is logged and dropped, but an index out of range from
     * onIndexChanged is not caught.
     */
    override fun onDragEntered(tag: String) {
        Log.e("SortingView", "highlight bin called")
        try {
            onIndexChanged(tag.toInt())
        } catch (exception: NumberFormatException) {
            DebugLog.logError(logTag, "$exception")
        }
    }

    /**
     * choiceIndex counts only the choices still shown. With A selected and B, C shown, index 1
     * picks C. An index out of that range throws.
     */
    override fun selectChoiceAt(choiceIndex: Int) {
        sortingData.choices?.let { choices ->
            val unselectedChoices = choices.filter { !it.isSelected }
            val item = unselectedChoices.get(choiceIndex)
            item?.let { selectChoice(it) }
        }
    }

    /**
     * Stores the choice's position in the full choices list, not its position on the sheet. If no
     * bin is highlighted, nothing happens. autoMove clears the highlight, so the next choice needs
     * a new highlight first.
     */
    private fun selectChoice(choice: ChoiceItem, autoMove: Boolean = false) {
        sortingData.choices?.let { choices ->
            val choiceIndex = choices.indexOf(choice)

            val selectedBin = sortingData.bins?.firstOrNull { it.isHighlighted }
            selectedBin?.let {
                selectedBin.userSelectedChoiceIndexes.add(choiceIndex)

                if (autoMove) selectedBin.isHighlighted = false
                // If Choice is not reusable, remove it from the List of Visible Choices
                if (!sortingData.isChoiceReusable) {
                    choice.isSelected = true
                }


                sortingData.bins?.let { bins ->
                    val index = bins.indexOf(selectedBin)
                    binAdapter?.notifyItemChanged(index)
                }

                choiceSheetListener?.setChoices(choices)

                onAssessmentItemsListener.onMatchingAnswered(sortingData, cardPositionData.cardPosition)

                assessmentCardItemUpdate.stop()
            }
        }
    }

    /**
     * -1 means no choice was made. Otherwise the index counts only shown choices, as in
     * selectChoiceAt, and the highlight is cleared after placing.
     */
    override fun onIndexSet(choiceIndex: Int) {
        if (choiceIndex == -1) return else {
            val item = sortingData.choices?.filter { !it.isSelected }?.get(choiceIndex)
            item?.let{ selectChoice(it, true) }
        }
    }

    fun setChoiceBottomSheetUpdateListener(listener: ChoiceSetListener) {
        this.choiceSheetListener = listener
    }

    /**
     * Works only on the first highlighted bin's single userSelectedChoiceIndex, and returns when
     * that is -1. It unselects that choice so the sheet shows it again, resets the bin, rebuilds
     * the whole list and reports the change.
     */
    private fun clearHighlightedChoice() {
        val bins = sortingData.bins
        if (bins == null || bins.isEmpty()) return

        val selectedBin =  bins.firstOrNull { it.isHighlighted }
        selectedBin?.let {
            if (selectedBin.userSelectedChoiceIndex == -1) return

            sortingData.choices?.let { allTerms ->
                allTerms[selectedBin.userSelectedChoiceIndex].isSelected = false

                choiceSheetListener?.setChoices(allTerms)

                selectedBin.userSelectedChoiceIndex = -1
                selectedBin.isHighlighted = false

                setupBinList()

                onAssessmentItemsListener.onMatchingAnswered(sortingData, cardPositionData.cardPosition)

                assessmentCardItemUpdate.stop()
            }
        }
    }

    override fun clearSelection() {
        clearHighlightedChoice()
    }
}
