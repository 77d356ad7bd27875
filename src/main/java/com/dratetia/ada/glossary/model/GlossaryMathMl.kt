/*
 * Math image source placed at a character offset, with width and height defaulting to zero.
 */
package com.dratetia.ada.glossary.model

data class GlossaryMathMl(
        var src: String,
        var charAt: Int,
        var width: Int = 0,
        var height: Int = 0
)
