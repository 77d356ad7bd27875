/*
 * Converts assessment question content into display rows (CellData), dropdown choice arrays
 * (TdxChoice) keyed by interaction id, and media lists (MediaItem). It handles three input models:
 * DisplayItem with Config, CiteContent trees, and the Puf content lists. Each public parse method
 * walks its list in order and dispatches on the content's type string. The private converters turn
 * choice lists into TdxChoice or TextData entries. The code-block and eqLabel helpers then update
 * the config or TextData they are given. Image and mathML branches call
 * ContentSpanHelper.fetchScaledBitmapSync inside the parse call, so bitmaps are loaded as part of
 * parsing.
 */
package com.dratetia.assessment.tdxassessment.response.ParseUtil

import android.graphics.Bitmap
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import com.google.gson.Gson
import com.dratetia.assessment.AssessmentSdk
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionChoices
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionContentList
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsPartsChoices
import com.dratetia.assessment.citeassessment.model.table.AudioContent
import com.dratetia.assessment.citeassessment.model.table.CiteContent
import com.dratetia.assessment.citeassessment.model.table.ContentLink
import com.dratetia.assessment.citeassessment.model.table.EqLabelContent
import com.dratetia.assessment.citeassessment.model.table.FIBContent
import com.dratetia.assessment.citeassessment.model.table.FigureContent
import com.dratetia.assessment.citeassessment.model.table.ImageContent
import com.dratetia.assessment.citeassessment.model.table.JsonElementContent
import com.dratetia.assessment.citeassessment.model.table.MathMLContent
import com.dratetia.assessment.citeassessment.model.table.McqContent
import com.dratetia.assessment.citeassessment.model.table.ParagraphContent
import com.dratetia.assessment.citeassessment.model.table.PictureContent
import com.dratetia.assessment.citeassessment.model.table.PreFormattedTextContent
import com.dratetia.assessment.citeassessment.model.table.PufCiteContent
import com.dratetia.assessment.citeassessment.model.table.PufFIBContent
import com.dratetia.assessment.citeassessment.model.table.PufImageContent
import com.dratetia.assessment.citeassessment.model.table.PufInlineGroupContent
import com.dratetia.assessment.citeassessment.model.table.PufMathMLContent
import com.dratetia.assessment.citeassessment.model.table.PufTextContent
import com.dratetia.assessment.citeassessment.model.table.SDGraphContent
import com.dratetia.assessment.citeassessment.model.table.TextContent
import com.dratetia.assessment.citeassessment.model.table.VideoContent
import com.dratetia.assessment.display.items.ContentSpanHelper
import com.dratetia.assessment.display.items.QuestionDisplayBuilder
import com.dratetia.assessment.display.items.QuestionItemMapper
import com.dratetia.assessment.models.MediaItem
import com.dratetia.assessment.tdxassessment.response.Config
import com.dratetia.assessment.tdxassessment.response.Configs.ChoiceConfig
import com.dratetia.assessment.tdxassessment.response.Configs.EqLabelConfig
import com.dratetia.assessment.tdxassessment.response.Configs.PopUpConfig
import com.dratetia.assessment.tdxassessment.response.Configs.TextConfig
import com.dratetia.assessment.tdxassessment.response.Configs.WebLinkConfig
import com.dratetia.assessment.tdxassessment.response.DisplayItem
import com.dratetia.assessment.tdxassessment.response.Inputs
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupParser
import com.dratetia.assessment.tdxassessment.response.TableUtil.CellData
import com.dratetia.assessment.tdxassessment.response.TdxChoice
import com.dratetia.assessment.tdxassessment.response.TextData
import com.dratetia.assessment.utils.AppUtils
import java.util.HashMap
import java.util.Locale

/**
 * Holds no fields. Results depend only on the arguments and on the lists built or passed in,
 * except that parsePufMediaItem reads the context from AssessmentSdk.getInstance().
 */
object FibFrParser {

    /**
     * Fills cellData with one TextData per choice of a ChoiceConfig, in choice order, and returns
     * the same instance it was given. Any other Config leaves cellData untouched. Each entry keeps
     * the choice's type. Its data comes from the TextConfig value or the EqLabelConfig markup, and
     * any other display config gives null data. For example, choices [TextConfig "4",
     * EqLabelConfig markup M] give two entries with data "4" and M.
     */
    @JvmStatic
    private fun convertConfigToCellData(config: Config, cellData: CellData): CellData {
        if (config is ChoiceConfig) {
            val textDataList: MutableList<TextData> = ArrayList()
            for (choice: TdxChoice in config.choices) {
                val displayConfig: Config = choice.displayConfig
                val textData = TextData()
                textData.type = choice.type
                val data = if (displayConfig is TextConfig) {
                    val textConfig = displayConfig
                    // Every TextConfig choice must carry a value; a null value throws
                    // NullPointerException at this point.
                    val value = textConfig.value!!
                    // Only a value equal to this literal, ignoring case, goes through
                    // Html.fromHtml and back to a String; every other value is kept exactly as
                    // given.
                    if (" ".equals(other = value, ignoreCase = true)) {
                        Html.fromHtml(value).toString()
                    } else value
                }else if(displayConfig is EqLabelConfig){
                    val eqLabelConfig = displayConfig
                    eqLabelConfig.markup
                } else null

                textData.setData(data)
                textDataList.add(textData)
            }
            cellData.setTextDataList(textDataList)
        }
        return cellData
    }

