/*
 * Declares study tool data storage with insert, update, delete and three nullable lookups by
 * product and course, each with a third key: tool type, page id or name.
 */
package com.melvivik.vegareader.db.dao

import com.melvivik.vegareader.db.entities.StudyToolData

interface StudyToolDataDao {
    fun insertStudyToolData(studyToolData: StudyToolData): Long

    fun deleteStudyToolData(studyToolData: StudyToolData)

    fun updateStudyToolData(studyToolData: StudyToolData)

    fun getStudyToolDataByType(productId: String, courseId: String, toolType: String): StudyToolData?

    fun getStudyToolDataByPage(productId: String, courseId: String, pageId: String): StudyToolData?

    fun getStudyToolDataByProduct(productId: String, courseId: String, name: String
    ): StudyToolData?

    fun getAllStudyToolData(): List<StudyToolData>
}
