package com.melvivik.flashcards.lib.model

/**
 * Configuration the host app hands to the flashcard screens.
 */
data class AppConfig(val theme: FlashcardTheme, val brand: Brand)
