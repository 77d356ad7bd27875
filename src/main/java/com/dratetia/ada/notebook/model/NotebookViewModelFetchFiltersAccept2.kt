/*
 * Replaces the shared holder's list with a new mutable copy of the received colors, dropping
 * whatever it held before.
 */
package com.dratetia.ada.notebook.model

import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

internal class NotebookViewModelFetchFiltersAccept2(val allChapterColorList: Ref.ObjectRef<MutableList<FilterItem>>) :
        Consumer<List<FilterItem>> {
    override fun accept(colors: List<FilterItem>) {
        allChapterColorList.element = colors.toMutableList()
    }

}
