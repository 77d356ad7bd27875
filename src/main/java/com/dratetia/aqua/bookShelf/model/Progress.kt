/*
 * Carries progress for a book; only bookId and progress lack defaults.
 */
package com.dratetia.aqua.bookShelf.model

data class Progress(
    val bookId: String?,
    val progress: Long,
    val error: Boolean = false,
    val update: Boolean = false,
    val progressMsg: String = ""
)
