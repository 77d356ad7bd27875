package com.dratetia.assessment.tdxassessment.response.TableUtil

import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.models.assessment.AssessmentData

import java.util.ArrayList

object TableDataCombiner {

    // assessment type 7 is table content
    private fun containsTable(list: List<AssessmentData>): Boolean {
        // Returns true on the first entry of type 7 and false when none match, including for an
        // empty list.
        list.filter { data -> data.assessmentType == 7 }.forEach { _ ->
            return true
        }
        return false
    }

    private fun isTableInCorrectPlace(list: List<AssessmentData>, last: Boolean): Boolean {
        // Uses the last entry when last is true, else the first. An empty list throws
        // IndexOutOfBoundsException, so callers must pass non-empty content.
        return list[if (last) list.size - 1 else 0].assessmentType == 7
    }

    /**
     * Checks whether the content of the item at [position] ends with a table.
     */
    private fun isSuitableForMultipart(
        assessmentDisplayItemList: List<SingleDisplayItem>, position: Int
    ): Boolean {
        val contentList =
            assessmentDisplayItemList[position].assessmentDataList
        // Only the final entry counts here. A table earlier in the content does not make the item
        // suitable.
        return isTableInCorrectPlace(contentList, true)
    }

    fun combineTableQuestion(questions: List<SingleDisplayItem>): List<SingleDisplayItem> {
        val combinedList = ArrayList<SingleDisplayItem>()

        // Holds the last item whose content ends in a table. Nothing reads it afterwards.
        var mPrecedingTable: SingleDisplayItem? = null

        //save table item if its last content is a table, else copy it
        questions.indices.forEach { i ->
            if (isTableInCorrectPlace(questions[i].assessmentDataList, true)) {
                mPrecedingTable = questions[i]
            } else {
                combinedList.add(questions[i])
            }
        }

        // This second pass runs over every item again and rebuilds the result, so the copies from
        // the first pass are cleared to keep each item once.
        combinedList.clear()
        questions.indices.forEach { i ->
            // if it has a table suitable for multipart skip it, else copy it as it is.
            if (containsTable(questions[i].assessmentDataList)) {
                // The item is dropped only when it has a table and its content ends with that
                // table.
                if (!isSuitableForMultipart(questions, i)) {
                    combinedList.add(questions[i])
                }
            } else {
                combinedList.add(questions[i])
            }
        }

        return combinedList
    }
}
