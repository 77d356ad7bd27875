/*
 * Three summary-mode constants, with UNDEFINED first, that carry no data.
 */
package com.dratetia.study.model.enums

enum class StudySummaryMode {
    UNDEFINED,
    MATCH,
    PRACTICE
}
