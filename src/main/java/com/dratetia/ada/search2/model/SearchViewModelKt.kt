@file:JvmName("SearchViewModelKt")

package com.dratetia.ada.search2.model

/**
 * Returns a new list, leaving the input unchanged; only the first matching entry is removed, and a
 * null input gives null.
 */
internal fun removeHistoryItem(items: List<String>?, item: String): List<String>? {
    return items?.toMutableList()?.apply {
        remove(item)
    }
}
