/*
 * Carries a table of contents: top-level entries and slates, both reassignable lists of entry
 * trees.
 */
package com.dratetia.aqua.toc.repo.model

data class TocResponse(
    var children: MutableList<Children>,
    var slates: List<Children>,
    val id: String,
    val productId: String,
    val title: String,
    val type: String,
    val updatedAt: Long,
    val audioMetadata:AudioMetadata?
)
