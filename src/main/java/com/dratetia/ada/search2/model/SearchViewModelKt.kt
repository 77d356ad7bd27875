/*
 * Returns a copy without the first match of item; null stays null.
 */
@file:JvmName("SearchViewModelKt")

package com.dratetia.ada.search2.model

internal fun List<String>?.removeHistoryItem(item: String): List<String>? {
    return this?.toMutableList()?.apply {
        remove(item)
    }
}
