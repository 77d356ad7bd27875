/*
 * Converts CITE question state between server models and card models in both directions. State and
 * settings are read from either response type. The apply*Response functions hand them to
 * QuestionStateApplier or walk the parts themselves. The apply*Part functions find each card
 * data's content item in a part, copy the selection, response and correct answer into the data,
 * fill its feedback entry and mark the item through markItem. The build* functions go the other
 * way, turning AnswerData and card inputs into submission content items; where a card reports only
 * indexes, they look up choice ids in the shown DisplayItems. All state lives in the objects
 * passed in, and the helper keeps none of its own.
 */
package com.dratetia.assessment.display.items

import android.text.SpannableStringBuilder
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.dratetia.assessment.citeassessment.computerscience.codeinput.model.TestCaseFeedbackTable
import com.dratetia.assessment.citeassessment.model.accountingtable.CellInput
import com.dratetia.assessment.citeassessment.model.codeinput.CodeInputRequestItem
import com.dratetia.assessment.citeassessment.model.feedback.ContentItem
import com.dratetia.assessment.citeassessment.model.feedback.Feedback
import com.dratetia.assessment.citeassessment.model.feedback.Part
import com.dratetia.assessment.citeassessment.model.feedback.Settings
import com.dratetia.assessment.citeassessment.model.feedback.State
import com.dratetia.assessment.citeassessment.model.feedback.SubmissionContentItem
import com.dratetia.assessment.citeassessment.model.matching.MatchingContentItem
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionContentList
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionsResponse
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsResponse
import com.dratetia.assessment.models.AnswerData
import com.dratetia.assessment.models.DisplayItems
import com.dratetia.assessment.models.FeedBack
import com.dratetia.assessment.models.MatchingData
import com.dratetia.assessment.models.McqAnswerData
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.assessment.AssessmentData
import com.dratetia.assessment.models.assessment.CodeInputData
import com.dratetia.assessment.models.assessment.FibFrData
import com.dratetia.assessment.models.assessment.GraphData
import com.dratetia.assessment.models.assessment.McqData
import com.dratetia.assessment.models.assessment.TableData
import com.dratetia.assessment.tdxassessment.response.CheckAnswerRequest
import com.dratetia.assessment.tdxassessment.response.GraphCheckAnswerRequest
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupItem
import com.dratetia.assessment.tdxassessment.response.TextData
import com.dratetia.assessment.vocab.models.VocabData

/**
 * Moves CITE answer state between the display items and the server: the apply* functions write a
 * question's saved or returned state (its parts) into the cards' data and feedback maps, the
 * build* functions turn the answers collected from the cards into submission content items.
 *
 * A part is "completed" when no tries are left or the answer was final; its correctness is
 * "correct", "incorrect" or "partiallycorrect". Content items inside a part are matched to the
 * card data by their interaction id, ignoring case.
 */
object FeedbackHelper {

    /**
     * Compared with a part's inputState, ignoring case.
     */
    private const val COMPLETED = "completed"
    private const val CORRECT = "correct"
    /**
     * Written to questionAttemptedStatus by markItem.
     */
    private const val STATUS_COMPLETED = "completed"
    private const val STATUS_IN_PROGRESS = "in_progress"

    // region state access

    @JvmStatic
    fun stateOf(contentStream: Any?): State? = when (contentStream) {
        is PufAssessmentQuestionsResponse -> contentStream.state
        is AssessmentQuestionsResponse -> contentStream.state
        else -> null
    }

    /**
     * Any other object, or null, gives null.
     */
    @JvmStatic
    fun settingsOf(contentStream: Any?): Settings? = when (contentStream) {
        is PufAssessmentQuestionsResponse -> contentStream.settings
        is AssessmentQuestionsResponse -> contentStream.settings
        else -> null
    }

    private fun findContentItem(part: Part, id: String?): ContentItem? {
        // A null id never matches, so every apply function skips data without an id.
        if (id == null) return null
        return part.contentItems?.firstOrNull { id.equals(it.id, true) }
    }

    private fun isCompleted(part: Part): Boolean = COMPLETED.equals(part.inputState, true)

    /**
     * The content item's correctness wins over the part's, and an item without one falls back to
     * the part. A part that is correct but whose item is incorrect, for example, gives false.
     */
    private fun isCorrect(part: Part, contentItem: ContentItem?): Boolean =
        CORRECT.equals(contentItem?.correctness ?: part.correctness, true)

    private fun feedbackFor(data: AssessmentData, id: String?): FeedBack {
        // The data must already have a feedback map, since !! throws without one. A missing entry
        // for id is created and stored, so later calls update the same FeedBack.
        val map = data.quizFeedBackHashMap!!
        return map[id] ?: FeedBack().also { map[id] = it }
    }

