/*
 * A title-only list entry, distinct from header and expandable items.
 */
package com.melvivik.vegareader.expandablelistview.model

data class TitleItem(val title: String? = null):BaseItem
