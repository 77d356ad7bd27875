/*
 * Turns StudyPrepDeck data into StudyDeck rows and groups those rows into titled StudyDeckList
 * sections inside a StudyDeckInfo. toStudyDeckInfo splits the input by its deckType string, passes
 * each group through toCustomDeckInfo or toExpertDeckInfo, and then appends an optional extra
 * section. addCustomDeckIntoStudyDeckInfo later appends one deck to the first section. The
 * remaining helpers turn a StudyDeck into progress models, or prep decks into library Deck
 * objects.
 */
package com.dratetia.study.model.ext

import com.melvivik.flashcards.lib.model.Deck
import com.dratetia.study.model.StudyDeck
import com.dratetia.study.model.StudyDeckInfo
import com.dratetia.study.model.StudyDeckList
import com.dratetia.study.model.StudyDeckOverallProgress
import com.dratetia.study.model.StudyDeckRecentScoreProgress
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.model.prep.StudyPrepDeck

/**
 * Appends chapter to the end of the first section and returns a copy. It needs at least one
 * section, or indexing 0 throws. The rebuilt first section is written into the receiver's own
 * decksList before copying, so the receiver sees it too.
 */
fun StudyDeckInfo.addCustomDeckIntoStudyDeckInfo(chapter: StudyDeck): StudyDeckInfo {
    val decksList = this.decksList
    val decks = decksList[0].decks.toMutableList()
    decks.add(chapter)
    decksList[0] = decksList[0].copy(decks = decks)
    return this.copy(decksList = decksList)
}

/**
 * Builds one CUSTOM StudyDeck per prep deck, in input order. A null id becomes "", and any missing
 * activity count becomes 0. The total is taken from noOfCards, not from the activity. The rows are
 * wrapped in a section titled "My decks" with id "1"; empty input gives an empty section.
 */
fun List<StudyPrepDeck>.toCustomDeckInfo(): StudyDeckList {
    val decksList = mutableListOf<StudyDeck>()
    for (deck in this) {
        val card = deck.deckActivity?.totalCards?.toInt() ?: 0
        val completion = deck.deckActivity?.learnedCards ?: 0
        val doing = deck.deckActivity?.seenCards ?: 0
        val todo = deck.deckActivity?.unseenCards ?: 0
        val pickacard = StudyDeck(
            deck.id ?: "",
            deck.title,
            deck.noOfCards,
            completion,
            doing,
            todo,
            DeckType.CUSTOM,
            deck.deckActivity?.recentActivity?.correctCards ?: 0,
            deck.deckActivity?.recentActivity?.totalCards ?: 0
        )
        decksList.add(pickacard)
    }
    return StudyDeckList("My decks", "1", decksList)
}

/**
 * Does the same mapping as toCustomDeckInfo, but marks each row PRACTICE and names the section
 * "Practice questions" with id "2".
 */
fun List<StudyPrepDeck>.toExpertDeckInfo(): StudyDeckList {
    val decksList = mutableListOf<StudyDeck>()
    for (deck in this) {
        val card = deck.deckActivity?.totalCards?.toInt() ?: 0
        val completion = deck.deckActivity?.learnedCards ?: 0
        val doing = deck.deckActivity?.seenCards ?: 0
        val todo = deck.deckActivity?.unseenCards ?: 0
        val pickacard = StudyDeck(
            deck.id ?: "",
            deck.title,
            deck.noOfCards,
            completion,
            doing,
            todo,
            DeckType.PRACTICE,
            deck.deckActivity?.recentActivity?.correctCards ?: 0,
            deck.deckActivity?.recentActivity?.totalCards ?: 0
        )
        decksList.add(pickacard)
    }
    return StudyDeckList("Practice questions", "2", decksList)
}

/**
 * Keeps input order. A prep deck with a null id throws NullPointerException here.
 */
fun ArrayList<StudyPrepDeck>.toGetDeckList(): ArrayList<Deck> {
    val printMyDecks = ArrayList<Deck>()
    for (deck in this) {
        printMyDecks.add(Deck(id = deck.id!!, name = deck.title))
    }
    return printMyDecks
}

/**
 * Copies the four counts unchanged, except that the total passes through toInt().
 */
