/*
 * Three deck kinds; the converters assign CUSTOM or PRACTICE, and the header fallback assigns
 * KEY_TERMS.
 */
package com.dratetia.study.model.enums

enum class DeckType {
    CUSTOM,
    KEY_TERMS,
    PRACTICE
}
