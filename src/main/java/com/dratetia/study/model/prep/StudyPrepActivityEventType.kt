/*
 * The kinds of study event, each with a label equal to its constant's name.
 */
package com.dratetia.study.model.prep

import androidx.annotation.Keep

@Keep
enum class StudyPrepActivityEventType(val label: String) {
    ANSWERED("ANSWERED"),
    SKIPPED("SKIPPED"),
    FAVORITE("FAVORITE"),
    UN_FAVORITE("UN_FAVORITE")
}
