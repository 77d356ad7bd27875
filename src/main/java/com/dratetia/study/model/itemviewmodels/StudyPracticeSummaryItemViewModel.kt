/*
 * Pairs a summary row type code (Header 0, SectionHeader 1, ResultItem 2) with an optional untyped
 * payload.
 */
package com.dratetia.study.model.itemviewmodels

data class StudyPracticeSummaryItemViewModel(val type: Int, val payload: Any? = null) {
    companion object {
        const val Header = 0
        const val SectionHeader = 1
        const val ResultItem = 2
    }
}
