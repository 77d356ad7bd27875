/*
 * A FrameLayout card that shows one table question and turns the user's cell entries into answer
 * requests. bindData picks an accounting-table child or a grid child and copies the question's
 * interaction map, keyed by cell id. findAnswer then builds either per-table grids of cell inputs
 * or a flat list of inputs from that map. Taps caught while the question is still open are
 * reported to the item listener. setCardPosition and setOnItemListener must run before findAnswer
 * or any tap, and bindData must run before setDataMapper, because those fields are lateinit and
 * throw UninitializedPropertyAccessException when read unset.
 */
package com.dratetia.assessment.common.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.CharacterStyle
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.dratetia.assessment.R
import com.dratetia.assessment.contract2.AssessmentPresenter
import com.dratetia.assessment.contract2.LifecycleCallbacks
import com.dratetia.assessment.common.widget.AssessmentCard.AssessmentCardItem
import com.dratetia.assessment.models.AnswerData
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.assessment.AssessmentData
import com.dratetia.assessment.models.assessment.TableData
import com.dratetia.assessment.tdxassessment.response.AccountTableCheckAnswerRequest
import com.dratetia.assessment.tdxassessment.response.CheckAnswerRequest
import com.dratetia.assessment.tdxassessment.response.InteractionData
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData
import com.dratetia.assessment.tdxassessment.response.TableUtil.TableIndex
import com.dratetia.assessment.tdxassessment.response.TextData
import com.dratetia.assessment.utils.BitmapUtils
import com.dratetia.assessment.utils.ProgramType
import com.dratetia.assessment.utils.RichTextBuilder
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

class AssessmentTableView2 constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr), AssessmentPresenter, AssessmentCardItem {

    /**
     * Display item from the latest bindData call, passed back to the listener when a tap is
     * reported.
     */
    private lateinit var tableQuestion: SingleDisplayItem

    /**
     * Set only through setCardPosition and read by both answer builders and by tap handling.
     */
    private lateinit var cardPositionData: CardPositionData

    /**
     * The child table view that bindData added, and the one setDataMapper pushes the interaction
     * map to.
     */
    lateinit var baseTableView: TableViewContract

    /**
     * Compares the event's raw screen coordinates with the view's on-screen bounds, using strict
     * inequalities so the edges count as outside. For a view at (100, 200) that is 50 wide, rawX
     * 120 is inside, while 100 and 150 are not.
     */
    private fun isTouchInsideView(event: MotionEvent, view: View): Boolean {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val x = location[0]
        val y = location[1]
        return event.rawX > x && event.rawX < x + view.width && event.rawY > y && event.rawY < y + view.height
    }

    /**
     * Time in milliseconds of the last ACTION_DOWN, checked against the matching ACTION_UP.
     */
    private var lastTouchTime: Long = 0

    init {
        View.inflate(context, R.layout.card_table, this)
    }

    private lateinit var tableData: TableData

    /**
     * Keys are cell ids; for accounting tables each key must parse as an integer index into
     * tableData.tableIndexList.
     */
    private lateinit var dataMapper: HashMap<String, InteractionData>

    private lateinit var onAssessmentItemsListener: ItemActionListener

    /**
     * The list is filled with nulls so that later writes by index work, because an empty ArrayList
     * with only a set capacity would throw on set.
     */
    private fun createNullList(size: Int): List<Any?> {
        val list: MutableList<Any?> = ArrayList(size)
        for (i in 0 until size) {
            list.add(null)
        }
        return list
    }

    private fun createNullListOfLists(size: Int): List<List<Any?>?> {
        val list: MutableList<List<Any?>?> = ArrayList(size)
        for (i in 0 until size) {
            list.add(null)
        }
        return list
    }

