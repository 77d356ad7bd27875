/*
 * One answer option with id, value and correctness; its type defaults to TEXT.
 */
package com.dratetia.study.model.prep

data class StudyPrepAnswer(
    val correct: Boolean,
    val id: Long,
    val type: String = "TEXT",
    val value: String
)
