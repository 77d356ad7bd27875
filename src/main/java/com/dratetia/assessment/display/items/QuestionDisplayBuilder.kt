/*
 * Turns a PUF question response into the DisplayItems a question screen shows, and after an answer
 * rebuilds the step cards in place. buildDisplayItems and fillDisplayItems both go through
 * addStepItems, which picks a card builder from the interaction found in each step, and then
 * finishItems, which copies play and delivery settings to every card and clears the points of all
 * but the problem statement. Rich text for titles, prompts, choices and bins comes from
 * appendContents walking inline content recursively into a RichTextBuilder. Saved answers are
 * applied by QuestionStateApplier and FeedbackHelper as each card is built.
 */
package com.dratetia.assessment.display.items

import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.CharacterStyle
import android.util.SparseArray
import com.dratetia.assessment.citeassessment.computerscience.codeinput.model.CodeInputEditorViewData
import com.dratetia.assessment.citeassessment.model.feedback.Settings
import com.dratetia.assessment.citeassessment.model.feedback.State
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionBins
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionChoices
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionContentList
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionItem
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionsResponse
import com.dratetia.assessment.citeassessment.model.questionresponse.FallbackImage
import com.dratetia.assessment.citeassessment.model.table.PufBlankContent
import com.dratetia.assessment.citeassessment.model.table.PufCiteContent
import com.dratetia.assessment.citeassessment.model.table.PufCodeInputContent
import com.dratetia.assessment.citeassessment.model.table.PufImageContent
import com.dratetia.assessment.citeassessment.model.table.PufInlineGroupContent
import com.dratetia.assessment.citeassessment.model.table.PufListContent
import com.dratetia.assessment.citeassessment.model.table.PufMatchingContent
import com.dratetia.assessment.citeassessment.model.table.PufMathMLContent
import com.dratetia.assessment.citeassessment.model.table.PufMcqContent
import com.dratetia.assessment.citeassessment.model.table.PufPreFormattedTextContent
import com.dratetia.assessment.citeassessment.model.table.PufSortingContent
import com.dratetia.assessment.citeassessment.model.table.PufTextBlockContent
import com.dratetia.assessment.citeassessment.model.table.PufTextContent
import com.dratetia.assessment.citeassessment.model.table.PufVocabContent
import com.dratetia.assessment.models.Choice
import com.dratetia.assessment.models.ChoiceItem
import com.dratetia.assessment.models.DisplayItems
import com.dratetia.assessment.models.FeedBack
import com.dratetia.assessment.models.MatchingBins
import com.dratetia.assessment.models.MatchingData
import com.dratetia.assessment.models.MediaItem
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.assessment.AssessmentData
import com.dratetia.assessment.models.assessment.CodeInputData
import com.dratetia.assessment.models.assessment.FibFrData
import com.dratetia.assessment.models.assessment.McqData
import com.dratetia.assessment.revelassessment.model.quiz.Activity
import com.dratetia.assessment.tdxassessment.response.ParseUtil.FibFrParser
import com.dratetia.assessment.utils.AppUtils
import com.dratetia.assessment.utils.EmptyAppearanceSpan
import com.dratetia.assessment.utils.RichTextBuilder
import com.dratetia.assessment.vocab.models.VocabData

/**
 * Builds the display items of a CITE question in the PUF schema: the item title and stimulus as a
 * problem statement (type 0), figure videos as a media group (type 4), then one card per step of
 * the body, typed by the interaction the step holds (fill-in 2/3, multiple choice 1, sorting 24,
 * matching 23, vocabulary 28, code input 25) or a plain statement (6). The saved state of the
 * question is applied to each card as it is built, unless feedback is skipped.
 */
object QuestionDisplayBuilder {

    // region text

    @JvmStatic
    fun buildText(contents: List<PufCiteContent>?): SpannableStringBuilder {
        // A null list gives an empty builder; with no data object passed on, image content is left
        // out of the text.
        return if (contents == null) SpannableStringBuilder() else buildQuestionText(contents, null)
    }

