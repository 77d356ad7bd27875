/*
 * Two constants that tell creating a custom flashcard apart from editing one.
 */
package com.dratetia.study.model.enums

enum class CustomFlashcardActionMode {
    CREATE,
    EDIT
}
