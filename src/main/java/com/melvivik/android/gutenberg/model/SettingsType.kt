/*
 * The three setting kinds that a PdfSetting can carry.
 */
package com.melvivik.android.gutenberg.model

enum class SettingsType {
    FIT_TO_PAGE,
    HOTSPOT,
    HIGHLIGHT
}
