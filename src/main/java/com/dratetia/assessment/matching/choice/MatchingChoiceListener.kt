/*
 * Callback that MatchingQuestionView implements to place a choice by index or to empty the
 * highlighted bin.
 */
package com.dratetia.assessment.matching.choice

interface MatchingChoiceListener {
    fun selectChoiceAt(index: Int)
    fun clearSelection()
}