    /**
     * Copies the part's tries and the server feedback (title and message) into [feedBack].
     */
    private fun fillFeedback(feedBack: FeedBack, part: Part, contentItem: ContentItem?, questionType: String?) {
        feedBack.partId = part.id
        feedBack.maxAttempt = part.maxTries
        feedBack.triesUsed = part.triesUsed
        feedBack.triesAvailable = part.triesAvailable
        feedBack.noOfAttemptLeft = part.triesRemaining
        feedBack.isAnswered = isCompleted(part)
        feedBack.isCorrect = isCorrect(part, contentItem)
        // A null type keeps whatever type the entry already had.
        if (questionType != null) feedBack.questionType = questionType
        // Feedback of the content item is preferred over the part's.
        val serverFeedback = contentItem?.feedback ?: part.feedback
        if (serverFeedback != null) {
            if (!TextUtils.isEmpty(serverFeedback.title)) {
                feedBack.correctnessTitle = serverFeedback.title
            }
            // Feedback without any text leaves an earlier message and description in place.
            val textDataList = feedbackText(serverFeedback)
            if (textDataList.isNotEmpty()) {
                val popupItem = PopupItem()
                popupItem.textDataList = textDataList
                feedBack.feedbackMessage = popupItem
                // Two texts "Well done" and "See step 2", for example, give the description "Well
                // done\nSee step 2"; a null text adds an empty line.
                feedBack.feedbackDescription = SpannableStringBuilder(textDataList.joinToString("\n") { it.data ?: "" })
            }
        }
    }

    private fun feedbackText(feedback: Feedback): List<TextData> {
        val list = ArrayList<TextData>()
        // Text wins over value and value over title; entries where all three are empty are
        // skipped.
        feedback.content?.forEach { content ->
            val text = content.text ?: content.value ?: content.title
            if (!TextUtils.isEmpty(text)) {
                list.add(TextData().apply { type = "text"; setData(text) })
            }
        }
        feedback.contentList?.forEach { content ->
            val inline = content.inlineContents
            if (inline != null) {
                // Inline content is rendered with QuestionDisplayBuilder, and only its plain text
                // is kept.
                val text = QuestionDisplayBuilder.buildQuestionText(inline, null).toString()
                if (!TextUtils.isEmpty(text)) {
                    list.add(TextData().apply { type = "text"; setData(text) })
                }
            }
        }
        return list
    }

    /**
     * Marks the item and its data answered or attempted after a part was applied.
     */
    private fun markItem(item: SingleDisplayItem, data: AssessmentData, part: Part, correct: Boolean) {
        val completed = isCompleted(part)
        data.isAnswered = completed
        data.isAnsweredCorrect = correct
        data.isAttempted = true
        // An open part stays in_progress even after an answer, so the card can be answered again.
        data.questionAttemptedStatus = if (completed) STATUS_COMPLETED else STATUS_IN_PROGRESS
        item.isAnswered = completed
        item.isAttempted = true
        // Another try is offered while the part is open and the last answer was not correct.
        item.isTryAgainEnabled = !completed && part.correctness != null && !correct
    }

    /**
     * Null entries are dropped and a missing list gives an empty list, so the apply loops then run
     * zero times.
     */
    private fun dataOfType(item: SingleDisplayItem, vararg types: Int): List<AssessmentData> =
        item.assessmentDataList?.filter { it != null && it.assessmentType in types } ?: emptyList()

    // endregion

    // region responses (state of a loaded or submitted question)

    @JvmStatic
    fun applyMcqResponse(item: SingleDisplayItem, contentStream: Any?) {
        // These wrappers only pick state and settings out of the response and leave the rest to
        // QuestionStateApplier.
        QuestionStateApplier.applyMcqState(stateOf(contentStream), item, settingsOf(contentStream))
    }

    @JvmStatic
    fun applyFibResponse(item: SingleDisplayItem, contentStream: Any?, assessmentData: AssessmentData?) {
        QuestionStateApplier.applyFibState(stateOf(contentStream), item, assessmentData as? FibFrData, settingsOf(contentStream))
    }

    @JvmStatic
    fun applyGraphResponse(item: SingleDisplayItem, contentStream: Any?) {
        QuestionStateApplier.applyGraphState(stateOf(contentStream), item, settingsOf(contentStream))
    }

    @JvmStatic
    fun applyTableResponse(item: SingleDisplayItem, contentStream: Any?) {
        QuestionStateApplier.applyTableState(stateOf(contentStream), item, settingsOf(contentStream))
    }

    @JvmStatic
    fun applyVocabResponse(item: SingleDisplayItem, contentStream: Any?) {
        // Vocabulary responses are applied part by part with answered false, so an item counts as
        // answered only when its part is completed.
        stateOf(contentStream)?.parts?.forEach { part -> applyVocabPart(item, part, false) }
    }