fun StudyDeck.toOverAllProgress(): StudyDeckOverallProgress {
    return StudyDeckOverallProgress(
        totalCardsCount = this.totalCardsCount.toInt(),
        learnedCardsCount = this.learnedCardsCount,
        startedCardsCount = this.startedCardsCount,
        unStartedCardsCount = this.unStartedCardsCount
    )
}

fun StudyDeck.toRecentScoreProgress(): StudyDeckRecentScoreProgress {
    return StudyDeckRecentScoreProgress(
        correctCardCount = this.recentActivity_correctCards,
        totalCardCount = this.recentActivity_totalCards
    )
}

/**
 * Unlike the section builders, this takes deckId from chapterId (falling back to "") and the total
 * from the activity, defaulting to 0. No deckType is passed, so StudyDeck's default applies.
 */
fun StudyPrepDeck.toStudyDeck(): StudyDeck {
    val totalCardsCount = this.deckActivity?.totalCards ?: 0
    val learnedCardsCount = this.deckActivity?.learnedCards ?: 0
    val startedCardsCount = this.deckActivity?.seenCards ?: 0
    val unStartedCardsCount = this.deckActivity?.unseenCards ?: 0
    return StudyDeck(
        deckId = this.chapterId ?: "",
        deckTitle = this.title,
        totalCardsCount = totalCardsCount.toLong(),
        learnedCardsCount = learnedCardsCount,
        startedCardsCount = startedCardsCount,
        unStartedCardsCount = unStartedCardsCount,
        recentActivity_correctCards = this.deckActivity?.recentActivity?.correctCards ?: 0,
        recentActivity_totalCards = this.deckActivity?.recentActivity?.totalCards ?: 0,
    )
}

/**
 * Sections come out in a fixed order: "My decks" (real or an empty placeholder), then "Practice
 * questions", then list1. Decks whose type is neither USER nor PURCHASED are dropped. For example,
 * 2 USER and 1 PURCHASED decks with no list1 give [My decks(2), Practice questions(1)]. Only
 * PURCHASED decks give [empty My decks, Practice questions]. A null list with a list1 gives [empty
 * My decks, list1]. A null list with no list1 gives no sections.
 */
fun toStudyDeckInfo(
    list: ArrayList<StudyPrepDeck>?, list1: StudyDeckList? = null
): StudyDeckInfo {
    val decksList = ArrayList<StudyDeckList>()
    // Both filters are null only when list is null.
    val customDeckList = list?.filter {
        it.deckType == StudyDeckType_USER
    }
    val purchasedDeckList = list?.filter {
        it.deckType == StudyDeckType_PURCHASED
    }
    if (list != null) {
        if (list.isNotEmpty()) {
            if (customDeckList != null) {
                if (customDeckList.isNotEmpty()) {
                    decksList.add(customDeckList.toCustomDeckInfo())
                }
            }
            // Adds the empty "My decks" placeholder when there are no USER decks but a later
            // section will follow. This keeps "My decks" first whenever anything is shown.
            if (customDeckList != null) {
                if (customDeckList.isEmpty() && purchasedDeckList != null) {
                    if (purchasedDeckList.isNotEmpty() || list1 != null) {
                        decksList.add(
                            StudyDeckList(
                                "My decks",
                                "1",
                                emptyList()
                            )
                        )
                    }
                }
            }
            if (purchasedDeckList != null) {
                if (purchasedDeckList.isNotEmpty()) {
                    decksList.add(purchasedDeckList.toExpertDeckInfo())
                }
            }
        }
    }
    if (list1 != null) {
        // && binds before ||, so this reads as an empty list or a null list. Both are cases where
        // the block above added nothing, so the placeholder still leads list1.
        if (list != null && list.isEmpty() || list == null) {
            decksList.add(
                StudyDeckList(
                    "My decks",
                    "1",
                    emptyList()
                )
            )
        }
        decksList.add(list1)
    }
    // The first constructor argument is always 0L here.
    return StudyDeckInfo(0L, decksList)
}

/**
 * These values are matched exactly against StudyPrepDeck.deckType.
 */
private const val StudyDeckType_USER = "USER"

private const val StudyDeckType_PURCHASED = "PURCHASED"
