/*
 * Describes one prep question in a deck, with its answers, creator and favourite flag. Defaults
 * fill in kind, platform, media, source and type, while id and the timestamps stay null unless
 * supplied.
 */
package com.dratetia.study.model.prep

data class StudyPrepQuestion(
    val deckId: String,
    val answers: List<StudyPrepAnswer>,
    val creatorId: String,
    val favourite: Boolean = false,
    val kind: String = "SHORT_ANSWER",
    val platform: String = "Mobile",
    val question: String,
    val questionMedia: String = "TEXT",
    val source: String = "App",
    val type: String = "Manual",
    val id: String? = null,
    val archived: Boolean = false,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val createdTime: String? = null,
    val locationReference: LocationReference? = null
)
