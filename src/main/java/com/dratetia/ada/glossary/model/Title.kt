/*
 * Holds a title's text, which may be null and can be changed.
 */
package com.dratetia.ada.glossary.model

data class Title(
    var text: String?
)
