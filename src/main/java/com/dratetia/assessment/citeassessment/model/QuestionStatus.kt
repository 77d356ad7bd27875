package com.dratetia.assessment.citeassessment.model

/**
 * Seven question states; DEFAULT is the state a new QuestionDetails starts with.
 */
enum class QuestionStatus {
    DEFAULT,
    IN_PROGRESS,
    COMPLETED,
    CURRENT_QUESTION,
    CORRECT_ANSWER,
    WRONG_ANSWER,
    PARTIALLY_CORRECT_ANSWER
}
