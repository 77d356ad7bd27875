/*
 * Describes a deck whose fields all have defaults except title, so a deck can be built from a
 * title alone.
 */
package com.dratetia.study.model.prep

/**
 * Data class equality compares every field, so two decks with the same id but different progress
 * are unequal.
 */
data class StudyPrepDeck(
    val id: String? = null,
    val title: String,
    val userId: String? = null,
    val bookId: String? = null,
    val productId: String? = null,
    val bookOrProductId: String? = null,
    val chapterId: String? = null,
    val sectionId: String? = null,
    val noOfCards: Long = 0L,
    val progress: Int = 0,
    val mastery: Int = 0,
    val parentDeckId: String? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val createdTime: String? = null,
    val updatedTime: String? = null,
    val archived: Boolean = false,
    val deckType: String = "USER",
    val deckActivity: DeckActivity? = null
)
