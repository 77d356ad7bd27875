/*
 * Lists the study modes, each pairing a number with a display name and a tag string; UNKNOWN uses
 * -1.
 */
package com.dratetia.aquila.studytools

enum class StudyMode(value: Int, @JvmField val displayName: String, val tag: String) {
    FLASHCARDS(1, "Flashcards", "flashcard"),
    TEXT_INPUT(2, "TextInput", "typeInAnswer"),
    MATCHING(3, "MatchingGame", "(matching)"),
    MCQ(4, "MCQ", "mcq"),
    PREPARE(5, "Prepare", "(practice)"),
    UNKNOWN(-1, "Unknown", "(unknown)");
}
