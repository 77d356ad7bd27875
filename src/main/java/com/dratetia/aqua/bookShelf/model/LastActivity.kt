package com.dratetia.aqua.bookShelf.model

/**
 * What the reader last did with a book; value is the name stored with the user's locations.
 */
enum class LastActivity(val value: String) {
    /**
     * Stored values must stay as they are. Renaming a constant does not change what is stored.
     */
    READ("Read"),
    AUDIO("Audio"),
    STUDY("Study")
}
