package com.dratetia.aquila.basics.survey.data

import com.dratetia.aquila.common.data.Content

/**
 * The introduction card shown before a survey's questions.
 */
class Introduction(val title: String?, val banner: Content?, val prompt: Content?) {

    companion object {
        @JvmStatic
        fun from(card: SurveyContent): Introduction = Introduction(card.title, card.banner, card.prompt)
    }
}
