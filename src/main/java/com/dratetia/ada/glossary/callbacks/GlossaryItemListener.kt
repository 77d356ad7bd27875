/*
 * Callback interface through which a tap on a glossary item is reported to its handler.
 */
package com.dratetia.ada.glossary.callbacks

import com.dratetia.ada.glossary.model.GlossaryItem

interface GlossaryItemListener {

    fun onItemTapped(item: GlossaryItem)
}