    /**
     * Works in two passes: it first groups entries by the table id of their TableIndex, then
     * builds a rowCount by columnCount grid for each table. A key that is not an integer throws
     * NumberFormatException.
     */
    private val answerListForAccountTable: AnswerData
        private get() {
            val accountTableAnswer = AnswerData()
            val answerList: MutableList<AccountTableCheckAnswerRequest.Inputs> = ArrayList()
            val tableAnswerDataMap =
                HashMap<String, AccountTableCheckAnswerRequest.AnswerInput>()
            val mapping = dataMapper.keys

            /*Group Table Elements by Id*/for (id in mapping) {
                val key: Int = Integer.valueOf(id)
                val value = dataMapper[id]
                val tableIndex = tableData.tableIndexList[key] as TableIndex
                var accountTableAnswerData = tableAnswerDataMap[tableIndex.tableId]
                // The first entry seen for a table creates its group and fixes its row and column
                // counts; later entries are only appended. answerList and tableIndexList stay
                // parallel, so position i in one matches position i in the other.
                if (accountTableAnswerData == null) {
                    accountTableAnswerData = AccountTableCheckAnswerRequest.AnswerInput()
                    accountTableAnswerData.id = tableIndex.tableId
                    accountTableAnswerData.rowCount = tableIndex.rowCount
                    accountTableAnswerData.columnCount = tableIndex.columnCount
                    accountTableAnswerData.answerList = ArrayList()
                    accountTableAnswerData.tableIndexList = ArrayList()
                    accountTableAnswerData.answerList.add(value)
                    accountTableAnswerData.tableIndexList.add(tableIndex)
                    tableAnswerDataMap[tableIndex.tableId] = accountTableAnswerData
                } else {
                    accountTableAnswerData.tableIndexList.add(tableIndex)
                    accountTableAnswerData.answerList.add(value)
                }
            }
            for (key in tableAnswerDataMap.keys) {
                val tableAnswerData: AccountTableCheckAnswerRequest.AnswerInput? =
                    tableAnswerDataMap[key]
                if (tableAnswerData != null) {
                    // With rowCount 2 and columnCount 3 the grid becomes [[null, null, null],
                    // [null, null, null]], and cells with no entry stay null in the request.
                    val gridInput: List<List<Any?>?> =
                        createNullListOfLists(tableAnswerData.rowCount)
                    var rowIndex = 0
                    val rowCount: Int = tableAnswerData.rowCount
                    while (rowIndex < rowCount) {
                        val row: List<Any?> = createNullList(tableAnswerData.columnCount)
                        (gridInput as ArrayList<List<Any?>?>)[rowIndex] = row
                        rowIndex++
                    }
                    val inputs = AccountTableCheckAnswerRequest.Inputs()
                    var tableIndexPos = 0
                    // tableIndexPos walks tableIndexList in step with answerList, so each answer
                    // lands at the row and column recorded for it.
                    for (answerData in tableAnswerData.answerList) {
                        val tableIndex: TableIndex = tableAnswerData.tableIndexList[tableIndexPos]
                        val type = answerData.type
                        // Only the types inputlist, inputfield and textinput add a key; any other
                        // type leaves the map empty and the cell is written as null.
                        var data: HashMap<String?, Any?>? = HashMap()
                        if ("inputlist".equals(type, ignoreCase = true)) {
                            data!!["responseItem"] = answerData.selectedChoicePosition
                        } else if ("inputfield".equals(type, ignoreCase = true)) {
                            data!!["userResponse"] = answerData.userEnteredEqLabel.toString()
                        } else if ("textinput".equals(type, ignoreCase = true)) {
                            data!!["userResponse_textInput"] =
                                answerData.userEnteredEqLabel.toString()
                        }
                        (gridInput[tableIndex.rowIndex] as ArrayList<Any?>)[tableIndex.columnIndex] =
                            if (data!!.isEmpty()) null else data
                        tableIndexPos = tableIndexPos + 1
                    }
                    // Every table group is tagged with its own table id.
                    inputs.id = tableAnswerData.id
                    inputs.inputData = gridInput
                    answerList.add(inputs)
                }
            }
            accountTableAnswer.accountTableAnswerList = answerList
            // The listener is told on every read of this property, including each call to
            // findAnswer.
            onAssessmentItemsListener.onRatingChanged(cardPositionData.cardPosition)

            return accountTableAnswer
        }
    /**
     * Emits one Inputs per non-null map entry, with the map key as its id. A text entry gets
     * userResponse only when its label is non-empty, and an inline choice gets selectedIndex only
     * when it has a choice list. Other types still get an empty InputData.
     */
    private val answerListForRichTable: AnswerData
        private get() {
            val answerData = AnswerData()
            val answerList: MutableList<CheckAnswerRequest.Inputs> = ArrayList()
            val mapping = dataMapper.keys
            var answerInput: CheckAnswerRequest.Inputs? = null
            for (id in mapping) {
                val value: InteractionData? = dataMapper[id]
                if (value != null) {
                    answerInput = CheckAnswerRequest.Inputs()
                    val inputData = CheckAnswerRequest.InputData()
                    answerInput.id = id
                    val type = value.type
                    if ("textentryinteraction".equals(
                            type,
                            ignoreCase = true
                        ) && !TextUtils.isEmpty(value.userEnteredEqLabel)
                    ) {
                        inputData.userResponse = value.userEnteredEqLabel
                    }
                    //Checking for InLine choice Interaction
                    val choiceList: TextData? = value.choice
                    if ("inlinechoiceinteraction".equals(
                            type,
                            ignoreCase = true
                        ) && choiceList != null
                    ) {
                        inputData.selectedIndex = value.selectedChoicePosition
                    }
                    answerInput.inputData = inputData
                    answerInput.type = type
                    answerList.add(answerInput)
                }
            }
            // answerInput is non-null only if at least one entry was non-null. Otherwise the
            // returned AnswerData has no answer list or card position, and the listener is not
            // notified.
            if (answerInput != null) {
                answerData.cardPositionData = cardPositionData
                answerData.answerList = answerList
                onAssessmentItemsListener.onPageSelected(cardPositionData.cardPosition)
            }
            return answerData
        }

