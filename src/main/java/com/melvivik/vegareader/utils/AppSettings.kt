/*
 * Process-wide settings shared through a singleton. It holds fixed keys and tag names, and mutable
 * session values that stay null until some caller assigns them.
 */
package com.melvivik.vegareader.utils

import com.melvivik.vegareader.sync.SyncManager

internal object AppSettings {
  val cookieHeader = "Cookie"
  val accessCheckUrl = "http://media.publisher.example/media/access/sms/check"
  val annotationExportPath: String = "annotations/export/exportId/"

  var bookId: String? = null
  var accessToken: String? = null
  var eTextDomain: String? = "etext.publisher.example"
  var epsBaseUrl: String? = "etext.publisher.example/eps"
  var contentRoot: String? = null
  var tocPath: String? = null
  var shareId: String? = null
  var userId: String? = null
  var sessionKey: String? = null
  /**
   * Defaults to STAGING until assigned.
   */
  var environment: SyncManager.Environment = SyncManager.Environment.STAGING

  /**
   * Null means debugging has not been set either way.
   */
  var debugEnabled: Boolean? = null

  /**
   * The tag constants below are matched by toSemanticsType in ContentUtilsKt.
   */
  val glossaryIdKey = "GLOSSARY_ID"
  val citeTag = "cite"
  val emphasisTag = "emphasis"
  val superscriptTag = "superscript"
  val subscriptTag = "subscript"
  val supersededTag = "superseded"
  val keyResultsKey = "KEY_RESULTS"
  val glossaryKey = "GLOSSARY"

  // No-op.
  fun setLegacyValue(legacy: String?) {}

  // No-op.
  fun setLegacyOption(option: String?) {}
}
