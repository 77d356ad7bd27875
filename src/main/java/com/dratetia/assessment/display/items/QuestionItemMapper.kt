/*
 * Maps a parsed assessment question response into the ordered list of display items a question is
 * shown with. buildDisplayItems and buildAnswerDisplayItems walk each body part's contents and
 * dispatch on their type strings to the add* helpers. Each helper builds a SingleDisplayItem
 * holding AssessmentData subclasses such as McqData, FibFrData, MatchingData, TableData or
 * GraphData, then hands it to a QuestionStateApplier function to apply the saved state. Statement,
 * choice and bin text is assembled with RichTextBuilder and the ContentSpanHelper append
 * functions, while table content is turned into tdx config objects and framed by DataAssembler.
 * finalizeDisplayItems runs once all items are in the list, since it reorders the list and stamps
 * settings and points, and addCompletionItem runs after it so a completion item lands at the end.
 */
package com.dratetia.assessment.display.items

import android.os.Build
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.CharacterStyle
import android.util.SparseArray

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.dratetia.assessment.AssessmentSdk
import com.dratetia.assessment.R
import com.dratetia.assessment.common.widget.StrikeCodeTagHandler
import com.dratetia.assessment.citeassessment.model.feedback.Settings
import com.dratetia.assessment.citeassessment.model.feedback.State
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionItem
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionState
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsPartsChoices
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsResponse
import com.dratetia.assessment.citeassessment.model.questionresponse.Content
import com.dratetia.assessment.citeassessment.model.questionresponse.FallbackImage
import com.dratetia.assessment.citeassessment.model.table.AccountTableContent
import com.dratetia.assessment.citeassessment.model.table.AudioContent
import com.dratetia.assessment.citeassessment.model.table.CiteContent
import com.dratetia.assessment.citeassessment.model.table.CiteContentDeserializer
import com.dratetia.assessment.citeassessment.model.table.ContentLink
import com.dratetia.assessment.citeassessment.model.table.EqLabelContent
import com.dratetia.assessment.citeassessment.model.table.FIBContent
import com.dratetia.assessment.citeassessment.model.table.FigureContent
import com.dratetia.assessment.citeassessment.model.table.ImageContent
import com.dratetia.assessment.citeassessment.model.table.JsonElementContent
import com.dratetia.assessment.citeassessment.model.table.MatchingContent
import com.dratetia.assessment.citeassessment.model.table.MathMLContent
import com.dratetia.assessment.citeassessment.model.table.McqContent
import com.dratetia.assessment.citeassessment.model.table.ParagraphContent
import com.dratetia.assessment.citeassessment.model.table.PreFormattedTextContent
import com.dratetia.assessment.citeassessment.model.table.SortingContent
import com.dratetia.assessment.citeassessment.model.table.TableContent
import com.dratetia.assessment.citeassessment.model.table.TextBlockContent
import com.dratetia.assessment.citeassessment.model.table.TextContent
import com.dratetia.assessment.citeassessment.model.table.VideoContent
import com.dratetia.assessment.display.items.ContentSpanHelper.appendEqLabel
import com.dratetia.assessment.display.items.ContentSpanHelper.appendFallbackImage
import com.dratetia.assessment.display.items.ContentSpanHelper.appendImageOrVideo
import com.dratetia.assessment.display.items.ContentSpanHelper.appendLinkSpans
import com.dratetia.assessment.display.items.ContentSpanHelper.buildPreFormattedText
import com.dratetia.assessment.display.items.ContentSpanHelper.copySpansToBuilder
import com.dratetia.assessment.display.items.QuestionStateApplier.applyFibState
import com.dratetia.assessment.display.items.QuestionStateApplier.applyGraphState
import com.dratetia.assessment.display.items.QuestionStateApplier.applyMatchingBinsState
import com.dratetia.assessment.display.items.QuestionStateApplier.applyMatchingChoicesState
import com.dratetia.assessment.display.items.QuestionStateApplier.applyMcqState
import com.dratetia.assessment.display.items.QuestionStateApplier.applyTableState
import com.dratetia.assessment.models.Choice
import com.dratetia.assessment.models.ChoiceItem
import com.dratetia.assessment.models.Control
import com.dratetia.assessment.models.DisplayItems
import com.dratetia.assessment.models.FeedBack
import com.dratetia.assessment.models.MatchingBins
import com.dratetia.assessment.models.MatchingChoiceContent
import com.dratetia.assessment.models.MatchingData
import com.dratetia.assessment.models.MatchingEvaluation
import com.dratetia.assessment.models.MediaItem
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.SortingData
import com.dratetia.assessment.models.assessment.AssessmentData
import com.dratetia.assessment.models.assessment.FibFrData
import com.dratetia.assessment.models.assessment.GraphData
import com.dratetia.assessment.models.assessment.McqData
import com.dratetia.assessment.models.assessment.TableData
import com.dratetia.assessment.tdxassessment.response.Cells
import com.dratetia.assessment.tdxassessment.response.Columns
import com.dratetia.assessment.tdxassessment.response.Config
import com.dratetia.assessment.tdxassessment.response.Configs.AccountTableConfig
import com.dratetia.assessment.tdxassessment.response.Configs.ChoiceConfig
import com.dratetia.assessment.tdxassessment.response.Configs.ContentLinkConfig
import com.dratetia.assessment.tdxassessment.response.Configs.EqLabelConfig
import com.dratetia.assessment.tdxassessment.response.Configs.RichTableConfig
import com.dratetia.assessment.tdxassessment.response.Configs.TextConfig
import com.dratetia.assessment.tdxassessment.response.DisplayItem
import com.dratetia.assessment.tdxassessment.response.InteractionData
import com.dratetia.assessment.tdxassessment.response.NamedLists
import com.dratetia.assessment.tdxassessment.response.ParseUtil.DataAssembler
import com.dratetia.assessment.tdxassessment.response.ParseUtil.DisplayData
import com.dratetia.assessment.tdxassessment.response.ParseUtil.FibFrParser
import com.dratetia.assessment.tdxassessment.response.Rows
import com.dratetia.assessment.tdxassessment.response.TableUtil.CellData
import com.dratetia.assessment.tdxassessment.response.TdxChoice
import com.dratetia.assessment.tdxassessment.response.TextData
import com.dratetia.assessment.tdxassessment.response.VisibleBorder
import com.dratetia.assessment.utils.AppUtils
import com.dratetia.assessment.utils.DebugLog
import com.dratetia.assessment.utils.EmptyAppearanceSpan
import com.dratetia.assessment.utils.RichTextBuilder

import org.json.JSONObject

import java.util.Locale

/**
 * Holds no mutable state: apart from the TAG constant every member is a function, and each call
 * builds fresh SingleDisplayItem, AssessmentData and builder objects, so separate calls share
 * nothing except objects the caller passed in.
 */
