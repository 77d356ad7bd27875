/*
 * Converts a deck's prep questions into a TermDefSet of term/definition pairs. Each question
 * becomes a TermDef: the term is the question text, and the definition is the value of its first
 * answer marked correct. A media or answer type equal to "text", ignoring case, is normalised to
 * lowercase "text". Other types pass through unchanged. The no-argument transform takes the set id
 * from the first question, while the overload takes it from the caller; the two also differ on
 * empty input.
 */
package com.dratetia.study.model.prep

import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.aquila.common.data.TransformableTermDefSet

data class StudyPrepFlashCard(
    val deckId: String,
    val questions: List<StudyPrepQuestion>
) : TransformableTermDefSet {
    override fun transform(): TermDefSet {
        if (questions.isNotEmpty()) {
            // The set id comes from the first question's deckId, not the deckId property, which
            // this local shadows.
            val deckId = questions[0].deckId
            return TermDefSet(id = deckId, items = ArrayList(questions.map { question ->
                val termContent = Content().apply {
                    text = question.question
                    type = if(question.questionMedia.equals("text", true)) "text" else question.questionMedia
                }
                // first throws NoSuchElementException if a question has no answer marked correct,
                // which aborts the whole transform.
                val questionAnswer = question.answers.first { it.correct }
                val defContet = Content().apply {
                    text = questionAnswer.value
                    type = if(questionAnswer.type.equals("text", true)) "text" else questionAnswer.type
                }
                // A null question id becomes an empty string.
                TermDef(
                    id = question.id ?: "",
                    term = termContent,
                    definition = defContet,
                    isStarred = question.favourite
                )
            }))
        } else {
            // An empty question list returns the shared TermDefSet.EMPTY rather than a set tied to
            // this deck.
            return TermDefSet.EMPTY
        }

    }

    fun transform(deckId: String): TermDefSet {
        if (questions.isNotEmpty()) {
            return TermDefSet(id = deckId, items = ArrayList(questions.map { question ->
                val termContent = Content().apply {
                    text = question.question
                    type = if(question.questionMedia.equals("text", true)) "text" else question.questionMedia
                }
                val questionAnswer = question.answers.first { it.correct }
                val defContet = Content().apply {
                    text = questionAnswer.value
                    type = if(questionAnswer.type.equals("text", true)) "text" else questionAnswer.type
                }
                TermDef(
                    id = question.id ?: "",
                    term = termContent,
                    definition = defContet,
                    isStarred = question.favourite
                )
            }))
        } else {
            // Unlike transform(), an empty list still returns a set that carries the given id.
            return TermDefSet(id = deckId)
        }
    }
}