    @JvmStatic
    fun applyMatchingBinsResponse(item: SingleDisplayItem, contentStream: Any?) {
        QuestionStateApplier.applyMatchingBinsState(stateOf(contentStream), item, settingsOf(contentStream))
    }

    @JvmStatic
    fun applyMatchingChoicesResponse(item: SingleDisplayItem, contentStream: Any?) {
        QuestionStateApplier.applyMatchingChoicesState(stateOf(contentStream), item, settingsOf(contentStream))
    }

    @JvmStatic
    fun applyCodeInputResponse(item: SingleDisplayItem, contentStream: Any?) {
        stateOf(contentStream)?.parts?.forEach { part -> applyCodeInputPart(item, part) }
    }

    /**
     * Result of a compile or run request of a code compile editor. [type] is the button text
     * ("Compile" or "Run") and [userInput] the program input sent with a run. The compiler errors,
     * test case results and messages of the returned part go into the editor's feedback entry.
     */
    @JvmStatic
    fun applyCodeCompileResponse(item: SingleDisplayItem, session: JsonElement, type: String, userInput: String) {
        // The session JSON is parsed as a "puf" questions response.
        val response = ContentSpanHelper.parseQuestionsResponse(session, "puf")
        val parts = stateOf(response)?.parts
        // Only data of assessment type 25 is handled, and each entry is cast to CodeInputData.
        dataOfType(item, 25).forEach { data ->
            val codeData = data as CodeInputData
            val feedBack = feedbackFor(codeData, codeData.id)
            feedBack.questionType = "codeCompile"
            feedBack.codeCompileType = type
            // A non-empty user input marks the request as a run with input.
            feedBack.isCodeCompileRunUserInputType = !TextUtils.isEmpty(userInput)
            // The part holding this editor's content item is used; if no part holds it, the last
            // part is used. Without any parts nothing is filled.
            val part = parts?.firstOrNull { findContentItem(it, codeData.id) != null } ?: parts?.lastOrNull()
            if (part != null) {
                val contentItem = findContentItem(part, codeData.id)
                fillFeedback(feedBack, part, contentItem, "codeCompile")
                feedBack.codeCompileRunStatus = contentItem?.completion ?: part.inputState
                fillCompilerFeedback(feedBack, part.feedback?.contentList)
            }
            // No compiler feedback counts as a successful compile. When no part was found, the
            // entry keeps whatever compiler feedback it had.
            val compiled = feedBack.compilerFeedback.isNullOrEmpty()
            codeData.questionData?.forEach { questionData ->
                val editor = questionData.codeInputEditorViewData
                // An editor matches when the data id contains its editor id as a substring; data
                // id "q1-ed2", for example, matches editor "ed2".
                if (editor != null && editor.editorId != null && codeData.id?.contains(editor.editorId!!) == true) {
                    editor.isCodeCompiledSuccess = compiled
                    editor.codeCompileRunStatus = feedBack.codeCompileRunStatus
                    if (!TextUtils.isEmpty(userInput)) {
                        // The run input is kept for display only when one was given, so a compile
                        // keeps the previous input.
                        editor.codeCompileRunPrevInputMsg = userInput
                    }
                }
            }
        }
    }

    private fun fillCompilerFeedback(feedBack: FeedBack, contentList: List<PufAssessmentQuestionContentList>?) {
        // A missing content list leaves the entry's compiler fields untouched.
        if (contentList == null) return
        val compilerFeedback = SpannableStringBuilder()
        val messages = SpannableStringBuilder()
        val testCases = ArrayList<TestCaseFeedbackTable>()
        contentList.forEach { content ->
            content.compErr?.forEach { err ->
                if (!TextUtils.isEmpty(err.content)) compilerFeedback.append(err.content).append("\n")
            }
            // Messages of all content entries are joined into one text, each followed by a
            // newline.
            content.feedback?.forEach { line -> messages.append(line).append("\n") }
            // A test case counts as correct when it has no remark, and its remarks become its
            // popup feedback, one per line.
            content.testCase?.testcases?.forEach { row ->
                testCases.add(TestCaseFeedbackTable(
                    testvalues = row.initial?.toString(),
                    isCorrect = row.remark.isNullOrEmpty(),
                    argument = row.initial?.toString(),
                    popupfeedback = row.remark?.joinToString("\n"),
                    correctcode = row.expected?.toString(),
                    userinputcode = row.actual?.toString()
                ))
            }
        }
        feedBack.compilerFeedback = compilerFeedback
        feedBack.compilerMessages = messages
        // An empty test case list keeps the earlier table.
        if (testCases.isNotEmpty()) feedBack.testCaseFeedbackTable = testCases
    }

