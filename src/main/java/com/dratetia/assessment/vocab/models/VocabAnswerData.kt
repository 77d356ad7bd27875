package com.dratetia.assessment.vocab.models

class VocabAnswerData {
    /**
     * indices starts as an empty list, never null.
     */
    class VocabAnswer {
        var text: String? = null
        var indices = ArrayList<Int>()
    }

    fun setSessionId(sessionId: String?) {}
    fun setStudentId(studentId: String?) {}

    fun setAnswers(list: List<VocabAnswer?>?) {}
}
