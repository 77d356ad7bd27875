/*
 * Audio clip reference, with a path and id, tied to a character position that defaults to zero.
 */
package com.dratetia.ada.glossary.model

data class GlossaryAudio(
        var path: String?,
        var charAt: Int = 0,
        var id: String?
)