    // endregion

    // region parts

    /**
     * Selects the choices the part's user selection names and marks them with the part's
     * correctness.
     */
    @JvmStatic
    fun applyMcqPart(item: SingleDisplayItem, part: Part) {
        // Data of assessment type 1 is cast to McqData; data without a content item in this part
        // is skipped.
        dataOfType(item, 1).forEach { data ->
            val mcqData = data as McqData
            val contentItem = findContentItem(part, mcqData.id) ?: return@forEach
            val correct = isCorrect(part, contentItem)
            val selection = contentItem.userSelection ?: ArrayList()
            val indices = ArrayList<String>()
            // A choice is selected when any selection id equals its id, ignoring case. It is
            // marked correct only when selected and the answer is correct, so after a wrong answer
            // no choice shows as correct.
            mcqData.choices?.forEachIndexed { index, choice ->
                val selected = selection.any { it.equals(choice.id, true) }
                choice.setSelected(selected)
                choice.setCorrect(selected && correct)
                if (selected) indices.add(index.toString())
            }
            mcqData.isChoiceSelected = indices.isNotEmpty()
            if (mcqData.isSingleSelect) {
                // Selection matching choices 0 and 2, for example: single select stores 0, while
                // multi select stores "0,2" and the selection ids joined by commas.
                mcqData.singleChoiceSelectIndex = indices.firstOrNull()?.toInt() ?: -1
            } else {
                mcqData.multiChoiceSelectIndices = indices.joinToString(",")
                mcqData.multiChoiceSelectIds = selection.joinToString(",")
            }
            val feedBack = feedbackFor(mcqData, mcqData.id)
            fillFeedback(feedBack, part, contentItem, "multipleChoiceInteraction")
            // userIndex is the first selected index, or -1 when no choice matched.
            feedBack.userIndex = indices.firstOrNull()?.toInt() ?: -1
            feedBack.selectedIndices = indices.joinToString(",")
            feedBack.userResponse = selection.joinToString(",")
            markItem(item, mcqData, part, correct)
        }
    }

    /**
     * Writes the response and correct answer of every blank of [assessmentData] that the part
     * holds; the data counts as correct only when all of its answered blanks are.
     */
    @JvmStatic
    fun applyFibPart(item: SingleDisplayItem, part: Part, assessmentData: AssessmentData?) {
        val fibData = assessmentData as? FibFrData ?: return
        // The data's own interactive ids win. An empty or missing list falls back to the item's
        // ids, and without either nothing happens.
        val ids = fibData.interactiveIds?.takeIf { it.isNotEmpty() } ?: item.interactiveIds ?: return
        var found = false
        var allCorrect = true
        ids.forEach { id ->
            val contentItem = findContentItem(part, id) ?: return@forEach
            found = true
            val correct = isCorrect(part, contentItem)
            val feedBack = feedbackFor(fibData, id)
            fillFeedback(feedBack, part, contentItem, contentItem.type)
            feedBack.isCorrect = correct
            contentItem.txtUserResponse?.let { feedBack.userResponse = it }
            contentItem.userSelection?.firstOrNull()?.let { selectedId ->
                feedBack.userIndexId = selectedId
                val choices = fibData.choicesDataHashMap?.get(id)
                val index = choices?.indexOfFirst { it != null && selectedId.equals(it.id, true) } ?: -1
                // The selection is first looked up as a choice id of this blank. If none matches,
                // the id itself is read as an index, and -1 is used when it is not a number;
                // selection "2" with no choice id "2" gives index 2.
                feedBack.userIndex = if (index >= 0) index else selectedId.toIntOrNull() ?: -1
            }
            // Several correct answers are shown joined by comma and space.
            contentItem.txtCorrectAnswer?.takeIf { it.isNotEmpty() }?.let { feedBack.correctAnswer = it.joinToString(", ") }
            // Each blank is recorded as answered only when the part is completed.
            fibData.answeredQuestionsMap[id] = isCompleted(part)
            if (!correct) allCorrect = false
        }
        // Without any matching blank the item and the data are left unmarked.
        if (found) markItem(item, fibData, part, allCorrect)
    }

    @JvmStatic
    fun applyGraphPart(item: SingleDisplayItem, part: Part) {
        // Data of types 5 and 20 are both cast to GraphData.
        dataOfType(item, 5, 20).forEach { data ->
            val graphData = data as GraphData
            // Data without a graph id uses the item's first interactive id.
            val id = graphData.graphId ?: item.interactiveIds?.firstOrNull()
            val contentItem = findContentItem(part, id) ?: return@forEach
            val correct = isCorrect(part, contentItem)
            contentItem.graphObjects?.let {
                // Returned graph objects are serialized with Gson and stored both as the drawn
                // objects and as the user input.
                val drawn = Gson().toJson(it)
                graphData.sdGraphDrawnObjects = drawn
                graphData.userInputData = drawn
            }
            val feedBack = feedbackFor(graphData, id)
            fillFeedback(feedBack, part, contentItem, contentItem.type)
            contentItem.graphCorrectAnswer?.let { feedBack.graphData = it }
            markItem(item, graphData, part, correct)
        }
    }

