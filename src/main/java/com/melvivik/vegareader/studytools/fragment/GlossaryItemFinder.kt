package com.melvivik.vegareader.studytools.fragment

import com.dratetia.ada.glossary.model.GlossaryItem

/**
 * Looks up glossary items by linear search, so the cost grows with the list size.
 */
object GlossaryItemFinder {

    // Function to find the GlossaryItem object by id
    fun findById(items: ArrayList<GlossaryItem>, id: String?): GlossaryItem? {
        // Use a helper function to search through the list
        return findItemById(items, id)
    }

    // Helper function to search through the list
    private fun findItemById(items: ArrayList<GlossaryItem>, id: String?): GlossaryItem? {
        // Iterate through the list
        for (item in items) {
            // Check if the item's id matches the given id
            if (item.id == id) {
                // Return the item if found
                return item
            }
        }
        // Return null if not found
        return null
    }
}