    override fun setPlatformType(programType: ProgramType?) {}

    /**
     * baseTableView keeps pointing at the old child after this swap.
     */
    fun replaceView(newView: View) {
        removeAllViewsInLayout()
        addView(newView)
    }

    /**
     * A null or empty argument keeps the current map, and the current map is still pushed to the
     * child. Because of this, calling it with an empty map before bindData throws on the unset
     * field.
     */
    @Throws(ArrayIndexOutOfBoundsException::class)
    fun setDataMapper(dataMapper: HashMap<String, InteractionData>?) {
        if (dataMapper != null && dataMapper.isNotEmpty()) {
            this.dataMapper = HashMap(dataMapper)
        }
        baseTableView.setInteractionData(this.dataMapper)
    }

    fun getCardPosition(): CardPositionData {
        return cardPositionData
    }

    /**
     * Only TableData gets a child view; any other assessment leaves the card empty and tableData
     * unset.
     */
    override fun bindData(
        displayItem: SingleDisplayItem,
        assessmentData: AssessmentData,
        assessmentCardItemUpdate: LifecycleCallbacks
    ) {
        removeAllViewsInLayout()
        tableQuestion = displayItem
        // Challenging questions are marked answered on both the display item and the data, which
        // also stops taps from being reported later.
        if (displayItem.isChallengingQuestion) {
            displayItem.isAnswered = true
            assessmentData.isAnswered = true
        }
        if (assessmentData is TableData) {
            val baseTableView: TableViewContract
            tableData = assessmentData
            val mTableData = assessmentData
            if (mTableData.isAccountingTable) {
                baseTableView = AssessmentTableView(context)
                addView(baseTableView)
            } else {
                baseTableView = TableGridView(context)
                addView(baseTableView)
            }
            this.baseTableView = baseTableView

            // The card works on a shallow copy: adding or removing keys does not change
            // tableData's own map, but the InteractionData objects are shared.
            dataMapper = if (tableData.dataMapper != null) {
                HashMap(tableData.dataMapper)
            } else {
                HashMap()
            }
            baseTableView.setTableData(mTableData, dataMapper)
        }
    }

