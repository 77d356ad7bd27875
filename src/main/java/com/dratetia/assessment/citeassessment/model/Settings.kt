package com.dratetia.assessment.citeassessment.model

/**
 * grading, playMode, deliveryMode and userRole have no defaults and must always be passed. Every
 * other field falls back to zero or false, so maxAttempts is 0 when it is left out.
 */
data class Settings(
     val maxAttempts : Int = 0,
     val maxScore : Float = 0f,
     val grading : String?,
     val playMode : String?,
     val deliveryMode : String?,
     val enableTools : Boolean = false,
     val freezeCorrectAnswers : Boolean = false,
     val partialCredit : Boolean = false,
     val allowTypedCoordinates : Boolean= false,
     val showReviewSteps : Boolean= false,
     val maxTriesPerPart : Int = 0,
     val userRole : String?,
     val latePenaltyPercent : Float = 0f
    )
