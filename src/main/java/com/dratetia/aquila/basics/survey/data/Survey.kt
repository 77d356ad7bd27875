/*
 * Holds one survey and pulls typed views out of its flat content list. The introduction and
 * questions are found by filtering content on its type string, ignoring case, so a question index
 * counts question items only, not positions in content. When nothing matches, lookups return null
 * or an index-based fallback id.
 */
package com.dratetia.aquila.basics.survey.data

import android.os.Parcelable
import android.text.TextUtils
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.data.SimpleMediaItem

@kotlinx.parcelize.Parcelize
data class Survey(
    val id: String,
    val title: String,
    val type: String,
    val displayTitle: List<Content>? = null,
    val authoredFeedback: List<Content>? = null,
    val usesLikertScores: Boolean = false,
    val answerType: String?,
    val likertSummaryFeedback: List<LikertSummaryFeedback>? = null,
    val content: List<SurveyContent> = ArrayList(),
    val thumbnail: SimpleMediaItem? = null
) : Parcelable {

    fun size() = content.size

    /**
     * Indexes the whole content list, not just the questions; an index at or past the end yields
     * null.
     */
    operator fun get(i: Int): Content? {
        return if (size() > i) content[i] else null
    }

    fun introduction(): Introduction? {
        val cards = filter("card")
        return if (!cards.isNullOrEmpty()) {
            // Only the first card item is used; any later cards are ignored.
            Introduction.from(cards[0])
        } else null
    }

    fun question(i: Int): Question? {
        val questions = filter("surveyQuestion")
        return if (!questions.isNullOrEmpty()) {
            Question.from(questions[i], i.toString())
        } else null
    }

    fun questions(): List<SurveyContent>? {
        return filter("surveyQuestion")
    }

    fun questionCount(): Int {
        val questions = questions()
        return questions?.size ?: 0
    }

    fun getQuestionId(i: Int): String? {
        val questions = questions() ?: return null
        val content = if (i < questions.size) questions[i] else null
        // Falls back to the index as text when i is past the last question or the item has no id;
        // for example, with three questions, i = 5 gives "5".
        return content?.id ?: i.toString()
    }

    fun getQuestionRef(i: Int): String? {
        val questions = questions() ?: return null
        val content = if (i < questions.size) questions[i] else null
        return content?.ref
    }

    // Content items whose type matches the key (case-insensitive), or null when there are none.
    private fun filter(key: String): List<SurveyContent>? {
        var filtered: MutableList<SurveyContent>? = null
        if (size() > 0 && !TextUtils.isEmpty(key)) {
            for (c in content) {
                if (key.equals(c.type, true)) {
                    if (filtered == null) {
                        filtered = ArrayList()
                    }
                    filtered.add(c)
                }
            }
        }
        return filtered
    }

    @kotlinx.parcelize.Parcelize
    data class LikertSummaryFeedback(val scoreRange: List<Content>, val label: List<Content>) : Parcelable
}
