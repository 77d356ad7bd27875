/*
 * Holds one content block: a type tag, a list type and optional nested list items.
 */
package com.dratetia.assessment.citeassessment.model

data class ContentItem(val type : String? = null,
                       val listType: String? = null,
                       val listItems: ArrayList<ListItem>? = null)
