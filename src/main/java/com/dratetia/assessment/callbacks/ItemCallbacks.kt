/*
 * Listener contract for starting, selecting an item by its id and clearing.
 */
package com.dratetia.assessment.callbacks

interface ItemCallbacks {
    fun onStart()
    fun onSelected(itemId: String)
    fun onClear()
}