    /**
     * Renders inline PUF content: HTML text keeps its styles, math and images are drawn from their
     * fallback images, blanks show as a line. [selectedAlpha] is the choice label ("A. ") that a
     * choice stores as its own label.
     */
    @JvmStatic
    @JvmOverloads
    fun buildQuestionText(contents: List<PufCiteContent>, data: Choice?, selectedAlpha: String? = null): SpannableStringBuilder {
        val text = RichTextBuilder()
        appendContents(contents, text, data)
        // The label is set only when both a choice and a label are given, so a choice built
        // without a label keeps the one it had.
        if (data != null && selectedAlpha != null) {
            data.label = selectedAlpha
        }
        return text.build()
    }

    /**
     * Appends nodes in order; text blocks, inline groups and list items recurse into their inline
     * children, so nesting depth follows the content. Null nodes and types not listed add nothing.
     * Image content is drawn only when a data object is given, which buildText and contentListText
     * without data never pass.
     */
    private fun appendContents(contents: List<PufCiteContent?>, text: RichTextBuilder, data: Any?) {
        for (content in contents) {
            when (content) {
                null -> {}
                is PufTextContent -> appendHtml(content.text ?: content.value, text)
                is PufTextBlockContent -> {
                    // A text block with inline children renders those and ignores its own text and
                    // value.
                    val inline = content.inlineContents
                    if (inline != null) appendContents(inline, text, data) else appendHtml(content.text ?: content.value, text)
                }
                is PufInlineGroupContent -> content.inlineContents?.let { appendContents(it, text, data) }
                is PufListContent -> content.listItems?.forEach { listItem ->
                    listItem.contentList?.forEach { list -> list.inlineContents?.let { appendContents(it, text, data) } }
                    // Every list item ends with a line break, the last one too, e.g. two items
                    // give text, break, text, break.
                    text.appendText("<br/>")
                }
                is PufPreFormattedTextContent -> {
                    // Preformatted text starts on a new line and carries an EmptyAppearanceSpan;
                    // nothing is added when the helper returns null.
                    val html = ContentSpanHelper.buildPufPreFormattedText(content)
                    if (html != null) {
                        text.appendText("<br/>")
                        text.appendSpanned(html, EmptyAppearanceSpan())
                    }
                }
                is PufMathMLContent -> {
                    // Without a ready fallback image, one is assembled from the node's path, alt
                    // text and size; if that still has no source, the alt text is rendered as
                    // HTML.
                    val fallback = content.fallbackImage ?: FallbackImage(
                        type = "image", alt = content.altText, src = content.fallbackImagePath,
                        height = content.height, width = content.width
                    )
                    if (fallback.src != null) {
                        ContentSpanHelper.appendFallbackImage(fallback, text)
                    } else {
                        appendHtml(content.altText, text)
                    }
                }
                is PufImageContent -> if (data != null) ContentSpanHelper.appendImageOrVideo(content, text, false, data)
                is PufBlankContent -> text.appendText(" ______ ")
            }
        }
    }

    /**
     * Null or empty values add nothing.
     */
    private fun appendHtml(value: String?, text: RichTextBuilder) {
        if (value.isNullOrEmpty()) return
        val htmlSpanned = AppUtils.fromHtml(value)
        // When the parsed HTML has any character style, its spans are copied into the builder;
        // otherwise the original string, not the parsed text, goes to appendText as it stands.
        if (htmlSpanned.getSpans(0, htmlSpanned.length, CharacterStyle::class.java).isNotEmpty()) {
            ContentSpanHelper.copySpansToBuilder(htmlSpanned, text)
        } else {
            text.appendText(value)
        }
    }

    /**
     * Joins the inline content of each entry; entries without inline content add nothing. Passing
     * a data object lets images be drawn.
     */
    private fun contentListText(contentList: List<PufAssessmentQuestionContentList>?, data: Any? = null): SpannableStringBuilder {
        val text = RichTextBuilder()
        contentList?.forEach { content ->
            content.inlineContents?.let { appendContents(it, text, data) }
        }
        return text.build()
    }

    // endregion

    // region display items

