/*
 * Callback contract for reporting a selected item to whoever implements it.
 */
package com.dratetia.altair.sdk.loader

import com.dratetia.altair.sdk.model.BaseItem

interface ItemSelectionListener {
    fun onItemSelected(item: BaseItem)
}
