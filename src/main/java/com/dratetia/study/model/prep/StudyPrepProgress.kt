/*
 * Groups optional deck ids and an optional student id with a required include-recent flag.
 */
package com.dratetia.study.model.prep

data class StudyPrepProgress(
    val deckIds: ArrayList<String>? = null,
    val includeRecent: Boolean,
    val studentId: String? = null
)
