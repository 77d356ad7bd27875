/*
 * Stores annotation tags from a Retrofit sync response and reports failed calls through
 * SyncManager. A successful HTTP response puts its body in responseRef and sets successRef. Any
 * tags in that body are converted, the stored tags are cleared, and the converted tags are
 * inserted. The caller passes in the two Ref holders and reads them once the callback has run.
 */
package com.melvivik.vegareader.utils

import com.melvivik.vegareader.db.entities.AnnotationTag
import com.melvivik.vegareader.repository.AnnotationRepository
import com.melvivik.vegareader.sync.SyncManager
import com.melvivik.vegareader.sync.model.AnnotationTagResponse
import com.melvivik.vegareader.sync.model.SyncAnnotationTagResponse
import kotlin.jvm.internal.Ref
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class AnnotationTagSyncCallback(
  message: String,
  private val responseRef: Ref.ObjectRef<SyncAnnotationTagResponse?>,
  private val logErrors: Boolean,
  private val successRef: Ref.BooleanRef,
  private val repository: AnnotationRepository
) : Callback<SyncAnnotationTagResponse> {

  override fun onResponse(call: Call<SyncAnnotationTagResponse>, response: Response<SyncAnnotationTagResponse>) {
    if (response.isSuccessful) {
      responseRef.element = response.body()
      // A successful call with an empty body is reported with code 0. The success flag is still
      // set, but nothing is stored.
      if (responseRef.element == null && logErrors) {
        SyncManager.reportError(0, "No response")
      }
      successRef.element = true
    } else {
      if (logErrors) {
        SyncManager.reportError(response.code(), response.message())
      }
    }

    // Tags are stored only when the body exists and its tags list is non-null. An empty list, or
    // one where every entry is skipped, still clears all stored tags and inserts nothing.
    responseRef.element
      ?.tags
      ?.mapNotNull { tagResponse: AnnotationTagResponse ->
        with(tagResponse) {
          // Entries with a null bookId, tagId, tagName or shared are skipped before the stored
          // tags are cleared.
          AnnotationTag(
            productId = bookId ?: return@mapNotNull null,
            courseId = courseId,
            tagId = tagId ?: return@mapNotNull null,
            tagName = tagName ?: return@mapNotNull null,
            shared = shared ?: return@mapNotNull null,
            count = count
          )
        }
      }
      ?.also { repository.clearAllTags() }
      ?.onEach { tag ->
        repository.insertAnnotationTag(tag)
      }
  }

  /**
   * A transport failure reports nothing and leaves successRef unchanged.
   */
  override fun onFailure(call: Call<SyncAnnotationTagResponse>, t: Throwable) {}
}
