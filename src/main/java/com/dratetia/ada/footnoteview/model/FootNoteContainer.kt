/*
 * Pairs an optional title with the footnote items grouped under it.
 */
package com.dratetia.ada.footnoteview.model

data class FootNoteContainer(
    var title: Title?,
    var items: ArrayList<FootnoteResponse.Items>
)
