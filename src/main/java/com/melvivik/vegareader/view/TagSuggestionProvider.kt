package com.melvivik.vegareader.view

import android.content.Context
import com.melvivik.vegareader.db.entities.AnnotationTag
import com.melvivik.vegareader.utils.RepositoryProvider
import com.dratetia.ada.notebook.model.Tag
import com.dratetia.ada.notebook.model.TagSuggestions
import io.reactivex.Observable

/**
 * Tag suggestions for the notebook's note and tag editors, read from the stored annotation tags
 * the same way CreateEditNoteActivity reads them.
 */
class TagSuggestionProvider(private val context: Context) :
    com.dratetia.ada.notebook.datasource.TagSuggestionProvider {

    override fun getTagSuggestions(query: String): Observable<TagSuggestions> {
        // A new store is made for each query.
        val tagRepository = RepositoryProvider.createReadingStateStore(context)
        // Observable.just takes a value already computed, so the tag lookup runs on the calling
        // thread when getTagSuggestions is called, not on subscription.
        return Observable.just(TagSuggestions(query, tagRepository.getAnnotationTags(query).toTagList().toMutableList()))
    }

    private fun List<AnnotationTag>.toTagList(): List<Tag> {
        return map {
            // Each stored tag maps one to one, with shared becoming isShared.
            Tag(
                tagId = it.tagId,
                tagName = it.tagName,
                isShared = it.shared,
                count = it.count
            )
        }
    }
}
