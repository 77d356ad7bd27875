/*
 * Marks each titled chapter item with the CHAPTERS type and appends the items to the shared
 * holder's list, after whatever it already holds.
 */
package com.dratetia.ada.notebook.model

import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

internal class NotebookViewModelFetchFiltersAccept5(val allChapterColorList: Ref.ObjectRef<MutableList<FilterItem>>) :
        Consumer<AllChapters> {
    override fun accept(chapter: AllChapters) {
        val chapters: MutableList<FilterItem>? = chapter.items?.toMutableList()
        // Null items give the range 0..0, a single pass that reads null and changes nothing; an
        // empty list gives 0..-1 and no pass.
        for(index in 0..(chapters?.size?.minus(1) ?: 0)) {
            val item = chapters?.get(index)
            if (item?.title != null) {
                chapters?.set(index, item.copy(type = FilterType.CHAPTERS))
            }
        }
        allChapterColorList.element.addAll(chapters ?: ArrayList())
    }

}
