/*
 * Wraps the tag list from the server, which may be null.
 */
package com.melvivik.vegareader.sync.model

data class SyncAnnotationTagResponse (

  val tags: List<AnnotationTagResponse>?

)