    @JvmStatic
    @JvmOverloads
    fun buildDisplayItems(response: PufAssessmentQuestionsResponse?, addCompletionItem: Boolean = false,
                          skipFeedback: Boolean = false): DisplayItems {
        val displayItems = DisplayItems()
        // A null response gives empty DisplayItems with no cards and none of the fields below set.
        if (response == null) return displayItems
        val state = response.state
        val settings = response.settings
        val itemList = ArrayList<SingleDisplayItem>()
        val assessmentItem = response.assessmentItem
        if (assessmentItem != null) {
            displayItems.questionHelpItems = response.learningAids
            // Cards go in screen order: statement, media group, then steps; either of the first
            // two is left out when it has nothing to show.
            buildStatementItem(assessmentItem, settings, state)?.let { itemList.add(it) }
            buildMediaItem(assessmentItem)?.let { itemList.add(it) }
            addStepItems(assessmentItem, state, settings, itemList, skipFeedback)
            // Next is allowed only when the state reads completed, as isStateCompleted decides.
            displayItems.canMoveNext = isStateCompleted(state)
        }
        // Runs over the whole list, statement and media cards included, even when there is no
        // assessment item.
        finishItems(itemList, settings, state)
        displayItems.displayItems = itemList
        // The completion card is added only on request, and the same flag goes to setQuestionHelp.
        if (addCompletionItem) {
            applyPauseState(displayItems, state)
        }
        displayItems.setQuestionHelp(addCompletionItem)
        displayItems.tdxState = state?.status
        return displayItems
    }

    /**
     * Rebuilds the step cards of [displayItems] from an answer response, keeping nothing of the
     * previous cards but the problem statement and media groups.
     */
    @JvmStatic
    fun fillDisplayItems(response: PufAssessmentQuestionsResponse, displayItems: DisplayItems,
                         addCompletionItem: Boolean, skipFeedback: Boolean) {
        val assessmentItem = response.assessmentItem
        if (assessmentItem != null) {
            val itemList = ArrayList<SingleDisplayItem>()
            // Keeps earlier cards holding a problem statement (type 0) or media group (type 4);
            // all step cards are dropped and rebuilt from the new response, after the kept ones.
            displayItems.displayItems?.filter { item ->
                item != null && item.assessmentDataList?.any { it.assessmentType == 0 || it.assessmentType == 4 } == true
            }?.let { itemList.addAll(it) }
            addStepItems(assessmentItem, response.state, response.settings, itemList, skipFeedback)
            finishItems(itemList, response.settings, response.state)
            displayItems.displayItems = itemList
            displayItems.tdxState = response.state?.status
        }
        // Runs even when the response has no assessment item; the old cards then stay as they
        // were.
        if (addCompletionItem) {
            applyPauseState(displayItems, response.state)
        }
    }

    /**
     * A paused question continues from its last card; a completed one ends with a got-it card.
     */
    @JvmStatic
    fun applyPauseState(displayItems: DisplayItems, state: State?) {
        // Nothing is added when the state is null or has no parts.
        if (state?.parts.isNullOrEmpty()) return
        QuestionItemMapper.addCompletionItem(displayItems, state)
    }

    /**
     * The last part that has an input state decides, ignoring case: e.g. parts reading completed,
     * then inProgress, then none give false, since inProgress is the last one seen. No parts give
     * false.
     */
    private fun isStateCompleted(state: State?): Boolean {
        var completed = false
        state?.parts?.forEach { part ->
            part.inputState?.let { completed = "completed".equals(it, true) }
        }
        return completed
    }

    private fun finishItems(itemList: List<SingleDisplayItem>, settings: Settings?, state: State?) {
        itemList.forEach { item ->
            item.playMode = settings?.playMode
            item.deliveryMode = settings?.deliveryMode
            // A missing state counts as zero parts.
            item.partsTotal = state?.partsTotal ?: 0
            // Only the problem statement carries the points.
            if (item.assessmentDataList?.none { it.assessmentType == 0 } != false) {
                // The check is != false, so a card with a null data list loses its points too;
                // every card without a type 0 entry gets -1 in all three fields.
                item.points = -1
                item.pointsAvailable = -1
                item.pointsEarned = -1f
            }
        }
    }

