package com.dratetia.assessment.vocab.models

class VocabAnswerData {
    /**
     * choiceIndexes starts as an empty list, never null.
     */
    class VocabAnswer {
        var sentenceId: String? = null
        var choiceIndexes = ArrayList<Int>()
    }

    fun setSessionId(sessionId: String?) {}
    fun setStudentId(studentId: String?) {}

    fun setAnswers(list: List<VocabAnswer?>?) {}
}
