/*
 * Lists the three reader themes, each with the integer code that ThemeDrawables compares against.
 */
package com.dratetia.contentselector.theme

enum class Theme(val value: Int) {
    LIGHT_MODE(1),
    SEPHIA_MODE(2),
    DARK_MODE(3)
}
