/*
 * Mutable node of an expandable tree whose children sit in expandableSubItemList, with level and
 * offset both defaulting to 1.
 */
package com.melvivik.vegareader.expandablelistview.model

data class ExpandableItem(
    var id: String? = null,
    var title: String? = null,
    var urn: String? = null,
    var type: ItemType? = null,
    var expandableSubItemList: List<ExpandableItem>? = null,
    var isExcludedContent: Boolean = false,
    var semantics: List<Semantics>? = null,
    var tag: Any? = null,
    var isExpanded: Boolean = false,
    var isLastItem: Boolean = false,
    var childIdList: ArrayList<String>? = null,
    var isActive: Boolean = false,
    var level:Int = 1,
    var offset:Int = 1

): BaseItem {

    /**
     * Equality compares ids alone, case-sensitively, so two items with null ids are equal. Any
     * other BaseItem falls back to reference identity from Any.
     */
    override fun equals(other: Any?): Boolean {
        val obj = other as BaseItem
        if (obj is ExpandableItem) {
            return id.equals(obj.id, ignoreCase = false)
        }
        return super.equals(other)
    }
}