    /**
     * Rich tables take each cell interaction's response from the content item of the same id;
     * accounting tables take the per-cell states of the table's content item.
     */
    @JvmStatic
    fun applyTablePart(item: SingleDisplayItem, part: Part) {
        dataOfType(item, 7).forEach { data ->
            val tableData = data as TableData
            var found = false
            var allCorrect = true
            // Accounting tables are matched by the table's own id; other tables are matched
            // through each key of their data mapper.
            if (tableData.isAccountingTable) {
                val contentItem = findContentItem(part, tableData.id) ?: return@forEach
                found = true
                val feedBack = feedbackFor(tableData, tableData.id)
                fillFeedback(feedBack, part, contentItem, contentItem.type)
                val cellFeedback = ArrayList<FeedBack.AccountTableFeedback>()
                contentItem.cellStates?.forEach { cell ->
                    cellFeedback.add(FeedBack.AccountTableFeedback().apply {
                        isCorrect = cell.isCorrect
                        isAnswered = cell.isAnswered
                        userResponse = cell.userResponse
                        // A cell without text shows its correct answer instead.
                        text = cell.text ?: cell.correctAnswer
                        row = cell.row
                        col = cell.column
                        answerItem = cell.answerItem
                        responseItem = cell.responseItem
                        correctIndex = cell.answerItem
                    })
                    if (!cell.isCorrect) allCorrect = false
                }
                feedBack.accountTableFeedbacks = cellFeedback
                // The table is correct only when every cell and the content item itself are.
                allCorrect = allCorrect && isCorrect(part, contentItem)
            } else {
                // Interactions without a content item in this part keep their old state.
                tableData.dataMapper?.forEach { (id, interaction) ->
                    val contentItem = findContentItem(part, id) ?: return@forEach
                    found = true
                    val correct = isCorrect(part, contentItem)
                    interaction.isAnswered = isCompleted(part)
                    interaction.isCorrect = correct
                    contentItem.txtUserResponse?.let { interaction.userEnteredEqLabel = it }
                    // A selection that is not a number leaves the choice position unchanged.
                    contentItem.userSelection?.firstOrNull()?.toIntOrNull()?.let { interaction.selectedChoicePosition = it }
                    (contentItem.tableCorrectAnswer ?: contentItem.txtCorrectAnswer?.firstOrNull())?.let {
                        // The table's correct answer wins over the first text answer, and the same
                        // value serves as both the fill-in answer and the equation label.
                        interaction.correctFibAnswer = it
                        interaction.correctEqLabel = it
                    }
                    val feedBack = feedbackFor(tableData, id)
                    fillFeedback(feedBack, part, contentItem, contentItem.type)
                    if (!correct) allCorrect = false
                }
            }
            // Tables with no matching content item are neither marked nor given a correctness.
            if (found) {
                tableData.setCorrect(allCorrect)
                markItem(item, tableData, part, allCorrect)
            }
        }
    }

    /**
     * Puts the choice indexes of each sentence's response, blank by blank, into the sentence
     * terms, with the correct index next to them. [answered] marks the item answered even when
     * the part is still open (previous attempts are shown read-only).
     */
    @JvmStatic
    fun applyVocabPart(item: SingleDisplayItem, part: Part, answered: Boolean) {
        // Data of assessment type 28 is cast to VocabData.
        dataOfType(item, 28).forEach { data ->
            val vocabData = data as VocabData
            val contentItem = findContentItem(part, vocabData.id) ?: return@forEach
            val correct = isCorrect(part, contentItem)
            vocabData.sentences?.forEach { sentence ->
                val response = contentItem.vocabUserResponse?.firstOrNull { sentence.id.equals(it.sentenceId, true) }
                val solution = contentItem.vocabCorrectAnswer?.firstOrNull { sentence.id.equals(it.sentenceId, true) }
                // Only blank terms count, so the n-th blank takes the n-th choice index of the
                // sentence's response and solution, or -1 when that list is shorter.
                sentence.terms?.filter { "blank".equals(it.type) }?.forEachIndexed { index, term ->
                    term.userSelectedIndex = response?.choiceIndexes?.getOrNull(index) ?: -1
                    term.correctAnswerIndex = solution?.choiceIndexes?.getOrNull(index) ?: -1
                    // A blank is correct when it was answered and matches the solution. Without a
                    // solution for the sentence, every answered blank takes the content item's
                    // correctness. User 2 against solution 2 gives true, and user -1 always gives
                    // false.
                    term.isCorrect = term.userSelectedIndex != -1 &&
                            (term.userSelectedIndex == term.correctAnswerIndex || (solution == null && correct))
                }
            }
            val feedBack = feedbackFor(vocabData, vocabData.id)
            fillFeedback(feedBack, part, contentItem, contentItem.type)
            markItem(item, vocabData, part, correct)
            // Read-only display overrides markItem: the item counts as answered and no retry is
            // offered even while the part is open.
            if (answered) {
                vocabData.isAnswered = true
                item.isAnswered = true
                item.isTryAgainEnabled = false
            }
        }
    }