    private fun buildStatementItem(item: PufAssessmentQuestionItem, settings: Settings?, state: State?): SingleDisplayItem? {
        val statement = SpannableStringBuilder()
        item.title?.let { title ->
            val inline = title.inlineContents
            // A title with inline content is rendered from it; only without inline content is a
            // non-empty alt text used.
            if (inline != null) statement.append(buildText(inline)) else if (!TextUtils.isEmpty(title.altText)) statement.append(title.altText)
            Unit
        }
        val stimulus = item.stimulus
        val stimulusText = SpannableStringBuilder()
        stimulus?.content?.let { stimulusText.append(buildText(it)) }
        stimulus?.contentList?.let { stimulusText.append(contentListText(it)) }
        // The stimulus content, its content list and the body introduction are appended in that
        // order with no separator between them.
        item.body?.introduction?.contentList?.let { stimulusText.append(contentListText(it)) }
        if (stimulusText.isNotEmpty()) {
            // A newline goes between title and stimulus only when both have text.
            if (statement.isNotEmpty()) statement.append("\n")
            statement.append(stimulusText)
        }
        // With neither title nor stimulus text there is no statement card.
        if (statement.isEmpty()) return null
        val display = SingleDisplayItem()
        val assessment = AssessmentData()
        assessment.assessmentType = 0
        assessment.statement = statement
        assessment.problemStatement = statement
        display.assessmentDataList.add(assessment)
        display.grading = settings?.grading
        // A negative earned score becomes -1, e.g. -3 gives -1 while 2.5 stays 2.5.
        if (state != null) display.pointsEarned = if (state.pointsEarned >= 0) state.pointsEarned else -1f
        if (settings != null) {
            // toInt drops any fraction, e.g. 4.9 gives 4; a negative score gives -1, and available
            // points copy this value.
            display.points = if (settings.maxScore >= 0) settings.maxScore.toInt() else -1
            display.pointsAvailable = display.points
        }
        return display
    }

    /**
     * Reads the same two content lists as the statement text, so one stimulus can feed both cards.
     */
    private fun buildMediaItem(item: PufAssessmentQuestionItem): SingleDisplayItem? {
        val mediaItems = ArrayList<MediaItem>()
        item.stimulus?.contentList?.let { FibFrParser.parsePufMediaItem(it, mediaItems) }
        item.body?.introduction?.contentList?.let { FibFrParser.parsePufMediaItem(it, mediaItems) }
        // No media found means no media card.
        if (mediaItems.isEmpty()) return null
        val display = SingleDisplayItem()
        val assessment = AssessmentData()
        assessment.assessmentType = 4
        assessment.mediaItems = mediaItems
        display.assessmentDataList.add(assessment)
        return display
    }

