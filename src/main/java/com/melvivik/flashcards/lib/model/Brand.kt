package com.melvivik.flashcards.lib.model

/**
 * Visual brand of the flashcard screens; STANDARD hides the illustrations.
 */
enum class Brand {
    /**
     * Adding a constant breaks any exhaustive when expression over Brand.
     */
    MOJO,
    STANDARD
}