    @JvmStatic
    fun applyMatchingBinsPart(item: SingleDisplayItem, part: Part) {
        // Bins and choices share one implementation.
        applyMatchingPart(item, part)
    }

    @JvmStatic
    fun applyMatchingChoicesPart(item: SingleDisplayItem, part: Part) {
        applyMatchingPart(item, part)
    }

    /**
     * Sorting data (type 24) keeps its bins in a list with several choices each; matching data
     * (type 23) keeps one choice per bin cell in its grid. Each bin gets the response and the
     * correct choice indexes of its bin id.
     */
    private fun applyMatchingPart(item: SingleDisplayItem, part: Part) {
        // Types 23 and 24 are both cast to MatchingData.
        dataOfType(item, 23, 24).forEach { data ->
            val matchingData = data as MatchingData
            val contentItem = findContentItem(part, matchingData.id) ?: return@forEach
            val correct = isCorrect(part, contentItem)
            val responses = contentItem.matchingUserResponse
            val solutions = contentItem.matchingCorrectAnswer
            val feedbackList = ArrayList<FeedBack.MatchingFeedback>()
            val bins = ArrayList<com.dratetia.assessment.models.MatchingBins>()
            matchingData.bins?.let { bins.addAll(it) }
            // Bins from every value of the grid are added after the list bins.
            matchingData.matchingBins?.let { grid ->
                for (i in 0 until grid.size()) grid.valueAt(i)?.let { bins.addAll(it) }
            }
            // Sorting keeps every bin, while matching keeps only entries whose content type is
            // "bin".
            bins.filter { matchingData.assessmentType == 24 || "bin".equals(it.contentType, true) }.forEach { bin ->
                val user = responses?.firstOrNull { bin.id.equals(it.binIdRef, true) }?.choiceIndexes ?: ArrayList()
                val solution = solutions?.firstOrNull { bin.id.equals(it.binIdRef, true) }?.choiceIndexes
                // The lists are copied, so the bins don't share them with the content item.
                bin.userSelectedChoiceIndexes = ArrayList(user)
                bin.userSelectedChoiceIndex = user.firstOrNull() ?: -1
                if (solution != null) {
                    bin.correctChoiceIndexes = ArrayList(solution)
                    bin.correctChoiceIndex = solution.firstOrNull() ?: -1
                    // Correctness compares sets, so order and duplicates don't count; [2,0]
                    // against [0,2] is correct.
                    bin.isCorrect = user.toSet() == solution.toSet()
                } else {
                    // Without a solution the bin takes the content item's correctness.
                    bin.isCorrect = correct
                }
                feedbackList.add(FeedBack.MatchingFeedback().apply {
                    binIdRef = bin.id
                    // A bin counts as answered when its first choice index is set.
                    isAnswered = bin.userSelectedChoiceIndex != -1
                    isCorrect = bin.isCorrect
                    userResponse = bin.userSelectedChoiceIndex
                    correctIndex = bin.correctChoiceIndex
                })
            }
            val feedBack = feedbackFor(matchingData, matchingData.id)
            fillFeedback(feedBack, part, contentItem, contentItem.type)
            feedBack.matchingFeedback = feedbackList
            markItem(item, matchingData, part, correct)
        }
    }

