/*
 * Five view-mode constants, with UNDEFINED first, that carry no data.
 */
package com.dratetia.study.model.enums

enum class StudySummaryDeckViewMode {
    UNDEFINED,
    ALL,
    FAVORITE,
    CORRECT,
    INCORRECT
}
