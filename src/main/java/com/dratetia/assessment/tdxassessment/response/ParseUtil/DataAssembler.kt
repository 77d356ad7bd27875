/*
 * Turns a list of DisplayItems into DisplayData. frame walks the items in order, skips any item
 * without a display config, and copies the config's id and break flag. It then fills the
 * type-specific fields chosen by the item's type string. Tables and popups are handed to
 * TableDataParser and PopupParser, and the other types are read from their Config subclasses.
 */
package com.dratetia.assessment.tdxassessment.response.ParseUtil

import android.text.Html

import com.dratetia.assessment.tdxassessment.response.Config
import com.dratetia.assessment.tdxassessment.response.Configs.ChoiceConfig
import com.dratetia.assessment.tdxassessment.response.Configs.EqLabelConfig
import com.dratetia.assessment.tdxassessment.response.Configs.TextConfig
import com.dratetia.assessment.tdxassessment.response.Configs.TimeLineConfig
import com.dratetia.assessment.tdxassessment.response.Configs.WebLinkConfig
import com.dratetia.assessment.tdxassessment.response.DisplayItem
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupParser
import com.dratetia.assessment.tdxassessment.response.TableUtil.TableDataParser
import com.dratetia.assessment.tdxassessment.response.TextData

object DataAssembler {
	private const val TYPE_BLANK_SPACE = "&nbsp;"
	/**
	 * The output keeps input order, with one entry for each item that has a displayConfig, and an
	 * empty input gives an empty list. Unknown types and textentryinteraction yield an entry with
	 * only id, type and break flag set.
	 */
	fun frame(displayItem: List<DisplayItem>): List<DisplayData> {
		var type: String?
		var id: String?

		var data: TextData?
		var listOfTextData: MutableList<TextData>
		val displayDataList = ArrayList<DisplayData>()


		for (item in displayItem) {
			var displayConfig: Config? = null
			type = item.type
			// A null type becomes the empty string, which matches no case and falls to else.
			if (type == null)
				type = ""
			displayConfig = item.displayConfig
			if (displayConfig != null) {
				val displayData = DisplayData()
				id = displayConfig.id
				displayData.id = id
				displayData.type = type
				displayData.isBreak = displayConfig.isConfigBreak

				if (type != null)
					when (type) {
						"xygraph" -> {
							// xygraph and figure both pass the item's raw graphJson through as
							// data.
							displayData.data = item.graphJson
						}

						"timeline" -> {
							val timelineDataList = ArrayList<List<String>>()

							if (displayConfig is TimeLineConfig) {
								// The cast throws if timelineData is not an array of string
								// arrays. Each row is copied into its own list, so [[a,b],[c]]
								// becomes two lists. rowCount is taken from the config, not
								// counted from the rows.
								val timelineDataArray = displayConfig.timelineData as Array<Array<String>>
								val len = timelineDataArray.size
								for (i in 0 until len) {
									val timeLineDataList = ArrayList<String>()
									for (j in timelineDataArray[i]) {
										val value = j
										timeLineDataList.add(value)
									}
									timelineDataList.add(timeLineDataList)
								}
								displayData.rowCount = displayConfig.rowCount
								displayData.timelineData = timelineDataList
							}
							else {
								displayData.type = "not supported"
							}
						}

						"inlinechoiceinteraction" -> {
							listOfTextData = ArrayList()
							var fromHtmlText: String?

							if (displayConfig is ChoiceConfig) {
								for (choice in displayConfig.choices) {
									val configuration = choice.displayConfig

									data = TextData()
									data.type = choice.type

									// Only an entry that is exactly "&nbsp;" (any case) goes
									// through Html.fromHtml; other text is kept raw. Choices that
									// are neither text nor eqlabel get null data.
									if (configuration is TextConfig) {
										val entity = configuration.value as String
										fromHtmlText = if (TYPE_BLANK_SPACE.equals(entity, ignoreCase = true))
											Html.fromHtml(entity).toString()
										else
											entity
									}
									else if (configuration is EqLabelConfig) {
										fromHtmlText = configuration.markup
									}
									else {
										fromHtmlText = null
									}

									data.data = fromHtmlText
									listOfTextData.add(data)
								}
								// textDataList stays null when the config is not a ChoiceConfig.
								displayData.textDataList = listOfTextData
							}
						}

						"textentryinteraction" -> {
						}

						"table" -> {
							// The DisplayData id is replaced here by item.id rather than the
							// config id set above. The table data also gets item.id and
							// assessmentType 7.
							displayData.tableData = TableDataParser.getInstance().parseTableData(item)
							displayData.tableData?.id = item.id
							displayData.tableData?.assessmentType = 7
							displayData.id = item.id
						}

						"popup" -> {
							displayData.popupItem = PopupParser.extractPopupItem(item)
						}

						"weblink" -> {
							if (displayConfig is WebLinkConfig) {
								// header carries the link text and data carries the url.
								displayData.header = displayConfig.text
								displayData.data = displayConfig.url
							}
						}

						"eqlabel" -> {
							if (displayConfig is EqLabelConfig) {

								displayData.data = displayConfig.markup
							}
						}

						"text" -> {
							if (displayConfig is TextConfig) {
								displayData.data = displayConfig.value
							}
						}

						"accountTable" -> {
							displayData.tableData = TableDataParser.getInstance().parseAccountTable(item)
							// Here the table data takes the config id, while the DisplayData still
							// takes item.id.
							displayData.tableData?.id = displayConfig.id
							displayData.tableData?.assessmentType = 7
							displayData.id = item.id
						}

						"figure" -> {
							displayData.data = item.graphJson
						}

						"xycursor" -> {
							displayData.type = "not supported"
						}

						"sdgraph" -> {
							displayData.type = "not supported"
						}

						else -> {
						}
					}
				// Entries are added whatever their type, so items marked "not supported" still
				// appear in the result.
				displayDataList.add(displayData)
			}
		}
		return displayDataList
	}

}
