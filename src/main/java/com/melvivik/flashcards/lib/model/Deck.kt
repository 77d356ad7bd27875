package com.melvivik.flashcards.lib.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A flashcard deck as the flashcard screens see it: its server id and its name.
 */
@Parcelize
data class Deck(val id: String?, val name: String?) : Parcelable
