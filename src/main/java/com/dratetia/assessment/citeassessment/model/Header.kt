/*
 * Describes a header by its type, with separate message states for its collapsed and expanded
 * forms.
 */
package com.dratetia.assessment.citeassessment.model

data class Header(val type: String? = null,
                  val collapsed: MessageState? = null,
                  val expanded: MessageState? = null)
