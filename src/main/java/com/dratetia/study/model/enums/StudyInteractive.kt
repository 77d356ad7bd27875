/*
 * Each interactive kind has a numeric id, a tag and a type string. Every constant sets its own
 * type, so the empty default is never used, and UNKNOWN uses -1.
 */
package com.dratetia.study.model.enums

enum class StudyInteractive(val id: Int, val tag: String, val type: String = "") {
    FLASHCARDS(1, "Flashcards", "flashcard"),
    TEXT_INPUT(2, "TextInput", "typeInAnswer"),
    MATCHING(3, "MatchingGame", "(matching)"),
    MCQ(4, "MCQ", "mcq"),
    PREPARE(5, "Prepare", "(practice)"),
    UNKNOWN(-1, "Unknown", "(unknown)")
}
