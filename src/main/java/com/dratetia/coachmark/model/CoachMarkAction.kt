/*
 * The three actions a coach mark can report: skipped, next, or got it.
 */
package com.dratetia.coachmark.model

enum class CoachMarkAction {
    COACH_MARK_SKIPPED,
    COACH_MARK_NEXT,
    COACH_MARK_GOT_IT
}
