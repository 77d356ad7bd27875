package com.melvivik.vegareader.model

/**
 * A dated reading entry with optional nested sub-items and expansion and last-item flags.
 */
class ScheduledReadingItem (val date: Long, val urn: String, val title: String, val subTaskItem : ArrayList<ScheduledReadingItem>?, var isExpanded: Boolean, var isLastItem : Boolean, val id : String? = null)