    /**
     * Builds one TextData per choice part, starting with type "text", and renders the part's
     * CiteContent to plain text through QuestionItemMapper.buildQuestionText. A part with null
     * content still adds an entry with type "text" and no data, so entry positions stay aligned
     * with the choice list. A null list leaves cellData unchanged, and the same instance is
     * returned.
     */
    @JvmStatic
    private fun convertContentChoicesToCellData(
        contents: List<AssessmentQuestionsPartsChoices>?,
        cellData: CellData
    ): CellData {
        if (contents != null) {
            val textDataList: MutableList<TextData> = ArrayList()

            // Kotlin's assert only checks when JVM assertions are enabled; otherwise an empty list
            // yields an empty text data list.
            assert(!contents.isEmpty())
            for (part: AssessmentQuestionsPartsChoices in contents) {
                val textData = TextData()
                textData.type = "text"
                val citeContents: List<CiteContent>? = part.content
                if (citeContents != null) {

                    val spannableStringBuilder =
                        QuestionItemMapper.buildQuestionText(citeContents, null)
                    textData.setData(spannableStringBuilder.toString())

                    // Rendered text equal to "eqLabel", in any case, marks the entry as an
                    // equation label. setEqLabelData then overwrites the data with the label's
                    // value, if one is found.
                    if ("eqLabel".equals(textData.data, ignoreCase = true)) {
                        textData.type = "eqLabel"
                        setEqLabelData(textData, citeContents)
                    }
                    // Runs after the eqLabel check, so a part containing preformatted text gets
                    // the full rendered builder attached whatever its final type.
                    setCodeBlockTextData(citeContents, textData, spannableStringBuilder)

                }
                textDataList.add(textData)
            }
            cellData.setTextDataList(textDataList)
        }
        return cellData
    }

    /**
     * Puf counterpart of convertContentChoicesToCellData. Each choice can hold several content
     * lists, and each non-null inlineContents list re-renders and overwrites the entry's data, so
     * the last one wins. For example, a choice with content lists rendering "A" then "B" ends with
     * data "B". A choice with no content keeps type "text" and no data.
     */
    private fun convertContentChoicesToPufCellData(
        contents: List<PufAssessmentQuestionChoices>?,
        cellData: CellData
    ): CellData {
        if (contents != null) {
            val textDataList: MutableList<TextData> = ArrayList()
            assert(!contents.isEmpty())
            for (choice: PufAssessmentQuestionChoices in contents) {
                val textData = TextData()
                textData.type = "text"
                val contentList = choice.contentList
                if (contentList != null) {
                    for (pufAssessmentQuestionContentList: PufAssessmentQuestionContentList in contentList) {
                        val pufCiteContent =
                            pufAssessmentQuestionContentList.inlineContents
                        if (pufCiteContent != null) {
                            val buildText =
                                QuestionDisplayBuilder.buildQuestionText(pufCiteContent, null)
                            textData.setData(buildText.toString())
                            // The code span is set only when a preformatted block is found, so a
                            // later content list without one leaves an earlier builder in place
                            // even though the data was overwritten.
                            setPufCodeBlockTextData(pufCiteContent, textData, buildText)
                        }
                    }
                }
                textDataList.add(textData)
            }
            cellData.setTextDataList(textDataList)
        }
        return cellData
    }

    /**
     * Turns Puf choices into TdxChoice objects with text display configs. Ids are positional,
     * "choice_0", "choice_1" and so on, restarting at zero on every call. The counter advances for
     * every choice, including those without content, so an id always matches the choice's index.
     * As with the TextData variant, the last non-null inlineContents decides the value; a choice
     * with no content gets a TextConfig whose value is never set here.
     */
    private fun convertToPufTdxChoices(contents: List<PufAssessmentQuestionChoices>?): ArrayList<TdxChoice> {
        val choiceList = ArrayList<TdxChoice>()
        if (contents != null) {
            assert(!contents.isEmpty())
            var choiceId = 0
            val choiceIdPrefix = "choice_"
            for (choice: PufAssessmentQuestionChoices in contents) {

                val tdxChoice = TdxChoice()
                val textConfig = TextConfig()

                val contentList = choice.contentList
                if (contentList != null) {
                    for (pufAssessmentQuestionContentList: PufAssessmentQuestionContentList in contentList) {
                        val inlineContent =
                            pufAssessmentQuestionContentList.inlineContents
                        if (inlineContent != null) {
                            val buildText =
                                QuestionDisplayBuilder.buildQuestionText(inlineContent, null)
                            textConfig.value = buildText.toString()
                            setPufCodeBlockTextData(inlineContent, textConfig, buildText)
                        }
                    }
                }
                // The config and the choice share the same generated id, so a lookup by either id
                // reaches the same option.
                textConfig.id = (choiceIdPrefix + choiceId)
                tdxChoice.id = (choiceIdPrefix + choiceId)
                tdxChoice.type = "text"
                tdxChoice.displayConfig = textConfig
                choiceList.add(tdxChoice)
                ++choiceId

            }
        }
        return choiceList
    }

