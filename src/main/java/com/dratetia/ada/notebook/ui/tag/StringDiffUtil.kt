/*
 * Shared DiffUtil callback for string lists; identity and contents are both string equality, so
 * equal strings count as one item.
 */
package com.dratetia.ada.notebook.ui.tag

import androidx.recyclerview.widget.DiffUtil

val stringCallback = object : DiffUtil.ItemCallback<String>() {
    override fun areItemsTheSame(oldItem: String, newItem: String): Boolean {
        return oldItem == newItem
    }

    override fun areContentsTheSame(oldItem: String, newItem: String): Boolean {
        return oldItem == newItem
    }
}
