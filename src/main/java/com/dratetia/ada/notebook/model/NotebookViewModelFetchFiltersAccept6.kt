/*
 * Marks each titled color item with the COLORS type and appends the items to the shared holder's
 * list, keeping its earlier entries.
 */
package com.dratetia.ada.notebook.model

import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

internal class NotebookViewModelFetchFiltersAccept6(val allChapterColorList: Ref.ObjectRef<MutableList<FilterItem>>) :
        Consumer<List<FilterItem>> {
    override fun accept(colors: List<FilterItem>) {
        val allColors = colors.toMutableList()
        // An empty list yields 0..-1, so the loop body never runs.
        for(index in 0..(allColors.size - 1)) {
            val item = allColors[index]
            if (item.title != null) {
                allColors[index] = item.copy(type = FilterType.COLORS)
            }
        }
        allChapterColorList.element.addAll(allColors)
    }

}
