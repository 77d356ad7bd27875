/*
 * Shows one graph question inside an assessment card. bindData stores the GraphData, sets the
 * accessibility text and asks the InteractiveGraphView to load the graph. onGraphLoaded then swaps
 * the spinner for the graph and replays any saved drawing. saveAssessment takes the user's drawing
 * as JSON text, stores it in graphData.listGraphInputData and sdGraphDrawnObjects, and reports it
 * to the item listener; findAnswer later reads the same list to build the request inputs. Because
 * of the lateinit fields, bindData, setCardPosition and setOnItemListener must run before saving
 * or answering, or Kotlin throws on first access.
 */
package com.dratetia.assessment.common.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.dratetia.assessment.R
import com.dratetia.assessment.common.view.ItemActionListener
import com.dratetia.assessment.contract2.AssessmentPresenter
import com.dratetia.assessment.contract2.LifecycleCallbacks
import com.dratetia.assessment.models.AnswerData
import com.dratetia.assessment.models.FeedBack
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.assessment.AssessmentData
import com.dratetia.assessment.models.assessment.GraphData
import com.dratetia.assessment.tdxassessment.response.GraphCheckAnswerRequest
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData
import com.dratetia.assessment.utils.ProgramType

class SdGraphCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle),
    InteractiveGraphView.OnGraphLoadedListener,
    AssessmentPresenter,
    AssessmentCard.AssessmentCardItem {

    private val cardFrame: View
    private val graphView: InteractiveGraphView
    private val progressBar: ProgressBar

    private lateinit var graphData: GraphData
    private lateinit var cardPositionData: CardPositionData
    private lateinit var singleDisplayItem: SingleDisplayItem
    private lateinit var onAssessmentItemsListener: ItemActionListener

    init {
        inflate(context, R.layout.card_sd_graph, this)
        cardFrame = findViewById(R.id.sd_graph_card_frame)
        graphView = findViewById(R.id.sd_graph_card_view)
        graphView.setOnGraphLoadedListener(this)
        progressBar = findViewById(R.id.sd_graph_progressBar)
    }

    /**
     * Only starts loading. The graph reports completion through onGraphLoaded, which is where
     * saved input gets restored.
     */
    private fun loadGraph() {
        val sdGraphJson = graphData.sdGraphJson
        graphView.loadGraph(sdGraphJson, graphData.assessmentType)
    }

    // Assessment type 20 is the XY cursor, 5 the SD graph
    private val hasInputData: Boolean
        get() {
            // Type 20 stores one JsonObject and type 5 stores JSON arrays, so each checks its own
            // getter. Any other type counts as having no input, and an XY entry that is an empty
            // object has size 0 and gives false.
            if (graphData.assessmentType == 20) {
                val inputData = xYCursorInputData
                return inputData != null && inputData.size() > 0
            } else if (graphData.assessmentType == 5) {
                val inputData = userInputData
                return inputData != null && inputData.size() > 0
            }

            return false
        }

    private fun restoreDrawnObjects() {
        val sdGraphDrawnObjects = graphData.sdGraphDrawnObjects
        // A null or empty string skips the call, so nothing is sent to the graph view.
        if (!TextUtils.isEmpty(sdGraphDrawnObjects)) {
            graphView.setInputData(sdGraphDrawnObjects)
        }
    }

    private val inputData: JsonArray?
        get() = if (!graphData.listGraphInputData.isEmpty()) {
            val allObj = JsonArray()
            for (input in graphData.listGraphInputData) {
                if (input is JsonArray) {
                    if (input.size() > 0) {
                        for (obj in input) {
                            allObj.add(obj)
                        }
                    }
                }
            }
            allObj
        } else null

    private val userInputData: JsonArray?
        get() = if (!graphData.listGraphInputData.isEmpty()) {
            val allObj = JsonArray()
            for (input in graphData.listGraphInputData) {
                if (input is JsonArray) {
                    if (input.size() > 0) {
                        for (obj in input) {
                            allObj.add(obj)
                        }
                    }
                }
            }
            allObj
        } else null

    private val xYCursorInputData: JsonObject?
        get() = if (!graphData.listGraphInputData.isEmpty()) {
            var outerArray = JsonObject()
            for (input in graphData.listGraphInputData) {
                if (input is JsonObject) {
                    if (input.size() > 0) {
                        outerArray = input
                    }
                }
            }
            outerArray
        } else null

    private val xyCursorInputData: JsonObject?
        get() = if (!graphData.listGraphInputData.isEmpty()) {
            var outerArray: JsonObject = JsonObject()
            for (input in graphData.listGraphInputData) {
                if (input is JsonObject) {
                    if (input.size() > 0) {
                        outerArray = input
                    }
                }
            }
            outerArray
        } else null

    private fun updateAccessibility() {
        if (20 == graphData.assessmentType) {
            cardFrame.contentDescription = resources.getString(R.string.a11y_xy_cursor)
        } else if (5 == graphData.assessmentType) {
            cardFrame.contentDescription = resources.getString(R.string.a11y_sd_graph)
        }
        // The focus event is sent for every type, even when neither branch set a description.
        cardFrame.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }

    /**
     * Works from the saved sdGraphDrawnObjects text, not from listGraphInputData. Null text makes
     * Gson return null and malformed JSON is caught, and both give false. For example, "[]" for
     * type 5 parses to an empty array and gives false, while "[{}]" gives true.
     */
    fun hasDrawnObjects(): Boolean {
        val drawnObj = graphData.sdGraphDrawnObjects
        return if (20 == graphData.assessmentType) {
            try {
                val cursor: JsonObject? = Gson().fromJson(drawnObj, JsonObject::class.java)
                cursor != null && cursor.size() > 0
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }

        } else if (5 == graphData.assessmentType) {
            try {
                val sdGraphObj: JsonArray? = Gson().fromJson(drawnObj, JsonArray::class.java)
                sdGraphObj != null && sdGraphObj.size() > 0
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }

        } else {
            false
        }
    }


    fun getCardPosition(): CardPositionData {
        return cardPositionData
    }

    override fun setCardPosition(cardPositionData: CardPositionData) {
        this.cardPositionData = cardPositionData
    }

    override fun bindData(
        displayItem: SingleDisplayItem,
        assessmentData: AssessmentData,
        assessmentCardItemUpdate: LifecycleCallbacks
    ) {
        singleDisplayItem = displayItem

        // The cast requires a GraphData; any other AssessmentData type throws here.
        graphData = assessmentData as GraphData

        // Challenging questions are marked answered on both the display item and the data before
        // the graph loads.
        if (displayItem.isChallengingQuestion) {
            singleDisplayItem.isAnswered = true
            graphData.isAnswered = true
        }

        updateAccessibility()
        loadGraph()
    }

    override fun submit() {

    }

    /**
     * Ignores its argument and reads the stored graphData. Type 20 sends the cursor JsonObject as
     * the input data itself, while type 5 wraps the flattened array in InputData.objects. Each
     * branch also reports the answer and a score change at the stored card position. With an empty
     * input list both getters give null, so the returned list is empty and the listener is not
     * called.
     */
    override fun findAnswer(assessmentData: AssessmentData): AnswerData {
        val answerData = AnswerData()
        val graphAnswerList = ArrayList<GraphCheckAnswerRequest.Inputs>()

        if (20 == graphData.assessmentType) {
            // Non-null whenever the list has entries, so an empty JsonObject is sent if only
            // arrays were saved.
            val inputAnswer = xyCursorInputData
            if (inputAnswer != null) {

                val inputs = GraphCheckAnswerRequest.Inputs()
                inputs.id = singleDisplayItem.id
                inputs.inputData = inputAnswer

                graphAnswerList.add(inputs)
                onAssessmentItemsListener.onJsonAnswered(inputAnswer, cardPositionData)

                onAssessmentItemsListener.onScoreChanged(
                    cardPositionData.cardPosition,
                    cardPositionData.viewPosition
                )
            }
        } else if (5 == graphData.assessmentType) {
            val inputAnswer = inputData
            if (inputAnswer != null) {

                val inputs = GraphCheckAnswerRequest.Inputs()
                val inputData1 = GraphCheckAnswerRequest.InputData()
                inputs.id = singleDisplayItem.id
                inputData1.objects = inputAnswer
                inputs.inputData = inputData1

                graphAnswerList.add(inputs)
                onAssessmentItemsListener.onJsonAnswered(inputAnswer, cardPositionData)

                onAssessmentItemsListener.onScoreChanged(
                    cardPositionData.cardPosition,
                    cardPositionData.viewPosition
                )
            }
        }

        answerData.graphAnswerList = graphAnswerList

        return answerData

    }

    override fun setPlatformType(b: ProgramType?) {

    }

    override fun setOnItemListener(onAssessmentItemsListener: ItemActionListener) {
        this.onAssessmentItemsListener = onAssessmentItemsListener
    }

    override fun currentAssessment(): AssessmentData {
        // Copies correctness from the feedback map entry keyed by this question's id. With no map
        // or no entry, the earlier value stays.
        graphData.quizFeedBackMapper?.let {
            val quizFeedBack = it[graphData.id]
            if (quizFeedBack != null) {
                graphData.isAnsweredCorrect = quizFeedBack.isCorrect
            }
        }
        return graphData
    }

    override fun onGraphLoaded(isGraphLoaded: Boolean) {
        // Posting to the main looper puts the visibility changes on the UI thread, whichever
        // thread the graph view calls back on.
        Handler(Looper.getMainLooper()).post {
            progressBar.visibility = if (isGraphLoaded) View.GONE else View.VISIBLE
            graphView.visibility = if (isGraphLoaded) View.VISIBLE else View.GONE
            // The saved drawing is replayed only after a successful load; a failed load leaves the
            // spinner showing.
            if (isGraphLoaded) {
                restoreDrawnObjects()
            }
        }
    }

    /**
     * Passes the JSON text from assessmentData.userInputData straight to the graph view, then
     * rebuilds graphData.listGraphInputData from it, so the list holds at most one element
     * afterwards. Text that is empty, JSON null or a primitive leaves the list empty and
     * sdGraphDrawnObjects unchanged.
     */
    override fun saveAssessment(assessmentData: AssessmentData) {
        if (assessmentData is GraphData) {
          val inputData =  assessmentData.userInputData

            graphView.setInputData(inputData)
            if (graphData.listGraphInputData.size > 0) {
                graphData.listGraphInputData.clear()
            }

            if (!TextUtils.isEmpty(inputData)) {
                val jsonElement: JsonElement? = JsonParser().parse(inputData)
                if (jsonElement != null && jsonElement.isJsonArray) {
                    val array = jsonElement.asJsonArray
                    if (array != null) {
                        // An array, even an empty one, is stored as the single entry. For text
                        // "[{..},{..}]", userInputData returns those same two elements, which are
                        // reported and written back to sdGraphDrawnObjects. For type 5,
                        // isChoiceSelected is false when the array is empty.
                        graphData.listGraphInputData.add(array)
                        val input = userInputData
                        if (input != null) {
                            graphData.isChoiceSelected = hasInputData
                            onAssessmentItemsListener.onJsonAnswered(input, cardPositionData)
                            graphData.sdGraphDrawnObjects = input.toString()
                        }

                    } else {
                        graphData.sdGraphDrawnObjects = null
                    }
                } else if (jsonElement != null && jsonElement.isJsonObject) {
                    val cursor = jsonElement.asJsonObject
                    // An empty cursor object is not stored, and it clears both the selection flag
                    // and the saved drawing.
                    if (cursor != null && cursor.size() > 0) {
                        graphData.listGraphInputData.add(cursor)

                        val input = xYCursorInputData
                        if (input != null) {
                            graphData.isChoiceSelected = hasInputData
                            onAssessmentItemsListener.onJsonAnswered(input, cardPositionData)
                            graphData.sdGraphDrawnObjects = input.toString()
                        }
                    } else {
                        graphData.isChoiceSelected = false
                        graphData.sdGraphDrawnObjects = null
                    }
                }
            }
        }
    }
}