    /**
     * Builds one TdxChoice per part, always with type "text", and takes ids from part.id instead
     * of position. tempConfig starts as the TextConfig. If the rendered value is "eqLabel",
     * ignoring case, it is swapped for a fresh EqLabelConfig built from the part. That discards
     * the TextConfig, along with any code span attached to it.
     */
    private fun convertToTdxChoices(contents: List<AssessmentQuestionsPartsChoices>?): ArrayList<TdxChoice> {
        val choiceList = ArrayList<TdxChoice>()
        if (contents != null) {
            assert(!contents.isEmpty())
            for (part: AssessmentQuestionsPartsChoices in contents) {
                val tdxChoice = TdxChoice()
                val textConfig = TextConfig()
                var tempConfig: Config = textConfig
                val citeContents: List<CiteContent>? = part.content

                if (citeContents != null) {
                    val spannableStringBuilder =
                        QuestionItemMapper.buildQuestionText(citeContents, null)
                    textConfig.value = spannableStringBuilder.toString()

                    // tempConfig is still the TextConfig at this point, so the code span lands on
                    // the text config that is used unless the eqLabel swap below happens.
                    setCodeBlockTextData(citeContents, tempConfig, spannableStringBuilder)
                }
                if ("eqLabel".equals(textConfig.value, ignoreCase = true)) {
                    tempConfig = setEqLabelConfig(part)
                }
                // Assigned after the possible swap, so whichever config is kept carries the part's
                // id.
                tempConfig.id = (part.id)
                tdxChoice.id = (part.id)
                tdxChoice.type = "text"
                tdxChoice.displayConfig = tempConfig
                choiceList.add(tdxChoice)

            }
        }
        return choiceList
    }

    /**
     * Maps DisplayItems to CellData in input order. Null items are skipped. An item whose type is
     * null gets a CellData that is never added, so it is dropped. The type is matched
     * case-insensitively; lowercase with Locale.ROOT keeps that match independent of the device
     * locale. A known type whose config is not the expected class still yields a cell carrying
     * only its type and break flag. Unknown types are kept with type "not supported".
     */
    @JvmStatic
    fun parse(displayItems: List<DisplayItem?>): List<CellData> {
        val cellDataList: MutableList<CellData> = ArrayList()
        for (item: DisplayItem? in displayItems) {
            if (item == null) continue
            val type = item.type
            val cellData = CellData()
            val displayConfig = item.displayConfig
            cellData.type = type
            if (displayConfig != null) {
                // Copied before the type dispatch, so every kept cell carries the break flag
                // whatever branch runs.
                cellData.setBreak(displayConfig.isConfigBreak)
            }
            if (type != null) {
                when (type.lowercase(Locale.ROOT)) {
                    "popup" -> if (displayConfig is PopUpConfig) {
                       cellData.title = displayConfig.title
                        cellData.linkText = displayConfig.linkText
                        cellData.linkType = displayConfig.linkType
                        // The single item is wrapped in a one-element array because
                        // extractPopupItems takes an array.
                        cellData.popupItemList = PopupParser.extractPopupItems(arrayOf(item))
                    }

                    "textentryinteraction" -> if (displayConfig is Config) {
                        // The `is Config` check is false for a null config, so a text entry
                        // without a config keeps no mapId.
                        cellData.setMapId(displayConfig.id)
                    }

                    "inlinechoiceinteraction" -> if (displayConfig is ChoiceConfig) {
                        cellData.setMapId(displayConfig.id)
                        convertConfigToCellData(displayConfig, cellData)
                    }

                    "text" -> {
                        cellData.displayConfig = displayConfig
                        //some cases we get displayConfig = null
                        if (displayConfig is TextConfig) cellData.setData(displayConfig.value)
                    }

                    "weblink" -> if (displayConfig is WebLinkConfig) {
                        cellData.setData(displayConfig.text)
                        cellData.url = displayConfig.url
                    }

                    "tab" -> {
                    }

                    "eqlabel" -> if (displayConfig is EqLabelConfig) {
                        cellData.displayConfig = displayConfig
                        cellData.setData(displayConfig.markup)
                        val inputs = displayConfig.inputs
                        if (inputs != null) {
                            // Each input with a config overwrites mapId, so the last input's id
                            // wins. For example, inputs with ids "a" then "b" leave mapId "b".
                            for (input: Inputs in inputs) {
                                val config = input.config
                                if (config != null) {
                                    cellData.setMapId(config.id)
                                }
                            }
                        }
                    }

                    else -> cellData.type = "not supported"
                }
                cellDataList.add(cellData)
            }
        }
        return cellDataList
    }