    private fun addStepItems(item: PufAssessmentQuestionItem, state: State?, settings: Settings?,
                             itemList: ArrayList<SingleDisplayItem>, skipFeedback: Boolean) {
        // A step without an interface content list is skipped whole, its stimulus included.
        item.body?.steps?.forEach { step ->
            val contentList = step.`interface`?.contentList ?: return@forEach
            step.stimulus?.contentList?.let { stimulus ->
                val text = contentListText(stimulus)
                // A step's stimulus becomes its own statement card, placed before the step's card
                // and sharing its id; empty text adds none.
                if (text.isNotEmpty()) itemList.add(statementItem(text, step.id))
            }
            // The interaction name picks the branch below; a name not listed, or none found, gives
            // a plain statement card of type 6.
            val interaction = ContentSpanHelper.findPufInteractionTypeInContents(contentList)
            // Inline content of every entry, flattened, from which each branch takes the nodes of
            // its own type.
            val interactive = contentList.flatMap { it.inlineContents ?: emptyList() }
            val display = SingleDisplayItem()
            display.title = item.title?.altText
            display.grading = settings?.grading
            display.id = step.id
            when (interaction) {
                "inlineChoiceInput", "simpleTextEntryInput", "textEntryInput" ->
                    addFibData(display, contentList, response = item, state = state, settings = settings, skipFeedback = skipFeedback)
                "multipleChoiceInput" -> {
                    addPrompt(display, contentList)
                    interactive.filterIsInstance<PufMcqContent>().forEach { mcq ->
                        display.assessmentDataList.add(buildMcqData(mcq))
                        // Reached through ?., so no id is recorded when the card has no id list.
                        display.interactiveIds?.add(mcq.id)
                    }
                    // Saved choices are applied after every choice set of the step is on the card.
                    if (!skipFeedback) QuestionStateApplier.applyMcqState(state, display, settings)
                }
                "sorting" -> {
                    addPrompt(display, contentList)
                    interactive.filterIsInstance<PufSortingContent>().forEach { sorting ->
                        display.assessmentDataList.add(buildSortingData(sorting))
                        display.interactiveIds?.add(sorting.id)
                    }
                    // Sorting reuses the bins state applier; matching below uses the choices one.
                    if (!skipFeedback) QuestionStateApplier.applyMatchingBinsState(state, display, settings)
                }
                "matching" -> {
                    addPrompt(display, contentList)
                    interactive.filterIsInstance<PufMatchingContent>().forEach { matching ->
                        display.assessmentDataList.add(buildMatchingData(matching))
                        display.interactiveIds?.add(matching.id)
                    }
                    if (!skipFeedback) QuestionStateApplier.applyMatchingChoicesState(state, display, settings)
                }
                "vocabulary" -> {
                    addPrompt(display, contentList)
                    interactive.filterIsInstance<PufVocabContent>().forEach { vocab ->
                        display.assessmentDataList.add(VocabData().apply {
                            id = vocab.id
                            assessmentType = 28
                            sentences = vocab.layout?.sentences
                            // Copied into a new list, so adding or removing choices on the card
                            // does not change the parsed content's list.
                            choices = vocab.choices?.let { ArrayList(it) }
                            isChoiceReusable = vocab.reusableItems
                            // Each set starts with one empty feedback entry under its own id.
                            quizFeedBackMapper = hashMapOf(vocab.id to FeedBack())
                        })
                        display.interactiveIds?.add(vocab.id)
                    }
                    // Every state part is handed to FeedbackHelper, which decides what each one
                    // changes on the card.
                    if (!skipFeedback) state?.parts?.forEach { FeedbackHelper.applyVocabPart(display, it, false) }
                }
                "codeInput", "codeCompile" -> {
                    addCodeInputData(display, contentList, interactive, response = item)
                    // Code cards skip QuestionStateApplier and get each state part through
                    // FeedbackHelper.
                    if (!skipFeedback) state?.parts?.forEach { FeedbackHelper.applyCodeInputPart(display, it) }
                }
                else -> {
                    // Cells here are parsed with the step id, unlike fill-in cards, which use the
                    // item id.
                    val cells = FibFrParser.parsePufFibFrContents(contentList, step.id)
                    display.assessmentDataList.add(AssessmentData().apply {
                        assessmentType = 6
                        fibFrComponents = cells
                    })
                }
            }
            // A branch that added nothing, e.g. multiple choice with no prompt and no choice sets,
            // leaves the step without a card.
            if (display.assessmentDataList.isNotEmpty()) itemList.add(display)
        }
    }

    /**
     * Card for a step stimulus: one type 6 text entry under the step id.
     */
    private fun statementItem(text: SpannableStringBuilder, id: String?): SingleDisplayItem {
        val display = SingleDisplayItem()
        display.id = id
        display.assessmentDataList.add(AssessmentData().apply {
            assessmentType = 6
            statement = text
        })
        return display
    }

    /**
     * The text around the interaction becomes a statement (type 6) placed before the card data.
     */
    private fun addPrompt(display: SingleDisplayItem, contentList: List<PufAssessmentQuestionContentList>) {
        val text = contentListText(contentList)
        // Whitespace-only prompt text adds no entry.
        if (text.isNotBlank()) {
            display.assessmentDataList.add(AssessmentData().apply {
                assessmentType = 6
                statement = text
            })
        }
    }