object QuestionItemMapper {
    /**
     * Log tag used only when parseNamedLists catches a parsing failure.
     */
    private const val TAG = "e"
    /**
     * Builds the leading item that carries the problem statement as assessment type 0, the type
     * finalizeDisplayItems checks before keeping an item's points. With stimulus content, the
     * title (if any) comes first, sized by a resource integer, followed by a newline and the
     * stimulus text. Without it, display titles are concatenated and the raw title is appended
     * after them. Returns null when there is no stimulus content, no displayTitle list and no
     * title.
     */
    private fun buildStimulusDisplayItem(item: AssessmentQuestionItem, settings: Settings?, state: State?): SingleDisplayItem? {
        val stimulus = item.stimulus
        var display: SingleDisplayItem? = null
        // A stimulus whose content is null is treated like no stimulus at all, so the else branch
        // below handles it.
        val stimulusContent = if (stimulus == null) null else stimulus.content
        if (stimulus != null && stimulusContent != null) {
            display = SingleDisplayItem()
            val assessment = AssessmentData()
            val statement = SpannableStringBuilder()
            assessment.assessmentType = 0
            if (!TextUtils.isEmpty(item.title)) {
                statement.append(AppUtils.fromHtml(item.title))
                val context = AssessmentSdk.getInstance().context
                // The title size is an integer resource read through the SDK context;
                // AbsoluteSizeSpan's single-argument constructor takes it as pixels.
                val titleSize = context.resources.getInteger(R.integer.problem_statement_title_text_size)
                // The size span covers only the title: it is set before the newline and stimulus
                // text are appended, and SPAN_EXCLUSIVE_EXCLUSIVE keeps later appends outside it.
                statement.setSpan(AbsoluteSizeSpan(titleSize), 0, statement.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                statement.append("\n")
            }
            // buildStatementText passes no Choice, so image, video, audio and xygraph entries in
            // the stimulus add nothing here; buildMediaDisplayItem looks for stimulus media
            // separately.
            statement.append(buildStatementText(stimulusContent))
            assessment.statement = statement
            // statement and problemStatement refer to the same builder, so a later change to one
            // shows in the other.
            assessment.problemStatement = statement
            display.assessmentDataList?.add(assessment)
            display.grading = settings?.grading
        } else {
            // Created before displayTitles is checked, so the title block below can append to the
            // same statement builder and, when there are no display titles, add this same
            // assessment.
            val assessment = AssessmentData()
            val statement = SpannableStringBuilder()
            // Each displayTitle entry is rendered with buildStatementText and appended with no
            // separator; an entry with null content is skipped.
            val displayTitles = item.displayTitle
            if (displayTitles != null) {
                display = SingleDisplayItem()
                assessment.assessmentType = 0
                for (title in displayTitles) {
                    val displayTitleContent = title.content
                    if (displayTitleContent != null) {
                        statement.append(buildStatementText(displayTitleContent))
                    }
                }
                assessment.statement = statement
                assessment.problemStatement = statement
                display.assessmentDataList?.add(assessment)
                display.grading = settings?.grading
            }
            val title = item.title
            // When displayTitles exist, the assessment is already in the list, so the title is only
            // appended to its statement builder.
            if (title != null) {
                if (display == null) {
                    display = SingleDisplayItem()
                }
                // Here the title is appended as parsed HTML with no size span, unlike the stimulus
                // branch, and it lands after any display titles.
                statement.append(AppUtils.fromHtml(title))
                assessment.statement = statement
                assessment.problemStatement = statement
                // Guarded so the assessment is added once: when displayTitles existed it was
                // already added above, and adding it again would duplicate the statement.
                if (displayTitles == null) display.assessmentDataList?.add(assessment)
                display.grading = settings?.grading
            }
        }
        if (state != null && display != null) {
            // A negative earned score is normalised to -1f; for example 2.5 stays 2.5 and -0.5
            // becomes -1f. Without an item nothing is set.
            display.pointsEarned = if (state.pointsEarned >= 0) state.pointsEarned else -1f
        }
        if (settings != null) {
            if (display != null) {
                // maxScore is truncated by toInt, so 4.7 gives 4 and 0 gives 0, while any negative
                // value becomes -1; points and pointsAvailable receive the same number.
                display.points = if (settings.maxScore >= 0) settings.maxScore.toInt() else -1
            }
            if (display != null) {
                display.pointsAvailable = if (settings.maxScore >= 0) settings.maxScore.toInt() else -1
            }
        }
        return display
    }

    /**
     * Puts media parsed from the stimulus content by FibFrParser.parseMediaItem into a single item
     * with one type 4 AssessmentData. Returns null when the stimulus or its content is missing or
     * no media is found. buildMediaItemDisplay does the same for an arbitrary content list.
     */
    private fun buildMediaDisplayItem(item: AssessmentQuestionItem): SingleDisplayItem? {
        val stimulus = item.stimulus
        if (stimulus != null) {
            val content = stimulus.content
            if (content != null) {
                val mediaItems = ArrayList<MediaItem>()
                // parseMediaItem fills the list passed in; emptiness is checked afterwards to
                // decide whether an item is built.
                FibFrParser.parseMediaItem(content, mediaItems)
                if (!mediaItems.isEmpty()) {
                    val display = SingleDisplayItem()
                    val assessment = AssessmentData()
                    assessment.assessmentType = 4
                    assessment.mediaItems = mediaItems
                    display.assessmentDataList.add(assessment)
                    return display
                }
            }
        }
        return null
    }

    /**
     * Statement variant of buildQuestionText: with no Choice, image, video, audio and graph
     * entries are skipped, mathML still renders through fallback images, and no selectedAlpha is
     * used.
     */
    fun buildStatementText(contents: List<CiteContent>): SpannableStringBuilder {
        return buildQuestionText(contents, null)
    }

    /**
     * Renders a content list into styled text by dispatching on each entry's type string and
     * casting to the matching content class, so an entry whose class doesn't match its type throws
     * ClassCastException. The optional Choice both enables image and video rendering and receives
     * side results: audio and xygraph entries set its choiceType, src, graphJson and label instead
     * of adding text. Paragraphs are expanded one level with their own dispatch, and textBlock
     * entries go to appendInlineContent.
     */
    @JvmStatic
    fun buildQuestionText(contents: List<CiteContent>, data: Choice?, selectedAlpha: String? = null): SpannableStringBuilder {
        // RichTextBuilder accumulates text and spans; build() at the end produces the returned
        // SpannableStringBuilder.
        val text = RichTextBuilder()
        for (content in contents) {
            val type = content.type

            when (type) {
                "text" -> {
                    // The cast smart-casts content for the rest of this branch; text is read first
                    // and value is the fallback when text is null or empty.
                    content as TextContent
                    var value = content.text

                    if (value.isNullOrEmpty()) {
                        value = content.value
                    }

                    if (!value.isNullOrEmpty()) {
                        val htmlSpanned = AppUtils.fromHtml(value)
                        val characterStyle = htmlSpanned.getSpans(0, htmlSpanned.length, CharacterStyle::class.java)
                        // When parsing the HTML yields any CharacterStyle span the parsed spans
                        // are copied; otherwise the original value string, not the parsed result,
                        // is appended.
                        if (characterStyle.isNotEmpty()) {
                            copySpansToBuilder(htmlSpanned, text)
                        } else {
                            text.appendText(value)
                        }
                    }
                }

                "preformattedText" -> {
                    val html = buildPreFormattedText(content as PreFormattedTextContent)
                    if (html != null) {
                        // The "<br/>" marker goes in ahead of the block only when
                        // buildPreFormattedText returns a result.
                        text.appendText("<br/>")
                        text.appendSpanned(html, EmptyAppearanceSpan())
                    }
                }

                "datatable" -> {
                    // Data tables are not rendered; the localized not-supported message from
                    // resources takes their place, read through the SDK's context.
                    text.appendText(AssessmentSdk.getInstance().context.getString(R.string.data_table_not_supported_msg))
                }

                "image" -> {
                    // Images and videos are rendered only when a Choice is given, which in this
                    // file means calls from buildChoices; statement text passes null and drops
                    // them.
                    if (data != null) {
                        appendImageOrVideo(content as ImageContent, text, false)
                    }
                }

                "video" -> {
                    if (data != null) {
                        appendImageOrVideo(content as VideoContent, text, false)
                    }
                }

                "mathML", "mathExpression" -> {
                    // Both mathML and mathExpression are read as MathMLContent and shown only
                    // through their fallback image; an entry without one adds nothing.
                    val mathMl = content as MathMLContent
                    val fallbackImage = mathMl.fallbackImage
                    if (fallbackImage != null) {
                        appendFallbackImage(fallbackImage, text)
                    }
                }

                "eqLabel" -> {
                    appendEqLabel(content as EqLabelContent, text)
                }

                "contentLink" -> {
                    val links = content as ContentLink
                    // The link type is lowercased with the default locale before comparing, so
                    // "Content" and "ICON" qualify; links of any other type, or with no link, add
                    // nothing.
                    val linkType = links.link?.linkType?.lowercase(Locale.getDefault())
                    if (linkType == "content" || linkType == "icon") {
                        appendLinkSpans(links, text)
                    }
                }

                "textBlock" -> {
                    val inlineTexts = (content as TextBlockContent).inlineContents
                    if (inlineTexts != null) {
                        // Inline contents get no Choice here, so appendInlineContent forwards null
                        // data to appendImageOrVideo.
                        appendInlineContent(inlineTexts, text, null)
                    }
                }

                "paragraph" -> {
                    val paragraphContents = (content as ParagraphContent).content
                    if (paragraphContents != null) {
                        val assembledText = text.toString()
                        // A break separates the paragraph from text already built; a paragraph
                        // that comes first in an empty builder gets none. Example: [paragraph A,
                        // paragraph B] yields A, break, B.
                        if (assembledText.isNotEmpty() && paragraphContents.isNotEmpty()) {
                            text.appendText("<br/>")
                        }
                        for (paragraphContent in paragraphContents) {
                            // Paragraph entries with a null type are skipped.
                            val pType = paragraphContent.type ?: continue
                            when (pType) {
                                "audio" -> {
                                    if (data != null) {
                                        val audio = paragraphContent as AudioContent
                                        // Audio adds no text; it only marks the Choice with type
                                        // 27 and copies the source. Without a Choice, audio is
                                        // ignored.
                                        data.choiceType = 27
                                        data.src = audio.src
                                    }
                                }

                                "image" -> {
                                    if (data != null) {
                                        appendImageOrVideo(paragraphContent as ImageContent, text, false)
                                    }
                                }

                                "video" -> {
                                    if (data != null) {
                                        appendImageOrVideo(paragraphContent as VideoContent, text, false)
                                    }
                                }

                                "mathML", "mathExpression" -> {
                                    val mathMl = paragraphContent as MathMLContent
                                    val mathFallbackImage = mathMl.fallbackImage
                                    if (mathFallbackImage != null) {
                                        appendFallbackImage(mathFallbackImage, text)
                                    }
                                }

                                "eqLabel" -> {
                                    appendEqLabel(paragraphContent as EqLabelContent, text)
                                }

                                "contentLink" -> {
                                    val paragraphLinks = paragraphContent as ContentLink
                                    val paragraphLinkType = paragraphLinks.link?.linkType?.lowercase(Locale.getDefault())
                                    if (paragraphLinkType == "content" || paragraphLinkType == "icon") {
                                        appendLinkSpans(paragraphLinks, text)
                                    }
                                }

                                "textBlock" -> {
                                    val paragraphInlineTexts = (paragraphContent as TextBlockContent).inlineContents
                                    if (paragraphInlineTexts != null) {
                                        appendInlineContent(paragraphInlineTexts, text, null)
                                    }
                                }

                                "datatable" -> {
                                    text.appendText(AssessmentSdk.getInstance().context.getString(R.string.data_table_not_supported_msg))
                                }

                                "preformattedText" -> {
                                    val html = buildPreFormattedText(paragraphContent as PreFormattedTextContent)
                                    if (html != null) {
                                        text.appendText("<br/>")
                                        text.appendSpanned(html, EmptyAppearanceSpan())
                                    }
                                }

                                "text" -> {
                                    val textEntry = (paragraphContent as TextContent).text
                                    if (!textEntry.isNullOrEmpty()) {
                                        // Unlike top-level text, paragraph text has no fallback to
                                        // value and is parsed directly with Html.fromHtml and
                                        // StrikeCodeTagHandler, using the FROM_HTML_MODE_LEGACY
                                        // overload on API 24 and later and the deprecated overload
                                        // before that.
                                        val textSpan: Spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            Html.fromHtml(
                                                    textEntry,
                                                    Html.FROM_HTML_MODE_LEGACY,
                                                    null,
                                                    StrikeCodeTagHandler())
                                        } else {
                                            @Suppress("DEPRECATION")
                                            Html.fromHtml(textEntry, null, StrikeCodeTagHandler())
                                        }
                                        val characterStyle = textSpan.getSpans(0, textSpan.length, CharacterStyle::class.java)
                                        if (characterStyle.isNotEmpty()) {
                                            copySpansToBuilder(textSpan, text)
                                        } else if (textEntry.trim().isNotEmpty()) {
                                            text.appendText(textEntry)
                                        }
                                    }
                                }

                                "xygraph" -> {
                                    if (data != null) {
                                        val graph = paragraphContent as JsonElementContent
                                        // A graph adds no text; it turns the Choice into type 14
                                        // carrying the graph JSON. The same handling exists for
                                        // top-level xygraph entries below.
                                        data.choiceType = 14
                                        data.graphJson = graph.data
                                        // selectedAlpha is passed only by buildChoices when labels
                                        // are alphabetic, so the label becomes the prefix such as
                                        // "B. ".
                                        if (selectedAlpha != null) {
                                            data.label = selectedAlpha
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                "xygraph" -> {
                    if (data != null) {
                        val graph = content as JsonElementContent
                        data.choiceType = 14
                        data.graphJson = graph.data
                        if (selectedAlpha != null) {
                            data.label = selectedAlpha
                        }
                    }
                }

                else -> {
                    if (content is TextContent) {
                        // readOnly is true when the text is null or blank; only other TextContent
                        // entries with real text are appended raw, and entries of any other class
                        // are dropped.
                        val readOnly = content.text?.isBlank() ?: true
                        if (!readOnly) {
                            text.appendText(content.text)
                        }
                    }
                }
            }
        }

        return text.build()
    }

    /**
     * Builds the full item list for a question response; a null response gives an empty
     * DisplayItems. Order: the stimulus statement item, the stimulus media item, then items for
     * each body part. finalizeDisplayItems then reorders and stamps them and, if asked,
     * addCompletionItem appends the completion state. skipFeedback reaches only the sorting and
     * FibFr paths; MCQ, matching and table items get their state applied regardless.
     */
    @JvmStatic
    fun buildDisplayItems(item: AssessmentQuestionsResponse?,
                          addCompletionItem: Boolean = false,
                          skipFeedback: Boolean = false
    ): DisplayItems {
        // Returned even for a null response, with its defaults untouched.
        val displayItems = DisplayItems()
        // Inside run, assessmentItem, state, settings, learningAids and itemAttemptId are read
        // from the response.
        item?.run {
            val displayItemList = arrayListOf<SingleDisplayItem>()
            val assessmentItem = assessmentItem

            var assessmentState: State? = null
            if (assessmentItem != null) {
                assessmentState = state
                val assessmentSettings = settings
                val itemAttemptId = itemAttemptId
                displayItems.questionHelpItems = learningAids
                // The stimulus item goes in first and stays at index 0, since finalizeDisplayItems
                // inserts a moved table item at index 1.
                val stimulusItem = buildStimulusDisplayItem(assessmentItem, assessmentSettings, assessmentState)
                stimulusItem?.let { displayItemList.add(it) }

                // Media from the stimulus follows as its own item, if any.
                val mediaItem = buildMediaDisplayItem(assessmentItem)
                mediaItem?.let { displayItemList.add(it) }

                val body = assessmentItem.body
                val parts = body?.parts

                // Parts are processed in order, so their items appear in part order; within a
                // part, items follow content order, with a paragraph adding its item when first
                // met.
                if (parts != null) {
                    for (part in parts) {
                        val partId = part.id
                        val partContents = part.content
                        if (partContents != null) {
                            // The interaction type found for the whole part decides how its
                            // paragraph entries are routed: table types go to
                            // addParagraphTableItems, others to addInteractionItems.
                            val interactionType = ContentSpanHelper.findInteractionType(partContents)
                            // Per-part flags: both helpers receive the whole part's content list,
                            // so only the first paragraph entry of a part triggers them and later
                            // paragraphs are skipped to avoid duplicate items.
                            var mediaCzSent = false
                            var fillSent = false
                            partContents.forEach { partContent ->
                                when (partContent.type) {
                                    "paragraph" -> {
                                        val mParagraph = (partContent as ParagraphContent).content
                                        if (mParagraph != null) {
                                            // Example: a part whose interaction type is "table"
                                            // and which has two paragraphs produces one table
                                            // item, built at the first paragraph.
                                            if (interactionType == "accountingTableInteraction" || interactionType == "table") {
                                                if (!fillSent) {
                                                    addParagraphTableItems(mParagraph, assessmentState, assessmentSettings, displayItemList, partId, partContents)
                                                    fillSent = true
                                                }
                                            } else {
                                                //Fill In the Blank Inline Choice Interaction , text Entry Inline Choice Interaction,
                                                if (!mediaCzSent) {
                                                    // For these three interaction types a media item
                                                    // parsed from the whole part is added just before
                                                    // the interaction item, so it precedes it in the
                                                    // list.
                                                    if (interactionType == "textEntryInteraction" || interactionType == "inlineChoiceInteraction" || interactionType == "multipleChoiceInteraction") {
                                                        buildMediaItemDisplay(partContents)?.also { mediaItem ->
                                                            displayItemList.add(mediaItem)
                                                        }
                                                    }
                                                    // itemAttemptId is passed as itemId and partId as
                                                    // the paragraph id; no earlier item list is passed,
                                                    // so graph lookups search only question contents.
                                                    addInteractionItems(mParagraph, assessmentItem, assessmentState, assessmentSettings, displayItemList, itemAttemptId, partContents, null, partId, skipFeedback)
                                                    mediaCzSent = true
                                                }
                                            }
                                        }
                                    }

                                    "sorting" -> {
                                        // Sorting, MCQ and matching entries at the part's top
                                        // level are handled one by one, each adding its own item,
                                        // independent of the paragraph flags.
                                        addSortingItem(partContent as SortingContent, assessmentItem, assessmentState, assessmentSettings, displayItemList, skipFeedback)

                                    }

                                    "multipleChoiceInteraction" -> {
                                        // The untyped partContent is passed as is; addMcqItem
                                        // checks for McqContent itself.
                                        addMcqItem(partContent, assessmentItem, assessmentState, assessmentSettings, displayItemList, partId)

                                    }

                                    "matching" -> {
                                        addMatchingItem(partContent as MatchingContent, assessmentItem, assessmentState, assessmentSettings, displayItemList)

                                    }
                                }
                            }
                        }
                    }
                }

                // canMoveNext is updated only when there is an assessment item; otherwise it keeps
                // the DisplayItems default.
                displayItems.canMoveNext = isStateCompleted(assessmentState)
            }

            // Must run after all items are in the list, since it moves the first table item and
            // resets points on items without type 0 data.
            finalizeDisplayItems(displayItemList, settings, state)
            displayItems.displayItems = displayItemList

            // Called through the object name because the Boolean parameter of the same name is in
            // scope.
            if (addCompletionItem) {
                QuestionItemMapper.addCompletionItem(displayItems, assessmentState)
            }

            // setQuestionHelp receives the same flag as the completion step.
            displayItems.setQuestionHelp(addCompletionItem)
            displayItems.tdxState = assessmentState?.status
        }
        return displayItems
    }

    /**
     * Rebuilds the part items of an answer response into an existing DisplayItems, which is
     * mutated instead of returned. Unlike buildDisplayItems it adds no stimulus items and sets
     * neither questionHelpItems nor canMoveNext, and it hands the previous item list to the
     * interaction path so graphs can be found in items built earlier. The completion item is added
     * even when the response has no assessment item.
     */
    @JvmStatic
    fun buildAnswerDisplayItems(answerResponse: AssessmentQuestionsResponse,
                                displayItems: DisplayItems,
                                addCompletionItem: Boolean,
                                skipFeedback: Boolean) {
        // A fresh list; the items already in displayItems stay readable until they are replaced
        // further down.
        val displayItemList = arrayListOf<SingleDisplayItem>()
        val assessmentItem = answerResponse.assessmentItem
        if (assessmentItem != null) {
            val assessmentState = answerResponse.state
            val assessmentSettings = answerResponse.settings
            val itemAttemptId = answerResponse.itemAttemptId
            val parts = assessmentItem.body?.parts

            if (parts != null) {
                for (part in parts) {
                    val partId = part.id
                    val partContents = part.content
                    if (partContents != null) {
                        val interactionType = ContentSpanHelper.findInteractionType(partContents)
                        var mediaCzSent = false
                        var fillSent = false
                        partContents.forEach { partContent ->
                            when (partContent.type) {
                                "paragraph" -> {
                                    val mParagraph = (partContent as ParagraphContent).content
                                    if (mParagraph != null) {
                                        if (interactionType == "accountingTableInteraction" || interactionType == "table") {
                                            if (!fillSent) {
                                                addParagraphTableItems(mParagraph, assessmentState, assessmentSettings, displayItemList, partId, partContents)
                                                fillSent = true
                                            }
                                        } else {
                                            if (!mediaCzSent) {
                                                if (interactionType == "textEntryInteraction" || interactionType == "inlineChoiceInteraction" || interactionType == "multipleChoiceInteraction") {
                                                    buildMediaItemDisplay(partContents)?.also { mediaItem ->
                                                        displayItemList.add(mediaItem)
                                                    }
                                                }
                                                // displayItems.displayItems is read here, before it
                                                // is replaced further down, so the graph lookup sees
                                                // the items from the earlier build, not the ones
                                                // being built now.
                                                addInteractionItems(mParagraph, assessmentItem, assessmentState, assessmentSettings, displayItemList, itemAttemptId, partContents, displayItems.displayItems, partId, skipFeedback)
                                                mediaCzSent = true
                                            }
                                        }
                                    }
                                }

                                "sorting" -> {
                                    addSortingItem(partContent as SortingContent, assessmentItem, assessmentState, assessmentSettings, displayItemList, skipFeedback)
                                }

                                "multipleChoiceInteraction" -> {
                                    addMcqItem(partContent, assessmentItem, assessmentState, assessmentSettings, displayItemList, partId)
                                }

                                "matching" -> {
                                    addMatchingItem(partContent as MatchingContent, assessmentItem, assessmentState, assessmentSettings, displayItemList)
                                }
                            }
                        }
                    }
                }
            }

            finalizeDisplayItems(displayItemList, answerResponse.settings, answerResponse.state)
            // The earlier list is replaced only when the response has an assessment item.
            displayItems.displayItems = displayItemList
            displayItems.tdxState = assessmentState?.status
        }

        // Uses answerResponse.state directly, so it still runs when assessmentItem is null and the
        // list was left untouched.
        if (addCompletionItem) {
            QuestionItemMapper.addCompletionItem(displayItems, answerResponse.state)
        }
    }

    /**
     * Combines a grapher cell's interaction JSON with the graph it refers to into one GraphData on
     * interactionItem. The graph is searched in all part contents, then stimulus content, then the
     * earlier display items; when none matches, interactionItem is left unchanged. Gson's parser
     * throws on malformed JSON, and asJsonObject fails when either value isn't a JSON object.
     * Example: cell data {"mode":"x"} and graph {"axes":[]} give interaction JSON
     * {"mode":"x","graph":{"axes":[],"visible":true}}.
     */
    private fun addGraphItem(displayItemList: List<SingleDisplayItem>?, item: AssessmentQuestionItem, assessmentState: State?, assessmentSettings: Settings?, interactionItem: SingleDisplayItem, itemId: String?, cellData: CellData) {
        // One parser instance is reused for both JSON strings.
        val jsonParser = JsonParser()
        val interactionGraphData = jsonParser.parse(cellData.data)
        // Part contents are added before stimulus content, so a graph id found in both resolves to
        // the part's entry.
        val fullContent = arrayListOf<CiteContent>()
        val parts = item.body?.parts
        if (parts != null) {
            for (part in parts) {
                part.content?.also {
                    fullContent.addAll(it)
                }
            }
        }

        item.stimulus?.content?.also { stimulus ->
            fullContent.addAll(stimulus)
        }

        // graphID from the cell selects the graph; the earlier item list is searched only when no
        // content matches.
        findGraphContent(fullContent, displayItemList, cellData.graphID)?.also { content ->
            val jsonContent = content as JsonElementContent
            val sdGraphData = jsonParser.parse(content.data)
            // The graph is marked visible before being nested, so both sdGraphJson and the
            // embedded copy carry "visible": true.
            sdGraphData.asJsonObject.addProperty("visible", true)
            interactionGraphData.asJsonObject.add("graph", sdGraphData)

            val graph = GraphData().apply {
                id = cellData.mapId
                assessmentType = 5
                sdGraphJson = Gson().toJson(sdGraphData)
                this.interactionGraphData = Gson().toJson(interactionGraphData)
                // GraphData.id is the cell's mapId, which is also the interactive id added below,
                // while graphId is the graph content's own id.
                graphId = jsonContent.id
            }
            interactionItem.assessmentDataList.add(graph)
            interactionItem.title = item.title
            interactionItem.grading = assessmentSettings?.grading
            interactionItem.id = itemId
            interactionItem.interactiveIds?.add(cellData.mapId)
            interactionItem.isInteractive = true

            // State is applied after the graph data, ids and grading are on the item.
            applyGraphState(assessmentState, interactionItem, assessmentSettings)
        }
    }

    // Looks the graph up in the question contents first, then in the already built display items
    private fun findGraphContent(contents: List<CiteContent>, displayItemList: List<SingleDisplayItem>?, graphId: String?): CiteContent? {
        // In the content pass, a paragraph's children are compared with graphId as well, and the
        // continue at the loop head skips later top-level entries once a match is set; ids are
        // compared case-sensitively here.
        var graphContent: CiteContent? = null
        for (content in contents) {
            if (graphContent != null) {
                continue
            }
            if (content is JsonElementContent) {
                if (content.id == graphId) {
                    graphContent = content
                }
                continue
            }
            if (content is ParagraphContent) {
                val paragraphContents = content.content
                if (paragraphContents != null) {
                    for (paragraphContent in paragraphContents) {
                        // Within a paragraph every child is checked, so a later matching child
                        // replaces an earlier one.
                        if (paragraphContent is JsonElementContent && paragraphContent.id == graphId) {
                            graphContent = paragraphContent
                        }
                    }
                }
            }
        }

        if (graphContent == null && displayItemList != null) {
            // The fallback rebuilds a CiteContent from stored JSON: the sdGraphJson of a GraphData
            // with the same graphId, or the source of an xygraph media item whose id matches
            // ignoring case. addGraphItem casts the result to JsonElementContent, so the
            // deserializer must produce that class for these strings.
            val gson = GsonBuilder().registerTypeAdapter(CiteContent::class.java, CiteContentDeserializer())
                    .create()
            for (displayItem in displayItemList) {
                if (graphContent != null) {
                    continue
                }
                val assessmentDataList = displayItem.assessmentDataList ?: continue
                for (assessmentData in assessmentDataList) {
                    if (assessmentData is GraphData) {
                        if (assessmentData.graphId == graphId) {
                            graphContent = gson.fromJson(assessmentData.sdGraphJson, CiteContent::class.java)
                        }
                    }
                    // Media items of every data entry are scanned, whatever the entry's assessment
                    // type.
                    assessmentData.mediaItems?.forEach { mediaItem ->
                        val isGraphId = graphId?.equals(mediaItem.id, true) ?: false
                        if ("xygraph" == mediaItem.type && isGraphId) {
                            graphContent = gson.fromJson(mediaItem.source, CiteContent::class.java)
                        }
                    }
                }
            }
        }
        return graphContent
    }

    /**
     * Adds a type 6 statement only when the rendered prompt is non-empty; sorting and matching
     * build their prompt inline and add it whenever the prompt content exists, even if it renders
     * empty.
     */
    private fun addPromptStatement(contents: List<CiteContent>, item: SingleDisplayItem) {
        val statement = buildStatementText(contents)
        if (statement.isNotEmpty()) {
            val assessment = AssessmentData().apply {
                assessmentType = 6
                this.statement = statement
            }
            item.assessmentDataList.add(assessment)
        }
    }

    /**
     * Builds one sorting item from a control. Media from every body part is added to the list
     * first, so those media items precede the sorting item. The prompt, bins, choices and an empty
     * feedback entry keyed by the sorting id are attached; nothing is added when control is null.
     */
    private fun addSortingItem(content: SortingContent?, item: AssessmentQuestionItem?, assessmentState: State?, assessmentSettings: Settings?, displayItemList: java.util.ArrayList<SingleDisplayItem>, skipFeedback: Boolean) {
        val sorting = content
        sorting?.run {
            if (control != null) {
                val sortingDisplayItem = SingleDisplayItem()
                val body = item?.body
                val parts = body?.parts
                // The lambda parameter parts below shadows this list; it holds one part's content.
                if (parts != null) {
                    for (part in parts) {
                        part.content?.also { parts ->
                            addMediaItemIfAny(parts, displayItemList)
                        }
                    }
                }
                val sortPrompt = prompt
                val promptContents = sortPrompt?.content
                // statement is null only when the prompt or its content is null.
                val statement = promptContents?.let { buildStatementText(it) }

                statement?.also {
                    val assessment = AssessmentData().apply {
                        assessmentType = 6
                        this.statement = it
                    }
                    sortingDisplayItem.assessmentDataList.add(assessment)
                }

                sortingDisplayItem.title = item?.title
                sortingDisplayItem.grading = assessmentSettings?.grading

                val sortingData = MatchingData()
                // fillMatchingChoices fills choices and bins, including each bin's correct choice
                // index from evaluation.
                fillMatchingChoices(sorting.control, sorting.evaluation, sortingData)

                sortingDisplayItem.id = sorting.id
                sortingData.id = sorting.id
                sortingDisplayItem.interactiveIds?.add(sorting.id)

                // Without an id the feedback mapper keeps the MatchingData default.
                sorting.id?.also { id ->
                    sortingData.quizFeedBackMapper = hashMapOf(
                            id to FeedBack()
                    )
                }

                sortingDisplayItem.assessmentDataList.add(sortingData)

                // The type is set after the data is added; the list holds the same object, so the
                // value is still seen.
                sortingData.assessmentType = 24

                // skipFeedback gates only the state application; the item is added either way.
                if (!skipFeedback) {
                    applyMatchingBinsState(assessmentState, sortingDisplayItem, assessmentSettings)
                }

                displayItemList.add(sortingDisplayItem)
            }
        }
    }

    /**
     * Copies a control into MatchingData: reusableItems, one ChoiceItem per choice (value as id,
     * fixedPosition kept, rendered content), and one MatchingBins per bin with its title text and
     * correct choice index. When control is null sortingData is left untouched, so bins and
     * choices keep their defaults.
     */
    private fun fillMatchingChoices(data: Control?, evaluation: MatchingEvaluation?, sortingData: MatchingData) {
        val control = data
        val choiceData = ArrayList<ChoiceItem>()
        val matchingBinList = ArrayList<MatchingBins>()

        control?.run {
            sortingData.isChoiceReusable = reusableItems

            choices?.forEach { choice ->
                val item = ChoiceItem().apply {
                    id = choice.value
                    fixedPosition = choice.fixedPosition
                }

                fillChoiceContent(choice.contentList, item)
                choiceData.add(item)
            }

            bins?.forEach { binItem ->
                val matchingBins = MatchingBins()

                // With a title the bin text is rendered twice, once flattened to a String and once
                // kept as spans; each call builds a new builder and passes the bin to
                // appendImageOrVideo again.
                if (binItem.title != null) {
                    matchingBins.altText = buildBinTitleText(binItem.title?.inlineContents, matchingBins).toString()
                    matchingBins.altSpannedText = buildBinTitleText(binItem.title?.inlineContents, matchingBins)
                } else {
                    matchingBins.altText = binItem.altText
                    val altText = SpannableStringBuilder()
                    altText.append(binItem.altText)
                    matchingBins.altSpannedText = altText
                }

                matchingBins.id = binItem.id

                binItem.id?.also { id ->
                    evaluation?.also { evalData ->
                        val correct = evalData.correct
                        // Nothing is derived without a bin id or an evaluation with at least one
                        // correct entry; the bin's index then keeps its default.
                        if (correct != null && correct.isNotEmpty()) {
                            val correctValue = correct[0]
                            // Only the first correct entry is read. Example: bin "b2" with
                            // binValues [{binRef "b1", values [3]}, {binRef "b2", values [0]}]
                            // gets correctChoiceIndex 0; a bin with no matching binRef gets -1.
                            val binValues = correctValue.binValues?.firstOrNull { it.binRef == id }
                            val binChoice = binValues?.values?.get(0) ?: -1

                            matchingBins.correctChoiceIndex = binChoice

                            // isCorrect is computed only when a selection index other than -1 is
                            // already on the bin.
                            if (matchingBins.userSelectedChoiceIndex != -1) {
                                matchingBins.isCorrect = matchingBins.userSelectedChoiceIndex == matchingBins.correctChoiceIndex
                            }
                        }
                    }
                }
                matchingBinList.add(matchingBins)
            }

            sortingData.bins = matchingBinList
            sortingData.choices = choiceData
        }
    }

    /**
     * Renders a bin title. textBlock and paragraph components are both read from inlineContents,
     * handling text, mathML, image and preformattedText children, while a top-level text component
     * uses its own text. Other component and child types add nothing. Images receive the bin as
     * their data argument.
     */
    private fun buildBinTitleText(titleSource: List<SortingData>?, data: MatchingBins): SpannableStringBuilder {
        val titleBuilder = RichTextBuilder()

        titleSource?.forEach { titleComponent ->
            when (titleComponent.type) {
                "textBlock" -> {
                    titleComponent.inlineContents?.forEach { textContent ->
                        when (textContent.type) {
                            "text" -> {
                                val mTempText = (textContent as TextContent).text
                                if (!mTempText.isNullOrEmpty()) {
                                    titleBuilder.appendSpanned(AppUtils.fromHtml(mTempText), EmptyAppearanceSpan())
                                }
                            }
                            "mathML" -> {
                                val fallbackImage = (textContent as MathMLContent).fallbackImage
                                if (fallbackImage != null) {
                                    appendFallbackImage(fallbackImage, titleBuilder)
                                }
                            }
                            "image" -> {
                                appendImageOrVideo(textContent as ImageContent, titleBuilder, true, data)
                            }
                            "preformattedText" -> {
                                val preFormattedText = buildPreFormattedText(textContent as PreFormattedTextContent)
                                if (preFormattedText != null) {
                                    titleBuilder.appendText("<br/>")
                                    titleBuilder.appendSpanned(preFormattedText, EmptyAppearanceSpan())
                                }
                            }
                        }
                    }
                }

                "paragraph" -> {
                    titleComponent.inlineContents?.forEach { paragraphContent ->
                        when (paragraphContent.type) {
                            "text" -> {
                                val mTempText = (paragraphContent as TextContent).text
                                if (!mTempText.isNullOrEmpty()) {
                                    titleBuilder.appendSpanned(AppUtils.fromHtml(mTempText), EmptyAppearanceSpan())
                                }
                            }
                            "mathML" -> {
                                val fallbackImage = (paragraphContent as MathMLContent).fallbackImage
                                if (fallbackImage != null) {
                                    appendFallbackImage(fallbackImage, titleBuilder)
                                }
                            }
                            "image" -> {
                                appendImageOrVideo(paragraphContent as ImageContent, titleBuilder, true, data)
                            }
                            "preformattedText" -> {
                                val preFormattedText = buildPreFormattedText(paragraphContent as PreFormattedTextContent)
                                if (preFormattedText != null) {
                                    titleBuilder.appendText("<br/>")
                                    titleBuilder.appendSpanned(preFormattedText, EmptyAppearanceSpan())
                                }
                            }
                        }
                    }
                }

                "text" -> {
                    val mTempText = titleComponent.text
                    if (!mTempText.isNullOrEmpty()) {
                        titleBuilder.appendSpanned(AppUtils.fromHtml(mTempText), EmptyAppearanceSpan())
                    }
                }
            }
        }

        return titleBuilder.build()

    }

    /**
     * Builds one matching item; it mirrors addSortingItem but fills a row and column layout
     * through fillMatchingBins, uses assessment type 23, and applies the matching state with no
     * skipFeedback check.
     */
    private fun addMatchingItem(content: MatchingContent?, item: AssessmentQuestionItem?, assessmentState: State?, assessmentSettings: Settings?, displayItemList: java.util.ArrayList<SingleDisplayItem>) {
        val matching = content
        matching?.run {
            if (control != null) {
                val sortingDisplayItem = SingleDisplayItem()

                val body = item?.body
                val parts = body?.parts

                if (parts != null) {
                    for (part in parts) {
                        part.content?.also { parts ->
                            addMediaItemIfAny(parts, displayItemList)
                        }
                    }
                }

                val sortPrompt = prompt
                val promptContents = sortPrompt?.content

                val statement = promptContents?.let { buildStatementText(it) }

                statement?.also {
                    val assessment = AssessmentData().apply {
                        assessmentType = 6
                        this.statement = it
                    }
                    sortingDisplayItem.assessmentDataList.add(assessment)
                }
                sortingDisplayItem.title = item?.title
                sortingDisplayItem.grading = assessmentSettings?.grading

                val matchingData = MatchingData()
                // Bins here come from the control's layout grid, and no correct choice index is
                // derived, unlike fillMatchingChoices.
                fillMatchingBins(matching.control, matchingData)

                sortingDisplayItem.id = matching.id
                matchingData.id = matching.id
                sortingDisplayItem.interactiveIds?.add(matching.id)

                matching.id?.also { id ->
                    matchingData.quizFeedBackMapper = hashMapOf(
                            id to FeedBack()
                    )
                }

                sortingDisplayItem.assessmentDataList.add(matchingData)
                matchingData.assessmentType = 23
                // The matching state is applied even when the caller asked to skip feedback, since
                // skipFeedback isn't passed here.
                applyMatchingChoicesState(assessmentState, sortingDisplayItem, assessmentSettings)

                displayItemList.add(sortingDisplayItem)
            }
        }
    }

    /**
     * Fills choices as fillMatchingChoices does, then turns the layout into a SparseArray keyed by
     * row index from 0, each value being that row's list of column bins. Example: two rows of
     * three columns give keys 0 and 1, each with three bins. A row without columns still gets an
     * empty list, keeping keys contiguous. A null control leaves matchingData untouched.
     */
    private fun fillMatchingBins(data: Control?, matchingData: MatchingData) {
        val control = data
        val choiceData = arrayListOf<ChoiceItem>()
        val matchingBinList = SparseArray<ArrayList<MatchingBins>>()
        control?.run {
            matchingData.isChoiceReusable = reusableItems
            choices?.forEach { choice ->
                val item = ChoiceItem().apply {
                    id = choice.value
                    fixedPosition = choice.fixedPosition
                }
                fillChoiceContent(choice.contentList, item)
                choiceData.add(item)
            }

            var rowIndex = 0
            layout?.rows?.forEach { row ->
                val columnList = arrayListOf<MatchingBins>()
                row.cols?.forEach { column ->
                    val matchingBins = MatchingBins().apply {
                        contentType = column.cellType
                        id = column.binIdRef
                        // Inside apply, this is the bin being built; it is passed as the data
                        // argument, and the content is rendered twice, once as a String and once
                        // with spans.
                        altText = buildBinContentText(column.contentList, this).toString()
                        altSpannedText = buildBinContentText(column.contentList, this)
                    }
                    columnList.add(matchingBins)
                }

                matchingBinList.append(rowIndex, columnList)
                rowIndex++
            }

            matchingData.choices = choiceData
            matchingData.matchingBins = matchingBinList
        }
    }

    /**
     * Renders a matching choice's content into choiceSpannedText. Top-level text, textBlock,
     * paragraph and image entries are handled. Text found in paragraphs and text blocks also sets
     * data.text and data.type, the last non-empty one winning, while top-level text does not.
     * choiceSpannedText is set only when the builder's string is non-empty; otherwise the existing
     * value stays.
     */
    private fun fillChoiceContent(contentList: List<MatchingChoiceContent>?, data: ChoiceItem) {
        val choiceBuilder = RichTextBuilder()

        contentList?.also { list ->
            list.forEach { item ->
                when (item.type) {
                    "text" -> {
                        val mTempText = item.text
                        if (!mTempText.isNullOrEmpty()) {
                            choiceBuilder.appendSpanned(AppUtils.fromHtml(mTempText), EmptyAppearanceSpan())
                        }
                    }
                    "textBlock" -> {
                        item.inlineContents?.also { inline ->
                            appendInlineChoiceContent(inline, choiceBuilder, data)
                        }
                    }
                    "paragraph" -> {
                        item.content?.forEach { paragraphContent ->
                            when (paragraphContent.type) {
                                "text" -> {
                                    val textContent = paragraphContent as TextContent
                                    val mTempText = textContent.text
                                    if (!mTempText.isNullOrEmpty()) {
                                        // Paragraph text also writes data.text and data.type; a
                                        // later non-empty text overwrites them.
                                        data.text = mTempText
                                        data.type = textContent.type
                                        choiceBuilder.appendSpanned(AppUtils.fromHtml(mTempText), EmptyAppearanceSpan())
                                    }
                                }

                                "preformattedText" -> {
                                    val preFormattedText = buildPreFormattedText(paragraphContent as PreFormattedTextContent)
                                    if (preFormattedText != null) {
                                        choiceBuilder.appendText("<br/>")
                                        choiceBuilder.appendSpanned(preFormattedText, EmptyAppearanceSpan())
                                    }
                                }

                                "mathML" -> {
                                    val fallbackImage = (paragraphContent as MathMLContent).fallbackImage
                                    if (fallbackImage != null) {
                                        appendFallbackImage(fallbackImage, choiceBuilder)
                                    }
                                }

                                "image" -> {
                                    appendImageOrVideo(paragraphContent as ImageContent, choiceBuilder, true, data)
                                }
                            }
                        }
                    }
                    "image" -> {
                        // A top-level image entry isn't an ImageContent, so its fields are copied
                        // into a FallbackImage before appending.
                        val choiceImage = FallbackImage().apply {
                            src = item.src
                            height = item.height
                            width = item.width
                            alt = item.alt
                            type = item.type
                        }

                        appendImageOrVideo(choiceImage, choiceBuilder, true, data)
                    }
                }
            }
            if (!TextUtils.isEmpty(choiceBuilder.toString())) {
                data.choiceSpannedText = choiceBuilder.build()
            }
        }
    }

    /**
     * Recursive helper for choice text blocks: nested textBlocks are walked depth first, and each
     * non-empty text overwrites data.text and data.type, so the last text met is kept. Example: a
     * block with "x" then a nested block with "y" leaves data.text as "y".
     */
    private fun appendInlineChoiceContent(inline: List<CiteContent>?, choiceBuilder: RichTextBuilder, data: ChoiceItem) {
        inline?.forEach { inlineContent ->
            when (inlineContent.type) {
                "text" -> {
                    val textContent = inlineContent as TextContent
                    val mTempText = textContent.text
                    if (!mTempText.isNullOrEmpty()) {
                        data.text = mTempText
                        data.type = textContent.type
                        choiceBuilder.appendSpanned(AppUtils.fromHtml(mTempText), EmptyAppearanceSpan())
                    }
                }
                "mathML" -> {
                    val fallbackImage = (inlineContent as MathMLContent).fallbackImage
                    if (fallbackImage != null) {
                        appendFallbackImage(fallbackImage, choiceBuilder)
                    }
                }
                "image" -> {
                    appendImageOrVideo(inlineContent as ImageContent, choiceBuilder, true, data)
                }
                "preformattedText" -> {
                    val preFormattedText = buildPreFormattedText(inlineContent as PreFormattedTextContent)
                    if (preFormattedText != null) {
                        choiceBuilder.appendText("<br/>")
                        choiceBuilder.appendSpanned(preFormattedText, EmptyAppearanceSpan())
                    }
                }
                "textBlock" -> {
                    appendInlineChoiceContent((inlineContent as TextBlockContent).inlineContents, choiceBuilder, data)
                }
            }
        }
    }

    /**
     * Appends inline entries (mathML fallback images, nested text blocks, HTML text, images and
     * preformatted blocks) to textBuilder, forwarding data unchanged through recursion to
     * appendImageOrVideo. buildQuestionText passes null and buildBinContentText passes the bin.
     * Types not listed, such as contentLink or eqLabel, are ignored here.
     */
    private fun appendInlineContent(inline: List<CiteContent>?, textBuilder: RichTextBuilder, data: Any? = null) {
        inline?.forEach { inlineContent ->
            when (inlineContent.type) {
                "mathML" -> {
                    val fallbackImage = (inlineContent as MathMLContent).fallbackImage
                    if (fallbackImage != null) {
                        appendFallbackImage(fallbackImage, textBuilder)
                    }
                }
                "textBlock" -> {
                    appendInlineContent((inlineContent as TextBlockContent).inlineContents, textBuilder, data)
                }
                "text" -> {
                    val mTempText = (inlineContent as TextContent).text
                    if (!mTempText.isNullOrEmpty()) {
                        textBuilder.appendSpanned(AppUtils.fromHtml(mTempText), EmptyAppearanceSpan())
                    }
                }
                "image" -> {
                    appendImageOrVideo(inlineContent as ImageContent, textBuilder, true, data)
                }
                "preformattedText" -> {
                    val preFormattedText = buildPreFormattedText(inlineContent as PreFormattedTextContent)
                    if (preFormattedText != null) {
                        textBuilder.appendText("<br/>")
                        textBuilder.appendSpanned(preFormattedText, EmptyAppearanceSpan())
                    }
                }
            }
        }
    }

    /**
     * Renders a matching layout cell with the same handling as fillChoiceContent, but returns the
     * builder's result and writes no text or type onto the bin. A null content list returns what
     * build() gives for an empty builder.
     */
    private fun buildBinContentText(contentList: List<MatchingChoiceContent>?, data: MatchingBins): SpannableStringBuilder {
        val binBuilder = RichTextBuilder()
        contentList?.also { list ->
            list.forEach { item ->
                when (item.type) {
                    "text" -> {
                        val mTempText = item.text
                        if (!mTempText.isNullOrEmpty()) {
                            binBuilder.appendSpanned(AppUtils.fromHtml(mTempText), EmptyAppearanceSpan())
                        }
                    }
                    "textBlock" -> {
                        item.inlineContents?.also { inline ->
                            appendInlineContent(inline, binBuilder, data)
                        }
                    }
                    "paragraph" -> {
                        item.content?.forEach { paragraphContent ->
                            when (paragraphContent.type) {
                                "text" -> {
                                    val mTempText = (paragraphContent as TextContent).text
                                    if (!mTempText.isNullOrEmpty()) {
                                        binBuilder.appendSpanned(AppUtils.fromHtml(mTempText), EmptyAppearanceSpan())
                                    }
                                }

                                "preformattedText" -> {
                                    val preFormattedText = buildPreFormattedText(paragraphContent as PreFormattedTextContent)
                                    if (preFormattedText != null) {
                                        binBuilder.appendText("<br/>")
                                        binBuilder.appendSpanned(preFormattedText, EmptyAppearanceSpan())
                                    }
                                }

                                "mathML" -> {
                                    val fallbackImage = (paragraphContent as MathMLContent).fallbackImage
                                    if (fallbackImage != null) {
                                        appendFallbackImage(fallbackImage, binBuilder)
                                    }
                                }

                                "image" -> {
                                    appendImageOrVideo(paragraphContent as ImageContent, binBuilder, true, data)
                                }
                            }
                        }
                    }

                    "image" -> {
                        val binImage = FallbackImage().apply {
                            src = item.src
                            height = item.height
                            width = item.width
                            alt = item.alt
                            type = item.type
                        }
                        appendImageOrVideo(binImage, binBuilder, true, data)
                    }
                }
            }
        }

        return binBuilder.build()
    }

    /**
     * Adds one MCQ item. content is untyped: only an McqContent yields prompt media, a prompt
     * statement and McqData, while any other value still produces an item with title, grading, id
     * and state applied. Prompt media items go into the list before the MCQ item.
     */
    private fun addMcqItem(content: Any?, item: AssessmentQuestionItem?, assessmentState: State?, assessmentSettings: Settings?, displayItemList: java.util.ArrayList<SingleDisplayItem>, itemId: String?) {
        val mcqContent = content
        mcqContent?.run {
            val saItem = SingleDisplayItem()
            var mMcqId: String? = null

            if (mcqContent is McqContent) {
                val promptContents = mcqContent.prompt?.content
                if (promptContents != null) {
                    addMediaItemIfAny(promptContents, displayItemList)
                    addPromptStatement(promptContents, saItem)
                }

                mMcqId = mcqContent.id

                // Selection comes from item?.state, the question item's own state, while
                // applyMcqState below receives the response State.
                val mcqData = buildMcqData(
                        mcqContent.choices,
                        item?.state,
                        mMcqId,
                        mcqContent.labelType,
                        mcqContent.maxChoices
                )

                saItem.assessmentDataList.add(mcqData)
            }

            // itemId here is the part or paragraph id, while the MCQ's own id goes into
            // interactiveIds.
            saItem.title = item?.title
            saItem.grading = assessmentSettings?.grading
            saItem.id = itemId
            saItem.interactiveIds?.add(mMcqId)
            applyMcqState(assessmentState, saItem, assessmentSettings)

            displayItemList.add(saItem)
        }
    }

    /**
     * maxChoices arrives as a String: null leaves the McqData default, empty becomes 0, and
     * anything else is parsed with toInt, which throws NumberFormatException for non-numeric text.
     * The feedback mapper gets one empty FeedBack keyed by the question id.
     */
    private fun buildMcqData(choices: List<AssessmentQuestionsPartsChoices>?, assessmentQuestionState: AssessmentQuestionState?, itemId: String?, labelType: String?, maxChoices: String?): McqData {
        val mcqData = McqData().apply {
            id = itemId
            assessmentType = 1
            this.choices = buildChoices(choices, itemId, assessmentQuestionState, labelType)
            if (maxChoices != null) {
                this.maxChoices = if (!TextUtils.isEmpty(maxChoices)) maxChoices.toInt() else 0
            }
            itemId?.also { mcqQuestionId ->
                quizFeedBackMapper = hashMapOf(
                        Pair(mcqQuestionId, FeedBack())
                )
            }
        }
        return mcqData
    }

    /**
     * Builds one Choice per source choice, in source order. With a labelType starting with
     * "alpha", each choice text is prefixed "A. ", "B. " and so on. Example: three choices with
     * content get A., B. and C. Selected and correct are set from the same flag, derived only from
     * the first input in the question state.
     */
    private fun buildChoices(choicesData: List<AssessmentQuestionsPartsChoices>?, itemId: String?, data: AssessmentQuestionState?, labelType: String?): List<Choice> {
        val choices = ArrayList<Choice>()
        // Code point of 'A', advanced per labelled choice to give the following letters.
        var alphaChar = 'A'.toInt()

        choicesData?.forEach { sourceChoice ->
            Choice().apply {
                isCiteQuestion = true
                id = sourceChoice.id
                choiceType = 6

                sourceChoice.content?.also { contents ->
                    val textBuilder = SpannableStringBuilder()
                    if (!labelType.isNullOrEmpty() && labelType.startsWith("alpha")) {
                        val alpha = "${alphaChar.toChar()}. "
                        textBuilder.append(alpha)
                        // This Choice is passed so images, videos, audio and graphs in the content
                        // apply to it, and the label prefix becomes the graph label.
                        textBuilder.append(buildQuestionText(contents, this, alpha))
                        `val` = textBuilder
                        // Advanced only here, so choices without content don't use up a letter.
                        alphaChar++
                    } else {
                        textBuilder.append(buildQuestionText(contents, this))
                        `val` = textBuilder
                    }
                }

                var isSelected = false
                data?.also { questionState ->
                    val inputs = questionState.inputs
                    if (inputs != null && inputs.isNotEmpty()) {
                        val choiceValue = inputs[0].value
                        val mItemId = inputs[0].id
                        // A choice is selected when the first input's id equals itemId ignoring
                        // case and its value contains this choice's id. Example: input with id
                        // "MCQ1" and a value containing "c2", with itemId "mcq1", selects choice
                        // c2.
                        isSelected = choiceValue != null && mItemId != null && mItemId.equals(itemId, ignoreCase = true) && choiceValue.contains(id)
                    }
                }
                // Both flags take the same value here; the callers apply applyMcqState to the item
                // afterwards.
                setSelected(isSelected)
                setCorrect(isSelected)

                choices.add(this)
            }
        }

        return choices
    }

    /**
     * Uses this file's collectMediaItems, unlike buildMediaItemDisplay and buildMediaDisplayItem,
     * which use FibFrParser.parseMediaItem; returns null when no media is found.
     */
    private fun buildMediaOnlyItem(contents: List<CiteContent>): SingleDisplayItem? {
        val mediaItems = ArrayList<MediaItem>()
        collectMediaItems(contents, mediaItems)
        if (mediaItems.isEmpty()) return null
        val control = SingleDisplayItem()
        val assessment = AssessmentData().apply {
            assessmentType = 4
            this.mediaItems = mediaItems
        }
        control.assessmentDataList.add(assessment)
        return control
    }

    /**
     * Used by the sorting, matching and MCQ prompt paths to put media items in the list ahead of
     * the item being built.
     */
    private fun addMediaItemIfAny(contents: List<CiteContent>, displayItemList: ArrayList<SingleDisplayItem>) {
        val mediaItem = buildMediaOnlyItem(contents)
        mediaItem?.let { displayItemList.add(it) }
    }

    /**
     * Wraps media parsed from a whole part into one type 4 item, or returns null; called before
     * the interaction item for text entry, inline choice and MCQ parts.
     */
    private fun buildMediaItemDisplay(contents: List<CiteContent>): SingleDisplayItem? {
        val mediaItems = ArrayList<MediaItem>()
        FibFrParser.parseMediaItem(contents, mediaItems)
        if (mediaItems.isNotEmpty()) {
            val display = SingleDisplayItem()
            val assessment = AssessmentData().apply {
                assessmentType = 4
                this.mediaItems = mediaItems
            }
            display.assessmentDataList.add(assessment)
            return display
        }
        return null
    }

    /**
     * Recursively collects media into mediaItems, descending into paragraphs at any depth.
     * Figures, images, videos, audio, xygraphs and tables each become MediaItems; other types are
     * ignored. An image's caption comes from its rendered caption list, but a non-null txtCaption
     * replaces it. A table contributes one MediaItem per DisplayData from buildTableDisplayData,
     * each with the table's id and type "table", which finalizeDisplayItems looks for.
     */
    fun collectMediaItems(contents: List<CiteContent>?, mediaItems: java.util.ArrayList<MediaItem>) {
        contents?.forEach { content ->
            when (content.type) {
                "figure" -> {
                    val interactiveFigureContent = content as FigureContent
                    val item = MediaItem().apply {
                        // Figures get a null id, so id-based graph lookups don't match them.
                        id = null
                        source = interactiveFigureContent.interactive?.resourcePath
                        thumbnail = interactiveFigureContent.interactive?.posterImage?.resourcePath
                        type = interactiveFigureContent.figureType
                        interactiveFormat = interactiveFigureContent.interactive?.interactiveFormat
                    }
                    mediaItems.add(item)
                }
                "image" -> {
                    val imageContent = content as ImageContent
                    val item = MediaItem().apply {
                        type = imageContent.type
                        source = imageContent.src
                        thumbnail = imageContent.src
                        val captionList = imageContent.captionList
                        if (captionList != null) {
                            caption = buildStatementText(captionList).toString()
                        }
                        val txtCaption = imageContent.txtCaption
                        if (txtCaption != null) {
                            caption = txtCaption
                        }
                    }
                    mediaItems.add(item)
                }
                "video" -> {
                    val videoContent = content as VideoContent
                    val item = MediaItem().apply {
                        type = videoContent.type
                        source = videoContent.src
                        thumbnail = videoContent.thumbnail?.src
                    }
                    mediaItems.add(item)
                }
                "audio" -> {
                    val audioContent = content as AudioContent
                    val item = MediaItem().apply {
                        type = audioContent.type
                        source = audioContent.src
                    }
                    mediaItems.add(item)
                }
                "xygraph" -> {
                    val jsonContent = content as JsonElementContent
                    val item = MediaItem().apply {
                        type = jsonContent.type
                        id = jsonContent.id
                        source = jsonContent.data
                    }
                    mediaItems.add(item)
                }
                "table" -> {
                    val table = content as TableContent
                    buildTableDisplayData(table, null)?.forEach { displayTableData ->
                        val item = MediaItem().apply {
                            id = table.id
                            type = content.type
                            tableData = displayTableData.tableData
                        }
                        mediaItems.add(item)
                    }
                }
                "paragraph" -> {
                    collectMediaItems((content as ParagraphContent).content, mediaItems)
                }
            }
        }
    }

    /**
     * Adds completion UI based on the last part's state: "paused" attaches a continue command and
     * the remaining parts count to the last existing item, while "completed" appends a new item
     * holding one type 8 AssessmentData with makeGotItButtonVisible applied. Any other input
     * state, a null state or null parts leave displayItems unchanged.
     */
    @JvmStatic
    fun addCompletionItem(displayItems: DisplayItems, assessmentState: State?) {
        // Only the last part's inputState is read. An empty parts list throws on parts[size - 1],
        // and "paused" with no display items changes nothing.
        if (assessmentState != null) {
            assessmentState.parts?.also { parts ->
                when (parts[parts.size - 1].inputState) {
                    "paused" -> {
                        val lastItem = displayItems.displayItems.lastOrNull()
                        lastItem?.buttonCommands = arrayOf("continue")
                        lastItem?.questionPartsRemaining = assessmentState.partsRemaining
                    }
                    "completed" -> {
                        val single = SingleDisplayItem()
                        val assessment = AssessmentData().apply {
                            assessmentType = 8
                        }
                        single.assessmentDataList = arrayListOf(
                                assessment
                        )
                        single.makeGotItButtonVisible()
                        displayItems.displayItems.add(single)
                    }
                }
            }
        }
    }

    /**
     * Flattens contents into TextData entries. eqLabel values, mathML fallback image sources, text
     * and tables are converted; paragraphs are expanded one level, and each child's entry is added
     * before the paragraph's own entry, which keeps only its type. Example: [text "a",
     * paragraph[text "b"]] gives a, b, then a paragraph entry. Entries of unknown top-level type
     * get content.text as data; unknown children get only their type.
     */
    fun buildTextDataList(contents: List<Content>): List<TextData> {
        val results = arrayListOf<TextData>()
        contents.forEach { content ->
            val itemData = TextData().apply {
                type = content.type
            }

            when (content.type) {
                "eqLabel" -> {
                    val value = content.value
                    if (!value.isNullOrEmpty()) {
                        itemData.data = value
                    }
                }
                "mathML" -> {
                    if (content.fallbackImage != null) {
                        itemData.fallbackImageSrc = content.fallbackImage!!.src
                    }
                }
                "text" -> {
                    val text = content.text
                    if (!text.isNullOrEmpty()) {
                        itemData.data = text
                    }
                }
                "table" -> {
                    fillTableData(content, itemData)
                }
                "paragraph" -> {
                    // Only this one level is flattened; a paragraph inside a paragraph adds just
                    // its type, since the inner when has no paragraph case.
                    val mTempParagraphList = content.content
                    if (mTempParagraphList != null) {
                        mTempParagraphList.forEach { paragraphData ->
                            val tempData = TextData().apply {
                                type = paragraphData.type
                            }
                            when (paragraphData.type) {
                                "eqLabel" -> {
                                    val value = paragraphData.value
                                    if (!value.isNullOrEmpty()) {
                                        tempData.data = value
                                    }
                                }
                                "mathML" -> {
                                    if (paragraphData.fallbackImage != null) {
                                        tempData.fallbackImageSrc = paragraphData.fallbackImage!!.src
                                    }
                                }
                                "text" -> {
                                    val text = paragraphData.text
                                    if (!text.isNullOrEmpty()) {
                                        tempData.data = text
                                    }
                                }
                                "table" -> {
                                    fillTableData(paragraphData, tempData)
                                }
                            }
                            results.add(tempData)
                        }
                    }
                }
                else -> {
                    itemData.data = content.text
                }
            }
            results.add(itemData)
        }
        return results
    }

    /**
     * Content is a different model class, so it is serialized to JSON and read back through
     * CiteContentDeserializer to get a CiteContent; only a TableContent result is used. If several
     * DisplayData come back, each overwrites itemData.tableData, leaving the last.
     */
    private fun fillTableData(content: Content, itemData: TextData) {
        val gson = GsonBuilder().registerTypeAdapter(CiteContent::class.java, CiteContentDeserializer())
                .create()
        val table = gson.fromJson(gson.toJson(content), CiteContent::class.java)
        if (table is TableContent) {
            buildTableDisplayData(table, null)?.forEach { tableData ->
                itemData.tableData = tableData.tableData
            }
        }
    }

    /**
     * Parses a JSON object mapping list names to arrays of strings into NamedLists. Example:
     * {"accounts":["Cash","Rent"],"none":[]} gives accounts with two items and none with listItems
     * left unset; empty names and null values are skipped. Any exception, such as a value that is
     * not an array, is logged and the lists collected before it are returned.
     */
    private fun parseNamedLists(_listItems: String?): List<NamedLists> {
        val namedLists = ArrayList<NamedLists>()
        try {
            _listItems?.also { listItems ->
                val nameList = JSONObject(listItems)
                val iterator = nameList.keys()
                while (iterator.hasNext()) {
                    val mName = iterator.next()
                    // isNull also covers JSON null values, so a key mapped to null is dropped.
                    if (!TextUtils.isEmpty(mName) && !nameList.isNull(mName)) {
                        val list = NamedLists().apply {
                            listName = mName
                        }
                        val array = nameList.getJSONArray(mName)
                        // An empty array still yields a NamedLists entry, but with listItems left
                        // unset.
                        if (array.length() > 0) {
                            val items = ArrayList<String>()
                            for (i in 0 until array.length()) {
                                items.add(array.getString(i))
                            }
                            list.listItems = items.toTypedArray()
                        }
                        namedLists.add(list)
                    }
                }
            }
        } catch (ex: Exception) {
            // The exception is only logged; callers receive the partial list and no error.
            DebugLog.logError(TAG, ex.toString())
        }
        return namedLists
    }

    /**
     * Frames table-like content into DisplayData via DataAssembler: "table" content becomes a
     * RichTableConfig with display type "table", and "accountingTableInteraction" content an
     * AccountTableConfig with type "accountTable", each wrapped in a single DisplayItem carrying
     * tableId. Null data or any other type returns null, and callers using ?.forEach then add
     * nothing.
     */
    fun buildTableDisplayData(data: CiteContent?, tableId: String?): List<DisplayData>? {
        var mTempTableDataList: List<DisplayData>? = null
        if (data != null) {
            if (data.type == "table") {
                val mTempTableConfig = buildRichTableConfig(data as TableContent)
                val mTempDisplayItem = DisplayItem().apply {
                    displayConfig = mTempTableConfig
                    type = "table"
                    id = tableId
                }
                val displayItems = arrayListOf(mTempDisplayItem)
                // DataAssembler.frame receives a one-element list built from the config.
                mTempTableDataList = DataAssembler.frame(displayItems)
            } else if (data.type == "accountingTableInteraction") {
                val mAccountTableConfig = buildAccountTableConfig(data as AccountTableContent)
                val mTempDisplayItem = DisplayItem().apply {
                    displayConfig = mAccountTableConfig
                    type = "accountTable"
                    id = tableId
                }
                val displayItems = arrayListOf(mTempDisplayItem)
                mTempTableDataList = DataAssembler.frame(displayItems)
            }
        }
        return mTempTableDataList
    }

    /**
     * Converts account table content into an AccountTableConfig. rowCount and columnCount come
     * from the sizes of the row and column lists, 0 when absent, so a table with 3 row lists and 2
     * column entries reports 3 and 2 however many cells each row holds. Columns keep only their
     * width, and missing colSpan and rowSpan default to 1.
     */
    fun buildAccountTableConfig(tableContent: AccountTableContent): AccountTableConfig {
        val accountTableConfig = AccountTableConfig()
        val columnsList = arrayListOf<Columns>()
        accountTableConfig.id = tableContent.id
        accountTableConfig.rowCount = tableContent.rows?.size ?: 0
        accountTableConfig.columnCount = tableContent.columns?.size ?: 0
        // listItems is a JSON string; a parse failure keeps only the named lists read before it.
        accountTableConfig.namedLists = parseNamedLists(tableContent.listItems).toTypedArray()

        tableContent.columns?.also {
            it.forEach { sourceColumn ->
                val columns = Columns().apply {
                    width = sourceColumn.width
                }
                columnsList.add(columns)
            }
        }
        accountTableConfig.columns = columnsList.toTypedArray()

        val rowList = arrayListOf<Rows>()
        tableContent.rows?.forEach { sourceRow ->
            val rows = Rows()
            val rowCells = arrayListOf<Cells>()
            sourceRow.forEach { sourceCell ->
                val cells = Cells().apply {
                    colSpan = sourceCell.colSpan ?: 1
                    rowSpan = sourceCell.rowSpan ?: 1
                    fill = sourceCell.backgroundColor
                    align = sourceCell.align
                    isBold = sourceCell.bold
                    isItalic = sourceCell.italic
                    dollar = sourceCell.currency
                    text = sourceCell.text
                    type = sourceCell.type
                    isNumber = sourceCell.isNumber
                    listName = sourceCell.listName
                }
                rowCells.add(cells)
            }

            rows.cells = rowCells.toTypedArray()
            rowList.add(rows)
        }

        accountTableConfig.rows = rowList.toTypedArray()
        return accountTableConfig
    }

    /**
     * Flattens a table cell's content into DisplayItems for the rich table config, recursing into
     * paragraphs. xygraph, eqLabel, contentLink, inline choice, text and text entry entries map to
     * their config types, and datatable becomes a text item with the not-supported message. Other
     * types are dropped.
     */
    private fun collectDisplayItems(contents: List<CiteContent>?, displayItemList: java.util.ArrayList<DisplayItem>) {
        contents?.forEach { content ->
            when (content.type) {
                "xygraph" -> {
                    val jsonContent = content as JsonElementContent
                    val item = DisplayItem().apply {
                        type = jsonContent.type
                        id = jsonContent.id
                        // The xygraph item carries the graph JSON directly plus a bare Config
                        // holding the content id.
                        displayConfig = Config().apply {
                            id = content.id
                        }
                        graphJson = jsonContent.data
                    }
                    displayItemList.add(item)
                }
                "eqLabel" -> {
                    val eqLabelContent = content as EqLabelContent
                    val item = DisplayItem().apply {
                        type = eqLabelContent.type
                        displayConfig = EqLabelConfig().apply {
                            markup = eqLabelContent.value
                        }
                    }
                    displayItemList.add(item)
                }
                "contentLink" -> {
                    val contentLinkCont = content as ContentLink
                    val item = DisplayItem().apply {
                        type = contentLinkCont.type
                        displayConfig = ContentLinkConfig().apply {
                            contentLink = contentLinkCont
                        }
                    }
                    displayItemList.add(item)
                }
                "inlineChoiceInteraction" -> {
                    val fibContent = content as FIBContent
                    val item = DisplayItem().apply {
                        type = fibContent.type
                        displayConfig = ChoiceConfig().apply {
                            id = fibContent.id
                            // Inline choice options are converted through buildTdxChoices into a
                            // ChoiceConfig keyed by the interaction id.
                            choices = buildTdxChoices(fibContent.choices).toTypedArray()
                        }
                    }
                    displayItemList.add(item)
                }
                "datatable" -> {
                    val item = DisplayItem().apply {
                        type = "text"
                        displayConfig = TextConfig().apply {
                            value = AssessmentSdk.getInstance().context.getString(R.string.data_table_not_supported_msg)
                        }
                    }
                    displayItemList.add(item)
                }
                "text" -> {
                    val textContent = content as TextContent
                    val item = DisplayItem().apply {
                        type = textContent.type
                        displayConfig = TextConfig().apply {
                            value = textContent.text
                        }
                    }
                    displayItemList.add(item)
                }
                "textEntryInteraction" -> {
                    val item = DisplayItem().apply {
                        type = content.type
                        displayConfig = Config().apply {
                            id = content.id
                        }
                    }
                    displayItemList.add(item)
                }
                "paragraph" -> {
                    val paragraphContent = content as ParagraphContent
                    collectDisplayItems(paragraphContent.content, displayItemList)
                }
            }
        }
    }

    /**
     * Converts inline choice options into TdxChoices. A paragraph's TextContent children are
     * joined with no separator, so ["4", "0"] becomes "40", and a direct TextContent uses its
     * text. When a choice has several such entries the last one sets the config. A choice with no
     * text is still added, carrying only its id.
     */
    private fun buildTdxChoices(choiceList: List<AssessmentQuestionsPartsChoices>?): ArrayList<TdxChoice> {
        val tdxChoices = ArrayList<TdxChoice>()
        choiceList?.forEach { item ->
            val tdxChoice = TdxChoice().apply {
                id = item.id
                item.content?.forEach { content ->
                    when (content) {
                        is ParagraphContent -> {
                            val choiceText = StringBuilder()
                            content.content?.forEach { paragraphContent ->
                                if (paragraphContent is TextContent && !TextUtils.isEmpty(paragraphContent.text)) {
                                    choiceText.append(paragraphContent.text)
                                }
                            }
                            if (choiceText.isNotEmpty()) {
                                displayConfig = TextConfig().apply {
                                    value = choiceText.toString()
                                }
                                type = "text"
                            }
                        }
                        is TextContent -> {
                            displayConfig = TextConfig().apply {
                                value = content.text
                            }
                            type = "text"
                        }
                    }

                }
            }
            tdxChoices.add(tdxChoice)
        }
        return tdxChoices
    }

    /**
     * Builds a RichTableConfig from table content: counts and border width are copied as given,
     * not derived from the rows. Each cell gets spans defaulting to 1, minWidth as width, its
     * border colour, and visible borders that default to false when missing; its content is
     * flattened through collectDisplayItems.
     */
    fun buildRichTableConfig(tableContent: TableContent): RichTableConfig {
        val richTableConfig = RichTableConfig().apply {
            id = tableContent.id
            colCount = tableContent.colCount
            rowCount = tableContent.rowCount
            cellBorderWidth = tableContent.cellBorderWidth
        }

        val mRowList = arrayListOf<Rows>()

        tableContent.rows?.forEach { sourceRow ->
            val rowItem = Rows()
            val cellList = arrayListOf<Cells>()
            sourceRow.cells.forEach { sourceCell ->
                val cellsItem = Cells().apply {
                    colSpan = sourceCell.colSpan ?: 1
                    rowSpan = sourceCell.rowSpan ?: 1
                    fill = sourceCell.backgroundColor
                    headerType = sourceCell.headerType
                    width = sourceCell.minWidth
                    border = sourceCell.borderColor
                    visibleBorders = VisibleBorder().apply {
                        isBottom = sourceCell.visibleBorders?.bottom ?: false
                        isLeft = sourceCell.visibleBorders?.left ?: false
                        isRight = sourceCell.visibleBorders?.right ?: false
                        isTop = sourceCell.visibleBorders?.top ?: false
                    }
                }

                val mTempDisplayItemList = arrayListOf<DisplayItem>()

                // Each cell gets a fresh display item list, so content never carries over between
                // cells.
                collectDisplayItems(sourceCell.content, mTempDisplayItemList)

                cellsItem.displayItems = mTempDisplayItemList.toTypedArray()

                cellList.add(cellsItem)
            }

            rowItem.cells = cellList.toTypedArray()
            mRowList.add(rowItem)
        }

        richTableConfig.rows = mRowList.toTypedArray()

        return richTableConfig
    }

    // The last part that reports an input state decides
    private fun isStateCompleted(state: State?): Boolean {
        // Example: parts with input states "completed", null, "inProgress" give false;
        // "inProgress", "COMPLETED" gives true, since the comparison ignores case. No state or no
        // parts gives false.
        var completed = false
        state?.parts?.forEach { part ->
            part.inputState?.also { inputState ->
                completed = "completed".equals(inputState, true)
            }
        }
        return completed
    }

    /**
     * Post-processes the built list in place. Stamping playMode, deliveryMode and partsTotal (0
     * without state) shares one loop with the table search, and that loop stops at the first table
     * item. The moved table item is then reinserted, and points are cleared on items with no type
     * 0 data.
     */
    private fun finalizeDisplayItems(displayItemList: java.util.ArrayList<SingleDisplayItem>, settings: Settings?, state: State?) {

        val splitDisplayItem = ArrayList<SingleDisplayItem>()

        val listIterator: MutableIterator<SingleDisplayItem> = displayItemList.iterator()

        // The first item that shows a table is moved to the second position
        outer@ while (listIterator.hasNext()) {
            val displayItem = listIterator.next()

            displayItem.playMode = settings?.playMode
            displayItem.deliveryMode = settings?.deliveryMode
            displayItem.partsTotal = state?.partsTotal ?: 0

            // For each data entry in order, a TableData is checked before the type 4 media check.
            for (assessmentData in displayItem.assessmentDataList) {

                if (assessmentData is TableData) {
                    splitDisplayItem.add(displayItem)
                    listIterator.remove()
                    break@outer
                }

                if (assessmentData.assessmentType == 4) {
                    if (assessmentData.mediaItems != null) {
                        val tableOrAccount = assessmentData.mediaItems?.filter { item ->
                            item.type == "table" || item.type == "accountTable"
                        }
                        if (tableOrAccount != null && tableOrAccount.isNotEmpty()) {
                            // Example: [stimulus, media with table, mcq] loses the media item,
                            // leaving [stimulus, mcq], and gets it back at index 1, so the order
                            // is unchanged; [mcq, fib, table item] becomes [mcq, table item, fib].
                            splitDisplayItem.add(0, displayItem)
                            listIterator.remove()
                            break@outer
                        }
                    }
                }
            }
        }

        // splitDisplayItem holds at most one item, since the loop breaks on the first match; with
        // none, addAll inserts nothing. The index is 1 when items remain, else 0.
        displayItemList.addAll(
                if (displayItemList.size > 0) {
                    1
                } else {
                    0
                }, splitDisplayItem)

        // Items without a problem statement carry no points
        displayItemList.forEach { listItem ->
            if (listItem.assessmentDataList?.filter { assessmentData ->
                        assessmentData.assessmentType == 0
                    }.isNullOrEmpty()) {
                listItem.points = -1
                listItem.pointsAvailable = -1
                listItem.pointsEarned = (-1).toFloat()
            }
        }
    }

    /**
     * Builds the mapId to InteractionData map for a table's interactive cells from both cell
     * layouts TableData exposes, the row lists and the nested inner rows. It stores the map as
     * dataMapper and replaces sourceDisplayItem's interactiveIds with the ids in visit order. A
     * null tableData changes nothing.
     */
    private fun assignInteractionData(tableData: TableData?, sourceDisplayItem: SingleDisplayItem) {
        val tData = tableData
        tData?.run {
            val hashMap = hashMapOf<String, InteractionData>()
            val interactiveIds = ArrayList<String>()
            // Both walks feed the same map and id list; a cell with an unrecognised type adds
            // nothing.
            convertCellDataListToMultiList()?.forEach { rowOfCells ->
                rowOfCells?.forEach { cellData ->
                    collectInteractionData(this, cellData, hashMap, interactiveIds)
                }
            }

            convertTwoDimenArrayToList()?.forEach { sourceCell ->
                sourceCell.innerRowList?.forEach { sourceRow ->
                    sourceRow.cellDataList?.forEach { cellData ->
                        collectInteractionData(this, cellData, hashMap, interactiveIds)
                    }
                }
            }

            // The display item's existing interactiveIds list is replaced, not extended.
            dataMapper = hashMap
            sourceDisplayItem.interactiveIds = interactiveIds
        }
    }

    /**
     * Classifies a cell by type, ignoring case. Inline choice cells take their own textDataList as
     * choices, and input list cells look their choices up in inputListMapper by listIdentifierId,
     * getting null when absent. Text entry and text input cells are both stored as
     * "textEntryInteraction". Example: a "TextInput" cell with mapId "m3" maps "m3" to a text
     * entry interaction and appends "m3" to the ids.
     */
    private fun collectInteractionData(tableData: TableData, colItem: CellData, hashMap: HashMap<String, InteractionData>, interactiveIds: ArrayList<String>) {
        colItem.run {
            when {
                "inlinechoiceinteraction".equals(type, true) -> {
                    val interactionData = InteractionData().apply {
                        type = "inlinechoiceinteraction"
                        choices = colItem.textDataList
                        choice = null
                    }
                    hashMap[mapId] = interactionData
                    interactiveIds.add(colItem.mapId)
                }
                "inputlist".equals(type, true) -> {
                    val interactionData = InteractionData().apply {
                        type = "inputlist"
                        choices = tableData.inputListMapper[colItem.listIdentifierId]?.textDataList
                        choice = null
                    }
                    hashMap[mapId] = interactionData
                    interactiveIds.add(colItem.mapId)
                }
                "textentryinteraction".equals(type, true) -> {
                    val interactionData = InteractionData().apply {
                        type = "textEntryInteraction"
                    }
                    hashMap[mapId] = interactionData
                    interactiveIds.add(colItem.mapId)
                }
                "textinput".equals(type, true) -> {
                    val interactionData = InteractionData().apply {
                        type = "textEntryInteraction"
                    }
                    hashMap[mapId] = interactionData
                    interactiveIds.add(colItem.mapId)
                }
                else -> {}
            }
        }
    }

    /**
     * Builds the table interaction item for a part. Every entry of contentList must be a
     * ParagraphContent with non-null content, since each is cast and unwrapped with !!. Paragraph
     * text becomes the statement, and the last table or accounting table entry is framed into
     * table data; without one, nothing is added to the list.
     */
    private fun addParagraphTableItems(tableInteraction: List<CiteContent>, data: State?, settings: Settings?, displayItemList: java.util.ArrayList<SingleDisplayItem>, id: String?, contentList: List<CiteContent>) {
        val tableInteractionDisplayItem = SingleDisplayItem()
        val mTableAlt = RichTextBuilder()
        val assessment = AssessmentData()
        var mParagraphTableItemData: List<DisplayData>? = null

        for (paragraph in contentList) {
            for (content in (paragraph as ParagraphContent).content!!) {
                when (content.type) {
                    "text" -> {
                        val mTempText = content as TextContent
                        // Falls back to value when text is null or empty, and copies spans only
                        // when the HTML has character styles, the same rule buildQuestionText uses
                        // for top-level text.
                        val txtValue = if (mTempText.text.isNullOrEmpty()) mTempText.value else mTempText.text
                        if (!txtValue.isNullOrEmpty()) {
                            val htmlSpanned = AppUtils.fromHtml(txtValue)
                            val characterStyle = htmlSpanned.getSpans(0, htmlSpanned.length, CharacterStyle::class.java)
                            if (characterStyle.isNotEmpty()) {
                                copySpansToBuilder(htmlSpanned, mTableAlt)
                            } else {
                                mTableAlt.appendText(txtValue)
                            }
                        }
                    }
                    "accountingTableInteraction", "table" -> {
                        // If several table entries exist across the paragraphs, the last one's
                        // framed data is kept.
                        mParagraphTableItemData = buildTableDisplayData(content, id)
                    }
                }
            }
        }

        assessment.assessmentType = 6
        assessment.statement = mTableAlt
        // Components are parsed from the whole part with an empty item id.
        assessment.fibFrComponents = FibFrParser.parseFibFrContents(contentList, "")

        // Inserted at index 0 so the statement precedes the table data added below.
        tableInteractionDisplayItem.assessmentDataList.add(0, assessment)
        if (mParagraphTableItemData != null) {
            mParagraphTableItemData.forEach { mListTemp ->
                tableInteractionDisplayItem.id = mListTemp.id
                tableInteractionDisplayItem.assessmentDataList.add(mListTemp.tableData)
                // The item is appended inside the loop, once per framed entry, after its table
                // data is added.
                displayItemList.add(tableInteractionDisplayItem)
                assignInteractionData(mListTemp.tableData, tableInteractionDisplayItem)
                // State is applied after assignInteractionData, so the item already carries its
                // interactive ids and data map.
                applyTableState(data, tableInteractionDisplayItem, settings)
            }
        }
    }

    /**
     * Builds the FibFr item for a part. Components parsed from the whole part are scanned: inline
     * choice and text entry components mark the item interactive and contribute their mapIds,
     * while MCQ and grapher components are removed and handled afterwards on the same item. itemId
     * is the attempt id used for parsing and as the FibFrData id; itemId1 is the part id given to
     * the display item. The item is appended to displayItemList last, after any graph and MCQ
     * data.
     */
    private fun addFibFrItems(contentList: List<CiteContent>,
                              item: AssessmentQuestionItem,
                              assessmentState: State?,
                              assessmentSettings: Settings?,
                              displayItemList: java.util.ArrayList<SingleDisplayItem>,
                              itemId: String?,
                              contentsList: List<CiteContent>,
                              interactiveContents: MutableList<SingleDisplayItem>?,
                              itemId1: String?,
                              skipFeedback: Boolean) {
        val fibFrComponents = FibFrParser.parseFibFrContents(contentsList, itemId).toMutableList()
        // These flags record what the scan below finds; they decide which data the item receives.
        var isInteractive = false
        var interactionSent = false
        var graphContent = false
        var mcqContent = false
        var sdGrapherData: CellData? = null

        val mTempDisplayItem = SingleDisplayItem()

        val stringList = ArrayList<String>()

        // checking all components if user interactive type
        fibFrComponents.iterator().also { iterator ->
            while (iterator.hasNext()) {
                val itemComponent = iterator.next()
                when {
                    "inlineChoiceInteraction".equals(itemComponent.type, true)
                            || "textEntryInteraction".equals(itemComponent.type, true) -> {
                        itemComponent.mapId?.also { mapId ->
                            stringList.add(mapId)
                        }
                        isInteractive = true
                    }
                    "multipleChoiceInteraction".equals(itemComponent.type, true) -> {
                        mcqContent = true
                        // Removing through the iterator keeps the scan valid; removed components
                        // reach neither FibFrData nor the plain statement data.
                        iterator.remove()
                    }
                    "sdGrapherInteraction".equals(itemComponent.type, true) -> {
                        graphContent = true
                        iterator.remove()
                        // If several grapher components exist, the last one is kept.
                        sdGrapherData = itemComponent
                    }
                }
            }
        }

        if (isInteractive) {
            val fibframe = FibFrData().apply {
                id = itemId
                this.fibFrComponents = fibFrComponents
                @Suppress("UNCHECKED_CAST")
                choicesDataHashMap = HashMap(FibFrParser.parseFibChoiceData(contentsList)) as HashMap<String?, Array<TdxChoice?>?>
                isFibFrClickable = true
            }

            mTempDisplayItem.isInteractive = true
            // The card's inline feedback seeds the first answer's feedback (EmbeddedAssessmentView).
            if (mTempDisplayItem.inlineFeedback == null) mTempDisplayItem.inlineFeedback = FeedBack()

            // Type 3 when the part has inline choice data, 2 otherwise.
            if (fibframe.choicesDataHashMap != null && fibframe.choicesDataHashMap?.isNotEmpty() == true) {
                fibframe.assessmentType = 3
            } else {
                fibframe.assessmentType = 2
            }

            // The same id list is shared by the FibFrData and the display item.
            fibframe.interactiveIds = stringList

            mTempDisplayItem.id = itemId1
            mTempDisplayItem.interactiveIds = stringList

            // skipFeedback skips only the state; the FibFrData is still added.
            if (!skipFeedback) {
                applyFibState(assessmentState, mTempDisplayItem, fibframe, assessmentSettings)
            }

            mTempDisplayItem.assessmentDataList.add(fibframe)
            interactionSent = true
        }

        // Without interactive components the parsed components are still attached, as type 6 data.
        if (!interactionSent) {
            val assessmentData = AssessmentData().apply {
                assessmentType = 6
                this.fibFrComponents = fibFrComponents
            }
            mTempDisplayItem.assessmentDataList.add(assessmentData)
        }

        if (graphContent) {
            sdGrapherData?.also { itemData ->
                addGraphItem(interactiveContents, item, assessmentState, assessmentSettings, mTempDisplayItem, itemId1, itemData)
            }
            // After the graph is merged into this item, any earlier item holding a type 4 xygraph
            // media entry with the grapher's graph id (ignoring case) is removed from the list as
            // a whole, so the graph appears only in the interactive item.
            val iterator = displayItemList.iterator()
            while (iterator.hasNext()) {
                val displayItem = iterator.next()
                for (assessmentData in displayItem.assessmentDataList) {
                    if (4 == assessmentData.assessmentType) {
                        assessmentData.mediaItems?.forEach { data ->
                            val isGraphId = sdGrapherData?.graphID?.equals(data.getId(), true) ?: false
                            if ("xygraph" == data.getType() && isGraphId) {
                                iterator.remove()
                            }
                        }
                    }
                }
            }
        }

        // MCQ components found in the part's paragraphs are added to this same item rather than as
        // separate items; item.state supplies the selection.
        if (mcqContent) {
            addMcqFromParagraphs(contentsList, mTempDisplayItem, item.state, assessmentState, assessmentSettings, itemId1)
        }

        // The item is appended even when it holds only the plain statement data.
        displayItemList.add(mTempDisplayItem)
    }

    /**
     * Walks the first paragraph's entries: each MCQ entry becomes its own item through addMcqItem,
     * and the first non-MCQ entry triggers addFibFrItems once for the whole part. Example: [text,
     * mcq, text] adds the FibFr item, then the MCQ item; [mcq, text] adds them in the reverse
     * order.
     */
    private fun addInteractionItems(rawInteractionList: List<CiteContent>,
                                    item: AssessmentQuestionItem,
                                    assessmentState: State?, assessmentSettings: Settings?,
                                    displayItemList: java.util.ArrayList<SingleDisplayItem>,
                                    itemId: String?, contentList: List<CiteContent>,
                                    interactiveContents: MutableList<SingleDisplayItem>?,
                                    paragraphId: String?, skipFeedback: Boolean) {
        // Ensures addFibFrItems runs once per call, however many non-MCQ entries there are.
        var fibFrSent = false
        rawInteractionList.forEach { content ->
            when (content.type) {
                "multipleChoiceInteraction" -> {
                    addMcqItem(content, item, assessmentState, assessmentSettings, displayItemList, paragraphId)
                }
                else -> {
                    if (!fibFrSent) {
                        addFibFrItems(rawInteractionList, item, assessmentState, assessmentSettings, displayItemList, itemId, contentList, interactiveContents, paragraphId, skipFeedback)
                        fibFrSent = true
                    }
                }
            }
        }
    }

    /**
     * Adds every MCQ found inside the part's paragraphs to control. Each entry of contentList must
     * be a ParagraphContent, since it is cast. For each MCQ, McqData, its interactive id and the
     * state are added to the same item.
     */
    private fun addMcqFromParagraphs(contentList: List<CiteContent>,
                                     control: SingleDisplayItem,
                                     assessmentState: AssessmentQuestionState?,
                                     data: State?,
                                     settings: Settings?,
                                     id: String?) {
        contentList.forEach { parhgraphContent ->
            (parhgraphContent as ParagraphContent).content?.forEach { mcqContent ->
                when (mcqContent.type) {
                    "multipleChoiceInteraction" -> {
                        val mcqInteraction = mcqContent as McqContent
                        mcqInteraction.prompt?.apply {
                            // The prompt statement is only added when the prompt has content. The
                            // MCQ data, id, interactive id and state are applied either way.
                            content?.let { promptContents ->
                                addPromptStatement(promptContents, control)
                            }
                        }
                        // Selection comes from the question item's state, passed in as
                        // assessmentState, while data is the response State used by applyMcqState.
                        buildMcqData(mcqInteraction.choices, assessmentState, mcqInteraction.id,
                                mcqInteraction.labelType, mcqInteraction.maxChoices).also { mcqData ->
                            control.assessmentDataList.add(mcqData)
                        }
                        // With several MCQs, id is assigned each time; it is the same value, the
                        // part id.
                        control.id = id
                        control.interactiveIds?.add(mcqInteraction.id)
                        // State is applied once per MCQ found, each time on the whole control
                        // item.
                        applyMcqState(data, control, settings)
                    }
                }
            }
        }
    }

}