    /**
     * Fills cellData from a ContentLink according to the link type, matched case-insensitively.
     * Any link type other than "content" or "icon", or a null link, leaves the cell unchanged. For
     * "content", every text entry rewrites the title, link text and link type, so the last text
     * entry wins; entries of other types are ignored.
     */
    @JvmStatic
    fun parseContentLink(contentLink: ContentLink, cellData: CellData) {
        val linkType = contentLink.link?.linkType?.lowercase(Locale.ROOT)
        if (linkType != null) {
            when (linkType) {
                "content" -> {
                    val contentList = contentLink.link?.content

                    if (contentList != null) {
                        for (content: CiteContent? in contentList) {
                            // The safe call on content makes null entries match no branch, so they
                            // are skipped.
                            when (content?.type) {
                                "text" -> {
                                    // The cast relies on type "text" always belonging to a
                                    // TextContent; any other class with that type throws
                                    // ClassCastException.
                                    val text = (content as TextContent).text
                                    if (text != null) {
                                        val titleBuilder =
                                            contentLink.title?.content?.let {
                                                QuestionItemMapper.buildQuestionText(
                                                    it,
                                                    null
                                                )
                                            }
                                        if (titleBuilder != null) {
                                            cellData.title = titleBuilder.toString()
                                        }
                                        cellData.linkText = text
                                        // The cell's linkType takes the ContentLink's own type,
                                        // not the lowercased link.linkType used for the switch
                                        // above.
                                        cellData.linkType = contentLink.type

                                        val popUp = contentLink.popup
                                        if (popUp != null) {
                                            val externalUrl = popUp.externalUrl
                                            // An external URL takes precedence. The cell becomes a
                                            // "weblink" with the text as data, and popup items are
                                            // not extracted. Without a popup, only the title and
                                            // link fields are set and the cell type stays as it
                                            // was.
                                            if (externalUrl != null) {
                                                cellData.type = "weblink"
                                                cellData.url = externalUrl
                                                cellData.setData(text)
                                            } else {
                                                cellData.type = (popUp.displayType)
                                                cellData.popupItemList =
                                                    PopupParser.extractCitePopupItems(contentLink)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                "icon" -> {
                    // Icon links change the cell only when the popup yields at least one item. The
                    // cell then becomes a "button" link whose type is the popup's display type,
                    // which is null if there is no popup.
                    val citePopupItems = PopupParser.extractCitePopupItems(contentLink)
                    if (!citePopupItems.isNullOrEmpty()) {
                        cellData.linkType = "button"
                        cellData.type = contentLink.popup?.displayType
                        cellData.popupItemList = citePopupItems

                    }
                }
            }
        }
    }


    /**
     * Collects dropdown choices for every "inlineChoiceInteraction" that is a direct child of a
     * top-level paragraph, keyed by the interaction's id. Each top-level entry must be a
     * ParagraphContent, or the cast throws. Interactions without an id or without choices are left
     * out. A repeated id overwrites the earlier entry. For example, a paragraph holding dropdowns
     * "q1" and "q2" gives a map with those two keys, each array in choice order.
     */
    @JvmStatic
    fun parseFibChoiceData(partContents: List<CiteContent>): HashMap<String, Array<TdxChoice>> {

        val choiceMap = HashMap<String, Array<TdxChoice>>()

        for (paraContent: CiteContent in partContents) {
            val paraCiteContentList = (paraContent as ParagraphContent).content
            if (paraCiteContentList != null) {
                for (content: CiteContent in paraCiteContentList) {
                    when (content.type) {
                        "inlineChoiceInteraction" -> {
                            val choices = (content as FIBContent).choices
                            if (choices != null) {
                                val tdxChoiceList = convertToTdxChoices(choices)
                                val mapId = content.id
                                if (mapId != null) {
                                    choiceMap[mapId] = tdxChoiceList.toTypedArray()
                                }

                            }

                        }
                    }
                }
            }
        }
        return choiceMap
    }

    /**
     * Puf counterpart of parseFibChoiceData, matching type "inlineChoiceInput" among each content
     * list's inline contents. Because convertToPufTdxChoices numbers from zero on each call, every
     * dropdown's choice ids start again at "choice_0".
     */
    @JvmStatic
    fun parsePufFibChoiceData(questionContents: List<PufAssessmentQuestionContentList>): HashMap<String, Array<TdxChoice>> {
        val choiceMap = HashMap<String, Array<TdxChoice>>()
        for (paraContent: PufAssessmentQuestionContentList in questionContents) {
            val pufCiteContentList = paraContent.inlineContents

            if (pufCiteContentList != null) {
                for (content: PufCiteContent in pufCiteContentList) {
                    when (content.type) {
                        "inlineChoiceInput" -> {
                            val choices = (content as PufFIBContent).choices
                            if (choices != null) {
                                val tdxChoiceList = convertToPufTdxChoices(choices)
                                val mapId = content.id
                                if (mapId != null) {
                                    choiceMap[mapId] = tdxChoiceList.toTypedArray()
                                }

                            }

                        }
                    }
                }
            }
        }

        return choiceMap
    }

    /**
     * Attaches the whole rendered builder as the code span when any top-level content, or any
     * direct child of a top-level paragraph, has type "preformattedText". Deeper nesting is not
     * searched. config is checked against TextConfig and TextData; null or any other class is
     * ignored. Repeated matches assign the same builder, so the result does not depend on how many
     * blocks exist.
     */
    private fun setCodeBlockTextData(
        citeContents: List<CiteContent>,
        config: Any?,
        spannableStringBuilder: SpannableStringBuilder
    ) {
        for (citeContent: CiteContent in citeContents) {
            when (citeContent.type) {
                "paragraph" -> {
                    val content = (citeContent as ParagraphContent).content
                    if (content != null) {
                        for (childCiteContent: CiteContent in content) {
                            if (childCiteContent.type == "preformattedText") {
                                if (config is TextConfig) {
                                    config.codeSpannableStringBuilder = spannableStringBuilder
                                } else if (config is TextData) {
                                    config.codeSpannableStringBuilder = spannableStringBuilder
                                }
                            }
                        }
                    }
                }

                "preformattedText" -> if (config is TextConfig) {
                    config.codeSpannableStringBuilder = spannableStringBuilder
                } else if (config is TextData) {
                    config.codeSpannableStringBuilder = spannableStringBuilder
                }
            }
        }
    }

    /**
     * Builds an EqLabelConfig from the first eqLabel value found at top level or one paragraph
     * deep; each later match overwrites it, so the last wins. If none is found, the markup is
     * never set here.
     */
    private fun setEqLabelConfig(part: AssessmentQuestionsPartsChoices): EqLabelConfig {
        val eqLabelConfig = EqLabelConfig()
        val citeContents = part.content
        if (citeContents != null) {
            for (citeContent in citeContents) {
                when (citeContent.type) {
                    "paragraph" -> {
                        val content = (citeContent as ParagraphContent).content
                        if (content != null) {
                            for (childCiteContent in content) {
                                if (childCiteContent.type == "eqLabel") {
                                    eqLabelConfig.markup =
                                        ((childCiteContent as EqLabelContent).value)
                                }
                            }
                        }
                    }
                    "eqLabel" -> eqLabelConfig.markup = ((citeContent as EqLabelContent).value)
                }
            }
        }
        return eqLabelConfig
    }

    /**
     * Writes the last eqLabel value found at top level or one paragraph deep into textData. If
     * none is found, the data keeps the rendered "eqLabel" text set by the caller.
     */
    private fun setEqLabelData(textData: TextData, citeContents: List<CiteContent>) {
        for (citeContent in citeContents) {
            when (citeContent.type) {
                "paragraph" -> {
                    val content = (citeContent as ParagraphContent).content
                    if (content != null) {
                        for (childCiteContent in content) {
                            if (childCiteContent.type == "eqLabel") {
                                textData.setData(((childCiteContent as EqLabelContent).value))
                            }
                        }
                    }
                }
                "eqLabel" -> textData.setData(((citeContent as EqLabelContent).value))
            }
        }
    }

    /**
     * Same rule as setCodeBlockTextData for the Puf model, with "inlineGroup" taking the place of
     * "paragraph" as the single searched nesting level.
     */
    private fun setPufCodeBlockTextData(
        pufCiteContents: List<PufCiteContent>,
        config: Any?,
        spannableStringBuilder: SpannableStringBuilder
    ) {
        for (pufCiteContent in pufCiteContents) {
            when (pufCiteContent.type) {
                "preformattedText" -> if (config is TextConfig) {
                    config.codeSpannableStringBuilder = spannableStringBuilder
                } else if (config is TextData) {
                    config.codeSpannableStringBuilder = spannableStringBuilder
                }
                "inlineGroup" -> {
                    val content = (pufCiteContent as PufInlineGroupContent).inlineContents
                    if (content != null) {
                        for (pufCiteChildContent in content) {
                            if (pufCiteChildContent.type == "preformattedText") {
                                if (config is TextConfig) {
                                    config.codeSpannableStringBuilder = spannableStringBuilder
                                } else if (config is TextData) {
                                    config.codeSpannableStringBuilder = spannableStringBuilder
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Renders CiteContent paragraphs into a flat list of display cells. Each top-level entry must
     * be a ParagraphContent, or the cast throws. Each child content yields one CellData whose type
     * starts as the content's type, and the filter at the end of the loop decides whether it is
     * kept. A "<br>" separator cell is created per paragraph. That same instance can be added both
     * before a code block and at the paragraph's end, so it may appear twice in the result.
     */
    fun parseFibFrContents(partContents: List<CiteContent>, assessmentItemId: String?): List<CellData> {
        val data: MutableList<CellData> = ArrayList()
        val fibChoiceIdList: MutableList<String?> = ArrayList()
        // holds the last cell of the most recent paragraph; shared across paragraphs
        var mcqCellData: CellData? = null
        for (paragraph: CiteContent? in partContents) {
            val contentList = (paragraph as ParagraphContent).content
            if (contentList != null) {
                val listItem = CellData()
                listItem.data = "<br>"
                listItem.type = "text"
                for (content: CiteContent in contentList) {
                    val cellData = CellData()
                    mcqCellData = cellData
                    cellData.type = content.type
                    var isFIB = false
                    when (content.type) {
                        "eqLabel" -> {
                            val value = (content as EqLabelContent).value
                            if (value != null) {
                                cellData.displayConfig = EqLabelConfig()
                                cellData.setData(value)
                            }
                        }

                        "preformattedText" -> {
                            val codeBlockTextData: Spanned? =
                                ContentSpanHelper.buildPreFormattedText(content as PreFormattedTextContent)

                            if (codeBlockTextData != null) {
                                // The separator is added before the code block's own cell, which
                                // the filter adds later, so the block starts on a new line. A null
                                // span adds neither the separator nor any span.
                                data.add(listItem)
                                cellData.spannedText = codeBlockTextData
                            }
                        }

                        "inlineChoiceInteraction" -> isFIB = true
                        "textEntryInteraction" -> isFIB = true

                        "multipleChoiceInteraction" -> cellData.mapId = (content as McqContent).id

                        "text" -> cellData.setData((content as TextContent).text)

                        "contentLink" -> {
                            parseContentLink(content as ContentLink, cellData)
                        }

                        "figure" -> {
                            // Each decodable picture overwrites imgBitmap, so the last one that
                            // decodes is shown. The cell is kept with type "figure" even when
                            // nothing decodes.
                            val objects = (content as FigureContent).objects
                            if (!objects.isNullOrEmpty()) {
                                    for (pictureContent: PictureContent in objects) {
                                        val imageData = pictureContent.imageData
                                        if (imageData != null) {
                                            val bitmap =
                                                ContentSpanHelper.decodeBase64Bitmap(
                                                    imageData,
                                                    pictureContent.width,
                                                    pictureContent.height
                                                )
                                            if (bitmap != null) {
                                                cellData.imgBitmap = bitmap
                                            }
                                        }
                                    }
                                }

                        }

                        "audio" -> cellData.setData("")
                        "video" -> cellData.setData("")
                        "image" -> {
                            val imageContent = content as ImageContent
                            cellData.imgSrc = imageContent.src
                            cellData.imgHeight = imageContent.height
                            cellData.imgWidth = imageContent.width
                            cellData.imgHeight = imageContent.height
                            cellData.imgAlt = imageContent.alt
                            val captionList = imageContent.captionList
                            if (captionList != null) {
                                // When both are present, txtCaption below replaces the caption
                                // built from captionList.
                                cellData.caption =
                                    QuestionItemMapper.buildStatementText(captionList)
                                        .toString()
                            }
                            val txtCaption = imageContent.txtCaption
                            if (txtCaption != null) {
                                cellData.caption = txtCaption
                            }

                            // Blank or null sizes become -1; otherwise the width and height must
                            // be plain integer strings, since toInt throws on anything else. For
                            // example, "120" gives 120, and "120px" throws NumberFormatException.
                            val width =
                                if (!cellData.imgWidth.isNullOrEmpty()) cellData.imgWidth.toInt() else -1
                            val height =
                                if (!cellData.imgHeight.isNullOrEmpty()) cellData.imgHeight.toInt() else -1
                            val bitmap =
                                ContentSpanHelper.fetchScaledBitmapSync(
                                    cellData.imgSrc,
                                    width,
                                    height
                                )
                            // The `is Bitmap` check also rules out a null result, so imgBitmap
                            // stays unset when fetching fails.
                            if (bitmap is Bitmap) {
                                cellData.imgBitmap = bitmap
                            }

                        }

                        "mathML" -> {
                            // Without a fallback image the cell keeps type "mathML" from the
                            // content but has no image fields. It is still kept, because its type
                            // is not "text".
                            val fallbackImage = (content as MathMLContent).fallbackImage
                            if (fallbackImage != null) {
                                cellData.imgSrc = (fallbackImage.src)
                                cellData.imgHeight = (fallbackImage.height)
                                cellData.imgWidth = (fallbackImage.width)
                                cellData.imgHeight = (fallbackImage.height)
                                cellData.imgAlt = (fallbackImage.alt)
                                val width =
                                    if (!cellData.imgWidth.isNullOrEmpty()) cellData.imgWidth.toInt() else -1
                                val height =
                                    if (!cellData.imgHeight.isNullOrEmpty()) cellData.imgHeight.toInt() else -1
                                cellData.type = "mathML"
                                val image = ContentSpanHelper.fetchScaledBitmapSync(
                                    cellData.imgSrc,
                                    width,
                                    height
                                )
                                if (image is Bitmap) {
                                    cellData.imgBitmap = (image)
                                }
                            }
                        }

                        "sdGrapherInteraction" -> {
                            val jsonNode = (content as SDGraphContent)
                            cellData.mapId = jsonNode.name
                            cellData.graphID = jsonNode.graphID
                            // The whole SDGraphContent object is serialized with Gson and stored
                            // as the cell's data; mapId and graphID are copied out separately for
                            // lookup.
                            val jsonObject = Gson().toJson(jsonNode)
                            cellData.setData(jsonObject)
                        }

                        else -> if (content is TextContent) {
                            if (content.text.isNullOrBlank() || "".equals(
                                    content.text,
                                    ignoreCase = true
                                )
                            ) {
                                cellData.type = null
                            } else cellData.setData(content.text)
                        } else {
                            cellData.type = null
                        }
                    }

                    // The cell is keyed by the interaction id and carries the assessment item id.
                    // When choices exist, they are also converted into the cell's text data list;
                    // a text entry with null choices keeps just the ids.
                    if (isFIB) {
                        val fibContent = (content as FIBContent)
                        cellData.mapId = fibContent.id
                        cellData.assessmentItemId = assessmentItemId
                        fibContent.id?.let { fibChoiceIdList.add(it) }
                        val citeContents = fibContent.choices
                        if (citeContents != null) {
                            convertContentChoicesToCellData(citeContents, cellData)
                        }
                    }

                    // Cells with a non-null type other than "text" are always kept, "text" cells
                    // only with non-empty data, and null-type cells never.
                    if (cellData.type != null && "text" != cellData.type) {
                        data.add(cellData)
                    } else if ("text" == cellData.type) {
                        if (!cellData.data.isNullOrEmpty()) {
                            data.add(cellData)
                        }
                    }
                }

                // This looks only at the last cell built, which is the final content of this
                // paragraph. If it has data, a "<br>" cell closes the paragraph. Since a type
                // cannot be both "audio" and "video", either branch fires whenever the data is
                // non-empty. An empty content list leaves mcqCellData as it was, so a paragraph
                // with no children reads the previous paragraph's last cell. If that happens on
                // the very first paragraph, no cell exists yet and no "<br>" cell is added.
                if ("audio" != mcqCellData?.type && !mcqCellData?.data.isNullOrEmpty()) {
                    data.add(listItem)
                } else if ("video" != mcqCellData?.type && !mcqCellData?.data.isNullOrEmpty()) {
                    data.add(listItem)

                }

            }
        }
        return data
    }

    /**
     * Appends media found in contents to the caller's list, in document order. Paragraphs are
     * walked recursively, so media at any paragraph depth is collected. A null list adds nothing,
     * and content types not listed here are ignored.
     */
    fun parseMediaItem(contents: List<CiteContent>?, mediaItems: ArrayList<MediaItem>) {
        if (contents != null) {
            for (content: CiteContent in contents) {
                when (content.type) {

                    "table", "accountingTableInteraction" -> {
                        // A table produces one MediaItem per display data entry, all sharing the
                        // content's id. Every entry must be non-null, because tableData!! throws
                        // on null.
                        val tableDataList: Iterable<DisplayData?>? =
                            QuestionItemMapper.buildTableDisplayData(content, null)
                        if (tableDataList != null) {
                            for (tableData: DisplayData? in tableDataList) {
                                val mediaItem = MediaItem()
                                mediaItem.id = content.id
                                // "accountingTableInteraction", in any case, is stored as
                                // "accountTable"; "table" keeps its own type.
                                mediaItem.type =
                                    if ("accountingTableInteraction".equals(
                                            content.type,
                                            ignoreCase = true
                                        )
                                    ) "accountTable"
                                    else content.type
                                mediaItem.tableData = tableData!!.tableData
                                mediaItems.add(mediaItem)
                            }
                        }
                    }

                    "xygraph" -> {
                        // The graph's raw data is passed on unchanged as the media source.
                        val jsonContent = content as JsonElementContent
                        val mediaItem1 = MediaItem()
                        mediaItem1.id = jsonContent.id
                        mediaItem1.type = content.type
                        mediaItem1.source = jsonContent.data
                        mediaItems.add(mediaItem1)
                    }

                    "audio" -> {
                        val audioContent = content as AudioContent
                        val mediaItem2 = MediaItem()
                        mediaItem2.type = content.type
                        mediaItem2.source = audioContent.src
                        mediaItems.add(mediaItem2)
                    }

                    "video" -> {
                        val videoContent = content as VideoContent
                        val mediaItem3 = MediaItem()
                        mediaItem3.id = null
                        mediaItem3.source = videoContent.src
                        mediaItem3.thumbnail =
                            videoContent.thumbnail?.src
                        // The type comes from the VideoContent object rather than the matched type
                        // string.
                        mediaItem3.type = videoContent.type
                        mediaItems.add(mediaItem3)
                    }

                    "figure" -> {
                        val figureContent = content as FigureContent
                        val interactive = figureContent.interactive
                        // Figures yield a MediaItem only when they have interactive content;
                        // static figures are skipped.
                        if (interactive != null) {
                            val mediaItem4 = MediaItem()
                            mediaItem4.id = null
                            mediaItem4.source = interactive.resourcePath
                            mediaItem4.thumbnail =
                                interactive.posterImage?.resourcePath
                            mediaItem4.type = figureContent.figureType
                            mediaItem4.interactiveFormat = interactive.interactiveFormat
                            mediaItems.add(mediaItem4)
                        }
                    }

                    "paragraph" -> {
                        val paragraphContent = content as ParagraphContent
                        parseMediaItem(paragraphContent.content, mediaItems)
                    }
                }
            }

        }
    }

    /**
     * Puf counterpart of parseFibFrContents. Each inline content yields exactly one cell, in
     * order, with no filtering and no "<br>" separators. Cells with blank text or unrecognised
     * types are therefore still included. Top-level entries need no cast, since the list is
     * already typed.
     */
    fun parsePufFibFrContents(
        questionContents: List<PufAssessmentQuestionContentList>,
        assessmentItemId: String?
    ): List<CellData> {
        val data: MutableList<CellData> = ArrayList()
        val fibChoiceIdList: MutableList<String?> = ArrayList()
        for (PufAssessmentQuestionContentList: PufAssessmentQuestionContentList in questionContents) {
            val contentList = PufAssessmentQuestionContentList.inlineContents
            if (contentList != null) {
                for (content: PufCiteContent in contentList) {
                    val cellData = CellData()
                    cellData.type = content.type
                    var isPufFIB = false
                    when (content.type) {
                        "image" -> {
                            val image = (content as PufImageContent)
                            cellData.imgSrc = image.src
                            cellData.imgHeight = image.height
                            cellData.imgWidth = image.width
                            cellData.imgHeight = image.height
                            cellData.imgAlt = image.alt
                            var caption: String? = null
                            image.captionList?.let {
                                caption = QuestionDisplayBuilder.buildText(it)
                                    .toString()
                            }
                            // Here the caption built from captionList wins, and txtCaption is used
                            // only when no captionList exists. parseFibFrContents applies the
                            // opposite order.
                            cellData.caption = caption ?: image.txtCaption
                            val width =
                                if (!cellData.imgWidth.isNullOrEmpty()) cellData.imgWidth.toInt() else -1
                            val height =
                                if (!cellData.imgHeight.isNullOrEmpty()) cellData.imgHeight.toInt() else -1
                            val pufImage =
                                ContentSpanHelper.fetchScaledBitmapSync(cellData.imgSrc, width, height)
                            if (pufImage is Bitmap) {
                                cellData.imgBitmap = pufImage
                            }

                        }

                        "mathExpression" -> {
                            val mathContent = (content as PufMathMLContent)
                            cellData.imgSrc = mathContent.fallbackImagePath
                            cellData.imgHeight = mathContent.height
                            cellData.imgWidth = mathContent.width
                            // The alt text holds the raw mathml string, and the fallback image
                            // path supplies the bitmap.
                            cellData.imgAlt = mathContent.mathml
                            val width =
                                if (!cellData.imgWidth.isNullOrEmpty()) cellData.imgWidth.toInt() else -1
                            val height =
                                if (!cellData.imgHeight.isNullOrEmpty()) cellData.imgHeight.toInt() else -1
                            cellData.type = "mathML"
                            val image = ContentSpanHelper.fetchScaledBitmapSync(cellData.imgSrc, width, height)
                            if (image is Bitmap) {
                                cellData.imgBitmap = (image)
                            }
                        }

                        "text" -> {
                            val pufTextContent = (content as PufTextContent)
                            if (!pufTextContent.text.isNullOrEmpty()) {
                                cellData.setData((pufTextContent.text))
                            } else {
                                // Empty or null text becomes empty data, so the cell is still
                                // added with type "text".
                                cellData.setData("")
                            }

                        }

                        "inlineGroup" -> {
                            val inlineGroupContent = (content as PufInlineGroupContent)
                            val inlineContents = inlineGroupContent.inlineContents
                            if (inlineContents != null) {
                                // Each text child overwrites the data, so the last text child
                                // wins. Its type becomes "text" and it carries the group's
                                // groupType. If the group has no text child, the cell keeps type
                                // "inlineGroup" and no data.
                                for (pufCiteContent: PufCiteContent in inlineContents) {
                                    if (pufCiteContent.type == "text") {
                                        cellData.type = pufCiteContent.type
                                        cellData.groupType = inlineGroupContent.groupType
                                        val pufTextContent = (pufCiteContent as PufTextContent)
                                        if (!pufTextContent.text.isNullOrEmpty()) {
                                            cellData.setData((pufTextContent.text))
                                        } else {
                                            cellData.setData("")
                                        }
                                    }
                                }
                            }
                        }


                        "simpleTextEntryInput" -> isPufFIB = true
                        "inlineChoiceInput" -> isPufFIB = true

                        else -> if (content is PufTextContent) {
                            if (!content.text.isNullOrBlank()) cellData.setData(content.text)
                        }
                    }

                    // Keys the cell by the input id and attaches the assessment item id. When
                    // choices exist, they become the cell's text data list through
                    // convertContentChoicesToPufCellData.
                    if (isPufFIB) {
                        val fibContent = (content as PufFIBContent)
                        cellData.mapId = fibContent.id
                        cellData.setAssessmentItemId(assessmentItemId)
                        val mapId = fibContent.id
                        if (mapId != null) {
                            fibChoiceIdList.add(mapId)
                        }
                        val citeContents = fibContent.choices
                        if (citeContents != null) {
                            convertContentChoicesToPufCellData(citeContents, cellData)
                        }
                    }

                    data.add(cellData)
                }
            }
        }
        return data
    }

    /**
     * Appends one MediaItem for each top-level "figure" entry that has a video; all other entries
     * are ignored. The item's id is whatever AppUtils.getYoutubeVideoId returns for the resource
     * path, or null when the path is null.
     */
    fun parsePufMediaItem(questionContents: List<PufAssessmentQuestionContentList>, mediaItems: ArrayList<MediaItem>) {
        for (PufAssessmentQuestionContentList: PufAssessmentQuestionContentList in questionContents) {
            when (PufAssessmentQuestionContentList.type) {

                "figure" -> {
                    val videoContent = PufAssessmentQuestionContentList.video
                    if (videoContent != null) {
                        val mediaItem3 = MediaItem()
                        mediaItem3.id = videoContent.resourcePath?.let { AppUtils.getYoutubeVideoId(it) }
                        mediaItem3.source = videoContent.resourcePath
                        // The poster is saved to a file through the context taken from
                        // AssessmentSdk.getInstance(), so this method depends on that shared
                        // instance as well as on its arguments.
                        mediaItem3.thumbnail = ContentSpanHelper.saveVideoPosterToFile(
                            AssessmentSdk.getInstance().context, videoContent
                        )
                        mediaItem3.type = videoContent.type
                        mediaItems.add(mediaItem3)
                    }
                }

            }
        }
    }
}