    private fun addFibData(display: SingleDisplayItem, contentList: List<PufAssessmentQuestionContentList>,
                           response: PufAssessmentQuestionItem, state: State?, settings: Settings?, skipFeedback: Boolean) {
        // Cells are parsed with the item id rather than the step id.
        val cells = FibFrParser.parsePufFibFrContents(contentList, response.id)
        // Only cells of the three input types that have a map id become interactive ids; other
        // cells stay plain text.
        val ids = ArrayList<String>()
        cells.forEach { cell ->
            if ("inlineChoiceInput".equals(cell.type, true) || "simpleTextEntryInput".equals(cell.type, true)
                || "textEntryInput".equals(cell.type, true)) {
                cell.mapId?.let { ids.add(it) }
            }
        }
        val choices = FibFrParser.parsePufFibChoiceData(contentList)
        val fibData = FibFrData().apply {
            id = display.id
            fibFrComponents = cells
            // The parsed choice map is copied into a new HashMap and cast to the key and value
            // types FibFrData holds.
            @Suppress("UNCHECKED_CAST")
            choicesDataHashMap = HashMap(choices) as HashMap<String?, Array<com.dratetia.assessment.tdxassessment.response.TdxChoice?>?>
            isFibFrClickable = true
            // Type 3 as soon as the parsed choice map has an entry, type 2 when it is empty.
            assessmentType = if (choices.isNotEmpty()) 3 else 2
            interactiveIds = ids
        }
        display.isInteractive = true
        // Card and data share one id list object, so an id added through either is seen by both.
        display.interactiveIds = ids
        // State is applied before the data joins the card; the applier gets both.
        if (!skipFeedback) QuestionStateApplier.applyFibState(state, display, fibData, settings)
        display.assessmentDataList.add(fibData)
    }

    private fun buildMcqData(mcq: PufMcqContent): McqData {
        val mcqData = McqData()
        mcqData.id = mcq.id
        mcqData.assessmentType = 1
        val sourceChoices = mcq.choices ?: emptyList()
        // Multi-select allows as many picks as there are choices, e.g. 4 choices allow 4;
        // otherwise only 1.
        mcqData.maxChoices = if (mcq.multiSelect == true) sourceChoices.size else 1
        var alphaChar = 'A'
        mcqData.choices = sourceChoices.map { source ->
            Choice().apply {
                setCiteQuestion(true)
                id = source.id
                choiceType = 6
                val inline = source.contentList?.flatMap { it.inlineContents ?: emptyList() } ?: emptyList()
                val label = mcq.labelType
                // Label types starting with alpha prefix letters in order, e.g. three choices read
                // A., B., C.; buildQuestionText also stores each prefix as that choice's label.
                if (!label.isNullOrEmpty() && label.startsWith("alpha")) {
                    val alpha = "$alphaChar. "
                    `val` = SpannableStringBuilder(alpha).append(buildQuestionText(inline, this, alpha))
                    alphaChar++
                } else {
                    `val` = buildQuestionText(inline, this)
                }
                // Every choice starts unselected and not correct; saved answers are applied
                // afterwards in addStepItems.
                setSelected(false)
                setCorrect(false)
            }
        }
        // A feedback entry is made only when the set has an id.
        mcq.id?.let { mcqData.quizFeedBackMapper = hashMapOf(it to FeedBack()) }
        return mcqData
    }

    private fun buildChoiceItems(choices: List<PufAssessmentQuestionChoices>?): ArrayList<ChoiceItem> {
        val items = ArrayList<ChoiceItem>()
        choices?.forEachIndexed { index, choice ->
            val inline = choice.contentList?.flatMap { it.inlineContents ?: emptyList() } ?: emptyList()
            val spanned = buildQuestionText(inline, null)
            items.add(ChoiceItem().apply {
                // Ids are list positions, e.g. the third choice gets 2, not the source choice's
                // id.
                id = index
                // Fixed only for the string true, in any case; null gives false.
                fixedPosition = "true".equals(choice.fixedPosition, true)
                inlineContents = inline
                // The plain string keeps no styles; the styled copy stays in choiceSpannedText.
                text = spanned.toString()
                type = "text"
                choiceSpannedText = spanned
            })
        }
        return items
    }

    /**
     * Bin title from inline content, else alt text, else empty.
     */
    private fun binTitle(bin: PufAssessmentQuestionBins): SpannableStringBuilder {
        val inline = bin.title?.inlineContents
        return if (inline != null) buildText(inline) else SpannableStringBuilder(bin.altText ?: "")
    }

