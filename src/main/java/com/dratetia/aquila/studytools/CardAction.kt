/*
 * Enumerates the actions a user can take on a study card, plus UNKNOWN.
 */
package com.dratetia.aquila.studytools

enum class CardAction(value: Int) {
    ANSWER(0),
    SKIP(1),
    FAVORITE(2),
    UN_FAVORITE(3),
    UNKNOWN(-1)
}
