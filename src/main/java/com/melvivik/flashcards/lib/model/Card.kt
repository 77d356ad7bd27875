package com.melvivik.flashcards.lib.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One flashcard: the deck it belongs to, its server id (null for a new card) and its two sides.
 */
@Parcelize
data class Card(val deck: Deck?, val id: String?, val front: String?, val back: String?) : Parcelable
