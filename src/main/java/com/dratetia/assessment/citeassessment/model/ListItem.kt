/*
 * Represents one list entry as a type tag plus optional inline Content runs.
 */
package com.dratetia.assessment.citeassessment.model

data class ListItem(val type: String? = null,
                    val inlineContents: ArrayList<Content>? = null)
