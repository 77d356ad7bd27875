/*
 * Pairs an id with the label text of a multimedia button.
 */
package com.dratetia.aqua.bookShelf.model

data class ExtraContentStatus(
    val id: String,
    val multimediaButtonLabel: String,
)
