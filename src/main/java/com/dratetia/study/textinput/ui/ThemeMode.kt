/*
 * Lists the three display themes the study text-input screens can be styled with.
 */
package com.dratetia.study.textinput.ui

enum class ThemeMode(value: Int) {
    DARK_MODE(1),
    LIGHT_MODE(2),
    SEPHIA_MODE(3)
}
