/*
 * Resolves a theme color attribute and copies StudyCardHeaderInfo counts into the two progress
 * models.
 */
package com.dratetia.study.model.ext

import android.content.Context
import com.dratetia.study.model.StudyCardHeaderInfo
import com.dratetia.study.model.StudyDeckOverallProgress
import com.dratetia.study.model.StudyDeckRecentScoreProgress

/**
 * Returns 0 when the theme does not resolve the attribute to a color. The TypedArray must be
 * recycled after reading, so the color is read first.
 */
fun Context.getColorFromAttribute(attrColor: Int): Int {
    val typedArray = this.theme.obtainStyledAttributes(intArrayOf(attrColor))
    val color = typedArray.getColor(0, 0)
    typedArray.recycle()
    return color
}

fun StudyCardHeaderInfo.toOverAllProgress(): StudyDeckOverallProgress {
    return StudyDeckOverallProgress(
        totalCardsCount = this.totalCardsCount,
        learnedCardsCount = this.learnedCardsCount,
        startedCardsCount = this.startedCardsCount,
        unStartedCardsCount = this.unStartedCardsCount
    )
}

fun StudyCardHeaderInfo.toRecentScoreProgress(): StudyDeckRecentScoreProgress {
    return StudyDeckRecentScoreProgress(
        correctCardCount = this.recentCorrectCardsCount,
        totalCardCount = this.recentTotalCardsCount
    )
}