    /**
     * The argument is not used; the answer comes from the tableData stored by bindData.
     */
    override fun findAnswer(assessmentData: AssessmentData): AnswerData {
        return if (tableData.isAccountingTable) {
            answerListForAccountTable
        } else {
            answerListForRichTable
        }
    }

    override fun submit() {}
    override fun currentAssessment(): AssessmentData {
        return tableData
    }

    /**
     * Down at 1000 ms and up at 2500 ms inside the view gives 1500 < 2000, so it is a tap; an up
     * at 3500 ms gives 2500 and is ignored. Any other action returns false, so children keep
     * receiving events.
     */
    override fun onInterceptTouchEvent(motionEvent: MotionEvent): Boolean {
        var isTouchedInside = false
        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchTime = Calendar.getInstance().timeInMillis
            }
            MotionEvent.ACTION_UP -> {
                val someDate = Calendar.getInstance()
                val clickTime = someDate.timeInMillis
                // A release inside this view within 2 seconds of the press counts as a tap
                if (clickTime - lastTouchTime < 2000 && isTouchInsideView(motionEvent, this)) {
                    // Taps are reported only while the table is neither answered nor showing its
                    // next entry.
                    if (!tableData.isAnswered && !tableData.isShowNextEntry) {
                        isTouchedInside = true
                    }
                    if (isTouchedInside) {
                        onAssessmentItemsListener.onItemInteracted(
                            tableQuestion,
                            cardPositionData.cardPosition,
                            cardPositionData.viewPosition,
                            dataMapper
                        )
                    }
                    // Returning true on ACTION_UP takes the gesture from the child, which then
                    // receives ACTION_CANCEL instead of the release.
                    return isTouchedInside
                }
            }
        }
        return false
    }

    override fun saveAssessment(assessmentData: AssessmentData) {
        if (assessmentData is TableData) {
            val tableData1 = assessmentData
            // Unlike bindData, this adopts the assessment's map object directly, and setDataMapper
            // below then replaces it with a copy when it is non-empty.
            dataMapper = tableData1.dataMapper
            onAssessmentItemsListener.onTableAnswered(tableData1, cardPositionData)
            setDataMapper(dataMapper)
        }
    }

    override fun setCardPosition(cardPositionData: CardPositionData) {
        this.cardPositionData = cardPositionData
    }

    override fun setOnItemListener(onAssessmentItemsListener: ItemActionListener) {
        this.onAssessmentItemsListener = onAssessmentItemsListener
    }

    companion object {
        @JvmStatic
        fun buildSpannable(
            context: Context,
            text: String?,
            width: Int,
            textSite: Int
        ): SpannableStringBuilder {
            return buildSpannableText(context, text, width, textSite)
        }

        @JvmStatic
        fun buildSpannableWithFlag(
            context: Context, text: String?, width: Int, textSite: Int, subScript: Boolean
        ): SpannableStringBuilder {
            return buildSpannableText(context, text, width, textSite, subScript)
        }

        /**
         * Parses the text into styled segments, collects one style per segment, and appends each
         * segment with the style at the same position. The layout width is reduced by 70 unless
         * addExtraSpace is set, so a width of 500 gives a maxWidth of 430.
         */
        fun buildSpannableText(
            context: Context,
            text: String?,
            width: Int,
            textSite: Int,
            subScript: Boolean = false,
            isMath: Boolean = false,
            addExtraSpace: Boolean = false
        ): SpannableStringBuilder {
            val noBoldCharacterStyleList: MutableList<CharacterStyle> = ArrayList()
            val textList: List<String> = BitmapUtils.parseStyledText(
                context,
                text,
                textSite,
                noBoldCharacterStyleList,
                isMath,
                true,
                subScript,
                maxWidth = if (addExtraSpace) width else width - 70
            )
            val characterList = BitmapUtils.getCharacterStyles(context, noBoldCharacterStyleList)
            val richTextBuilder = RichTextBuilder()
            for (i in characterList.indices) {
                richTextBuilder.appendText(
                    textList[i], characterList[i]
                )
            }
            return richTextBuilder.build()
        }
    }
}
