/*
 * Converts a survey model into the library Survey type and pulls out its question items.
 * convertSurvey copies every Thumbnail field into a new SimpleMediaItem, then builds the library
 * Survey from id, title, type, the prepared content list and that item, passing null or false for
 * the remaining positional arguments. Before the content is passed on, getSurveyContent copies
 * each item's urn into its ref. questions filters content down to the items typed as survey
 * questions.
 */
package com.melvivik.vegareader.model

import com.dratetia.aquila.basics.survey.data.SurveyContent
import com.dratetia.aquila.common.data.SimpleMediaItem

data class Survey(
        val content: List<SurveyContent>,
        val id: String,
        val thumbnail: Thumbnail,
        val title: String,
        val type: String) {

    /**
     * Changes the given items in place and returns the same list object, so this survey's own
     * content items also get ref set.
     */
    private fun getSurveyContent(contentList: List<SurveyContent>): List<SurveyContent> {
        for (content in contentList) {
            content.ref = content.urn
        }
        return contentList
    }

    fun convertSurvey(): com.dratetia.aquila.basics.survey.data.Survey {
        val simpleMediaItem = SimpleMediaItem()
        simpleMediaItem.apply {
            this.alt = thumbnail.alt
            this.height = thumbnail.height
            this.id = thumbnail.id
            this.src = thumbnail.src
            this.type = thumbnail.type
            this.width = thumbnail.width
        }

        val survey = com.dratetia.aquila.basics.survey.data.Survey(
                id,
                title,
                type,
                null,
                null,
                false,
                null,
                null,
                getSurveyContent(content),
                simpleMediaItem)
        return survey
    }

    fun questions(): List<SurveyContent> {
        val surveyQuestionList = mutableListOf<SurveyContent>()
        for (item in content) {
            // The match ignores case, so an item typed "SurveyQuestion" or "SURVEYQUESTION" is
            // kept too.
            if (item.type.equals("surveyQuestion", true)) {
                surveyQuestionList.add(item)
            }

        }
        return surveyQuestionList
    }

    data class Thumbnail(
            val alt: String,
            val height: Int,
            val id: String,
            val src: String,
            val type: String,
            val width: Int
    )

    data class Content(
            val content: List<Content>,
            val label: String,
            val type: String,
            val text: String,
            val urn: String
    )
}
