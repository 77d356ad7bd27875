/*
 * Replaces the shared holder's list with a mutable copy of the chapter items, or an empty list
 * when items are null.
 */
package com.dratetia.ada.notebook.model

import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

internal class NotebookViewModelFetchFiltersAccept1(val allChapterColorList: Ref.ObjectRef<MutableList<FilterItem>>) :
        Consumer<AllChapters> {
    override fun accept(chapter: AllChapters) {
        allChapterColorList.element = chapter.items?.toMutableList() ?: ArrayList()
    }

}
