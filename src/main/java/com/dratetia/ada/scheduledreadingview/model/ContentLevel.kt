package com.dratetia.ada.scheduledreadingview.model

/**
 * The content types/levels in the course structure.
 */
enum class ContentLevel {
    PART,
    CHAPTER,
    MODULE,
    SLATE
}
