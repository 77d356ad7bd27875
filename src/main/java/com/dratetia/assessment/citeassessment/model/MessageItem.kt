/*
 * Groups a message's content blocks into one nullable list of ContentItem entries.
 */
package com.dratetia.assessment.citeassessment.model

data class MessageItem(val contentList: ArrayList<ContentItem>? = null)
