/*
 * Three reading themes for search: light, dark and sepia.
 */
package com.dratetia.ada.search2.model

enum class SearchTheme {
    LIGHT,
    DARK,
    SEPIA
}
