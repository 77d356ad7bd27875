/*
 * Holds one immutable snapshot of the tag editor: loading flag, selection count, filter text, two
 * tag lists and each tag's TriStateCheckbox state.
 */
package com.dratetia.ada.notebook.model

import com.dratetia.ada.common.ui.widget.TriStateCheckbox

data class TagEditorViewState (
        val isLoading : Boolean = false,
        val selectionCount : Int = 0,
        val filter: String = "",
        val tagsToShow: List<Tag>  = emptyList(),
        val tags: List<Tag> = emptyList(),
        val tagSelectionState: Map<Tag, TriStateCheckbox.State2> = emptyMap()
)
