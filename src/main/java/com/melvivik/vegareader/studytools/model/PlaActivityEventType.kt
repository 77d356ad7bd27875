/*
 * Lists the event kinds, with each label equal to its constant's name.
 */
package com.melvivik.vegareader.studytools.model

enum class PlaActivityEventType(val label: String) {
    ANSWERED("ANSWERED"),
    SKIPPED("SKIPPED"),
    FAVORITE("FAVORITE"),
    UN_FAVORITE("UN_FAVORITE")
}
