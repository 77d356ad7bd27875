/*
 * Lists the three reading themes used by the theme resource lookups.
 */
package com.dratetia.study.mcq.theme

enum class ThemeMode(value: Int) {
    DARK_MODE(1), LIGHT_MODE(2), SEPHIA_MODE(3)
}
