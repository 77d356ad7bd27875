package com.melvivik.flashcards.lib.model

/**
 * Colour theme of the flashcard screens. Passed between screens as a Serializable extra.
 */
enum class FlashcardTheme {
    /**
     * Enums serialize by name, so renaming a constant breaks extras holding the old name.
     */
    LIGHT,
    DARK,
    SEPIA
}