    private fun buildSortingData(sorting: PufSortingContent): MatchingData {
        val data = MatchingData()
        data.id = sorting.id
        data.assessmentType = 24
        data.isChoiceReusable = sorting.reusableItems
        data.choices = buildChoiceItems(sorting.choices)
        // Bins keep their source order; a missing bin list gives an empty one.
        data.bins = ArrayList(sorting.bins?.map { bin ->
            MatchingBins().apply {
                id = bin.id
                altSpannedText = binTitle(bin)
                altText = altSpannedText.toString()
            }
        } ?: emptyList())
        sorting.id?.let { data.quizFeedBackMapper = hashMapOf(it to FeedBack()) }
        return data
    }

    private fun buildMatchingData(matching: PufMatchingContent): MatchingData {
        val data = MatchingData()
        data.id = matching.id
        data.assessmentType = 23
        // A missing reusable flag counts as not reusable.
        data.isChoiceReusable = matching.reusableItems == true
        data.choices = buildChoiceItems(matching.choices)
        val grid = SparseArray<ArrayList<MatchingBins>>()
        // Each layout row is stored under its index, e.g. two rows fill keys 0 and 1, and each
        // column becomes one bin cell.
        matching.layout?.rows?.forEachIndexed { rowIndex, row ->
            val columns = ArrayList<MatchingBins>()
            row.cols?.forEach { column ->
                columns.add(MatchingBins().apply {
                    contentType = column.cellType
                    id = column.binIdRef
                    // The first bin whose non-null id equals the column's reference; none found
                    // leaves null, and the column keeps the reference as its id anyway.
                    val bin = matching.bins?.firstOrNull { it.id != null && it.id == column.binIdRef }
                    // A column's own content wins and is built with the cell as data so images can
                    // be drawn; otherwise the bin's title, otherwise empty.
                    altSpannedText = if (column.contentList != null) contentListText(column.contentList, this)
                    else if (bin != null) binTitle(bin) else SpannableStringBuilder()
                    altText = altSpannedText.toString()
                })
            }
            grid.append(rowIndex, columns)
        }
        data.matchingBins = grid
        matching.id?.let { data.quizFeedBackMapper = hashMapOf(it to FeedBack()) }
        return data
    }

    /**
     * The prompt lines and one editor per code input go into the question data the code card
     * shows; the first editor gives the card its input type.
     */
    private fun addCodeInputData(display: SingleDisplayItem, contentList: List<PufAssessmentQuestionContentList>,
                                 interactive: List<PufCiteContent>, response: PufAssessmentQuestionItem) {
        val questionData = ArrayList<Activity.Data>()
        val prompt = contentListText(contentList)
        // A blank prompt adds no string entry, so the first entry may already be an editor.
        if (prompt.isNotBlank()) {
            questionData.add(Activity.Data().apply {
                type = "string"
                value = prompt.toString()
            })
        }
        val codeData = CodeInputData()
        codeData.assessmentType = 25
        val editorIds = ArrayList<String>()
        interactive.filterIsInstance<PufCodeInputContent>().forEach { code ->
            if (codeData.id == null) {
                codeData.id = code.id
                codeData.inputType = code.type
                codeData.isSimple = code.isSimple
            }
            code.id?.let { editorIds.add(it) }
            questionData.add(Activity.Data().apply {
                type = "codeInputEditor"
                // An initial line number of 0 or less starts numbering at 1.
                codeInputEditorViewData = CodeInputEditorViewData(
                    showLineNumbers = code.showLineNumbers,
                    initialLineNumber = if (code.initialLineNumber > 0) code.initialLineNumber else 1,
                    language = code.language,
                    isSimple = code.isSimple,
                    editorId = code.id,
                    initialCode = code.initialCode?.toMutableList(),
                    hasSampleAnswer = code.hasSampleAnswer,
                    cursorInitialRow = code.cursorInitialRow,
                    cursorInitialCol = code.cursorInitialCol,
                    inputType = code.type,
                    itemAttemptId = response.id
                )
            })
        }
        codeData.interactiveEditorIds = editorIds
        codeData.questionData = questionData
        // With no code input the card keeps a null id and gets no feedback entry, yet is still
        // added with its prompt.
        codeData.id?.let { codeData.quizFeedBackMapper = hashMapOf(it to FeedBack()) }
        display.interactiveIds?.addAll(editorIds)
        display.assessmentDataList.add(codeData)
    }

    // endregion
}
