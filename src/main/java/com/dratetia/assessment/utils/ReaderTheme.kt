/*
 * Lists the three reader themes: light, dark and sepia.
 */
package com.dratetia.assessment.utils

enum class ReaderTheme {
    LIGHT,
    DARK,
    SEPIA
}
