/*
 * Activity kinds, each with an integer id; UNKNOWN uses -1.
 */
package com.dratetia.study.model.enums

enum class StudyActivityType(val id: Int) {
    ANSWER(0),
    SKIP(1),
    FAVORITE(2),
    UN_FAVORITE(3),
    UNKNOWN(-1)
}
