package com.dratetia.assessment.common.widget

import android.text.TextUtils
import com.dratetia.assessment.models.assessment.AssessmentData
import com.dratetia.assessment.models.assessment.TableData
import com.dratetia.assessment.tdxassessment.response.InteractionData

/**
 * State checks of the table cards of a TDX question.
 */
object TableCardView {

    /**
     * A table is complete when every interaction cell holds a response: a chosen list entry or a
     * typed value. With [countAnswered] cells already answered on the server count as well.
     */
    @JvmStatic
    fun isTableComplete(dataMapper: HashMap<String, InteractionData>?, countAnswered: Boolean): Boolean {
        // A null or empty mapper is never complete, so a table without interaction cells cannot
        // count as done.
        if (dataMapper == null || dataMapper.isEmpty()) return false
        // A selectedChoicePosition of -1 means no list entry was chosen. An empty typed value does
        // not count either.
        return dataMapper.values.all { interaction ->
            (countAnswered && interaction.isAnswered) ||
                    interaction.selectedChoicePosition != -1 ||
                    !TextUtils.isEmpty(interaction.userEnteredEqLabel)
        }
    }

    /**
     * True when the card holds a table the user can still fill in.
     */
    @JvmStatic
    fun hasEditableTable(assessmentDataList: List<AssessmentData>?): Boolean {
        // Static tables and tables without interaction cells don't count. A null list gives false.
        return assessmentDataList?.any { data ->
            data is TableData && !data.isStatic && !data.dataMapper.isNullOrEmpty()
        } == true
    }
}
