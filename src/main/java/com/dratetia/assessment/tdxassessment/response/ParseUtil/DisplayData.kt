/*
 * A mutable holder that DataAssembler.frame fills for one display item. Which fields are set
 * depends on type, and the rest keep their null, false or zero defaults.
 */
package com.dratetia.assessment.tdxassessment.response.ParseUtil

import com.dratetia.assessment.models.assessment.TableData
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupItem
import com.dratetia.assessment.tdxassessment.response.TextData

class DisplayData
constructor() {
	var type: String? = null
	var id: String? = null
	var header: String? = null
	var data: String? = null
	var textDataList: List<TextData>? = null
	var isNumberInput: Boolean = false
	var isBreak: Boolean = false
	var rowCount: Int = 0
	var columnCount: Int = 0
	var tableData: TableData? = null
	// frame never sets this list; timelines go into timelineData.
	var timeLineDataList: List<String>? = null
	var popupItem: PopupItem? = null

	var timelineData: List<List<String>>? = null

}