    @JvmStatic
    fun applyCodeInputPart(item: SingleDisplayItem, part: Part) {
        dataOfType(item, 25).forEach { data ->
            val codeData = data as CodeInputData
            // Editor ids win; without them the data id alone is used, and data with neither is
            // skipped.
            val ids = codeData.interactiveEditorIds?.takeIf { it.isNotEmpty() } ?: listOfNotNull(codeData.id)
            var found = false
            ids.forEach { id ->
                val contentItem = findContentItem(part, id) ?: return@forEach
                found = true
                // The maps are created on first use and then filled per editor id.
                if (codeData.userResponseHashMap == null) codeData.userResponseHashMap = HashMap()
                if (codeData.correctAnswerHashMap == null) codeData.correctAnswerHashMap = HashMap()
                contentItem.codeInputUserResponse?.let { codeData.userResponseHashMap!![id] = it }
                contentItem.codeInputCorrectAnswer?.code?.let { codeData.correctAnswerHashMap!![id] = it }
                // All editors share the one feedback entry under the data id, so the last matching
                // editor's content item decides its values.
                val feedBack = feedbackFor(codeData, codeData.id)
                fillFeedback(feedBack, part, contentItem, codeData.inputType ?: contentItem.type)
                fillCompilerFeedback(feedBack, part.feedback?.contentList)
            }
            if (found) {
                // Correctness comes from the first id's content item, or from the part when that
                // id has none.
                val correct = isCorrect(part, findContentItem(part, ids.firstOrNull()))
                markItem(item, codeData, part, correct)
            }
        }
    }

    // endregion

    // region submissions

    /**
     * One content item per input of a card that answers several interactions at once.
     */
    @JvmStatic
    fun buildSubmissionItems(inputList: List<CheckAnswerRequest.Inputs>, items: DisplayItems?): List<Any> {
        val result = ArrayList<Any>()
        // The order of the inputs is kept.
        inputList.forEach { input -> result.add(toSubmissionItem(input, items)) }
        return result
    }

    private fun toSubmissionItem(input: CheckAnswerRequest.Inputs, items: DisplayItems?): SubmissionContentItem {
        // Input data of any other class is treated as missing.
        val inputData = input.inputData as? CheckAnswerRequest.InputData
        val contentItem = SubmissionContentItem()
        contentItem.id = input.id
        if ("inlineChoiceInteraction".equals(input.type, true)) {
            contentItem.type = "inlineChoiceInteraction"
            val selection = ArrayList<String>()
            val index = inputData?.selectedIndex
            // A null or negative index sends an empty selection.
            if (index != null && index >= 0) {
                // The choice id is sent when the shown items have one for that index; otherwise
                // the index itself is sent as text.
                selection.add(inlineChoiceId(items, input.id, index) ?: index.toString())
            }
            contentItem.userSelection = selection
        } else if ("multipleChoiceInteraction".equals(input.type, true)) {
            contentItem.type = "multipleChoiceInteraction"
            // "0, 2", for example, splits into "0" and " 2", each trimmed and turned into the
            // choice id at that index. Pieces that aren't numbers, or that have no choice id, are
            // sent unchanged.
            contentItem.userSelection = ArrayList(inputData?.selectedIndices?.split(",")?.filter { it.isNotEmpty() }
                ?.map { s -> s.trim().toIntOrNull()?.let { mcqChoiceId(items, input.id, it) } ?: s } ?: emptyList())
        } else {
            // Every other type is sent as a text response, empty when there is none; a missing
            // type is sent as textEntryInteraction.
            contentItem.type = input.type ?: "textEntryInteraction"
            contentItem.accessible = false
            contentItem.checkParens = true
            contentItem.rowsFilled = false
            contentItem.userResponse = inputData?.userResponse ?: ""
        }
        return contentItem
    }

    private fun inlineChoiceId(items: DisplayItems?, id: String?, index: Int): String? {
        // The first FibFrData in any item that has a choice with an id at this index wins.
        items?.displayItems?.forEach { item ->
            item?.assessmentDataList?.forEach { data ->
                val choices = (data as? FibFrData)?.choicesDataHashMap?.get(id)
                val choice = choices?.getOrNull(index)
                if (choice?.id != null) return choice.id
            }
        }
        return null
    }

    private fun mcqChoiceId(items: DisplayItems?, id: String?, index: Int): String? {
        if (id == null) return null
        items?.displayItems?.forEach { item ->
            item?.assessmentDataList?.forEach { data ->
                val mcqData = data as? McqData
                // The card data is matched by its id, ignoring case; a null id finds nothing.
                if (mcqData != null && id.equals(mcqData.id, true)) {
                    val choice = mcqData.choices?.getOrNull(index)
                    if (choice?.id != null) return choice.id
                }
            }
        }
        return null
    }

    @JvmStatic
    fun buildMcqSubmission(answer: McqAnswerData?): Any? {
        // Answers without an id produce nothing to submit.
        if (answer == null || answer.id == null) return null
        val contentItem = SubmissionContentItem()
        contentItem.id = answer.id
        contentItem.type = "multipleChoiceInteraction"
        // Empty pieces from stray commas are dropped; the selected values are sent as stored,
        // without mapping indexes to ids.
        contentItem.userSelection = ArrayList(answer.selectedAnswer?.split(",")?.filter { it.isNotEmpty() } ?: emptyList())
        return contentItem
    }

