package com.dratetia.ada.scheduledreadingview.model

/**
 * Position of an annotated span of text: rendered as subscript or superscript.
 */
enum class ScriptPosition {
    SUBSCRIPT,
    SUPERSCRIPT
}
