/*
 * One recommended card; lastPlayed defaults to null, but cardTypes and preferences must be passed.
 */
package com.dratetia.study.model.prep

data class StudyPrepRecommendationCard(
    val cardId: String,
    val cardType: String,
    val group: String,
    val lastPlayed: String? = null,
    val cardTypes: List<String>?,
    val preferences: List<String>?,
)
