/*
 * Both checks compare only tagName, so a Tag that changes only in other respects keeps its row and
 * is not rebound.
 */
package com.dratetia.ada.notebook.ui.tag

import androidx.recyclerview.widget.DiffUtil
import com.dratetia.ada.notebook.model.Tag

object TagDiff {
    val callback = object : DiffUtil.ItemCallback<Tag>() {
        override fun areItemsTheSame(oldItem: Tag, newItem: Tag): Boolean {
            return oldItem.tagName == newItem.tagName
        }

        override fun areContentsTheSame(oldItem: Tag, newItem: Tag): Boolean {
            return oldItem.tagName == newItem.tagName
        }
    }
}