    /**
     * The matching card sends only its bin inputs; the id and kind (matching or sorting) come
     * from the data of the card the answer was taken from.
     */
    @JvmStatic
    fun buildMatchingSubmission(items: DisplayItems?, answer: AnswerData): Any? {
        val position = answer.cardPositionData?.cardPosition ?: -1
        val item = items?.displayItems?.getOrNull(position)
        // The card at the answer's position is searched first, then the first matching data of any
        // item; with none there is nothing to submit.
        val matchingData = item?.assessmentDataList?.firstOrNull { it is MatchingData } as? MatchingData
            ?: items?.displayItems?.asSequence()?.mapNotNull { it?.assessmentDataList?.firstOrNull { d -> d is MatchingData } }?.firstOrNull() as? MatchingData
            ?: return null
        val contentItem = MatchingContentItem()
        contentItem.id = matchingData.id
        // Type 24 is sent as sorting and every other type as matching.
        contentItem.type = if (matchingData.assessmentType == 24) "sorting" else "matching"
        contentItem.userResponse = answer.matchingAnswerList ?: ArrayList()
        return contentItem
    }

    @JvmStatic
    fun buildGraphSubmission(answer: AnswerData): Any? {
        val input: GraphCheckAnswerRequest.Inputs = answer.graphAnswerList?.firstOrNull() ?: return null
        val contentItem = SubmissionContentItem()
        // The answer's id wins over the input's id.
        contentItem.id = answer.id ?: input.id
        contentItem.type = "sdGrapherInteraction"
        val inputData = input.inputData
        // Typed input data sends its objects; any other input is sent as it is.
        contentItem.graphObjects = if (inputData is GraphCheckAnswerRequest.InputData) inputData.objects else inputData
        return contentItem
    }

    /**
     * The accounting table's grid of inputs becomes one cell input per filled cell.
     */
    @JvmStatic
    fun buildAccountingTableSubmission(answer: AnswerData): Any? {
        val input = answer.accountTableAnswerList?.firstOrNull() ?: return null
        val cells = ArrayList<CellInput>()
        // Row and column come from the position in the grid; entries that are not maps are
        // skipped, and their positions are left out.
        input.inputData?.forEachIndexed { row, columns ->
            columns?.forEachIndexed { column, value ->
                val map = value as? Map<*, *> ?: return@forEachIndexed
                val cell = CellInput()
                cell.row = row
                cell.column = column
                // The keys are checked in this order. A map with none of them still adds a cell
                // holding only its row and column.
                when {
                    map.containsKey("responseItem") -> {
                        cell.type = "inputList"
                        cell.responseItem = map["responseItem"]?.toString()
                    }
                    map.containsKey("userResponse") -> {
                        cell.type = "inputField"
                        cell.userResponse = map["userResponse"]?.toString()
                    }
                    map.containsKey("userResponse_textInput") -> {
                        cell.type = "textInput"
                        cell.userResponse = map["userResponse_textInput"]?.toString()
                    }
                }
                cells.add(cell)
            }
        }
        val contentItem = SubmissionContentItem()
        contentItem.id = input.id
        contentItem.type = "accountingTableInteraction"
        contentItem.cells = cells
        return contentItem
    }

    @JvmStatic
    fun buildVocabSubmission(answer: AnswerData): Any? {
        val list = answer.vocabAnswerList ?: return null
        // A LinkedHashMap keeps the keys in insertion order: id, type, userResponse.
        val contentItem = LinkedHashMap<String, Any?>()
        contentItem["id"] = answer.id
        // A missing answer type is sent as vocabulary.
        contentItem["type"] = answer.type ?: "vocabulary"
        contentItem["userResponse"] = list
        return contentItem
    }

    @JvmStatic
    fun buildCodeInputSubmission(answer: AnswerData): List<Any> {
        val items: List<CodeInputRequestItem.CodeInputContentItem> =
            answer.codeInputRequestItem?.codeInputContentItems ?: return emptyList()
        // Copied into a new list so it has the same type as the other builders' results.
        return ArrayList<Any>(items)
    }

    /**
     * Single-input answers (one blank or one inline choice); without an input list the data's
     * own feedback entries are sent.
     */
    @JvmStatic
    fun buildInlineAnswerSubmissions(answer: AnswerData, items: DisplayItems?): List<Any> {
        val inputs = answer.answerList
        // Inputs win. Without them only the answer's code compile request item is sent, if there
        // is one; otherwise the list is empty.
        if (!inputs.isNullOrEmpty()) {
            return buildSubmissionItems(inputs, items)
        }
        val result = ArrayList<Any>()
        answer.codeCompileRequestItem?.let { result.add(it) }
        return result
    }

    // endregion
}
