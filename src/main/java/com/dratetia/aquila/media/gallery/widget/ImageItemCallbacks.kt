/*
 * Diffs ImageItem lists for the gallery adapter by plain equality, so an item whose fields change
 * counts as removed and reinserted rather than updated.
 */
package com.dratetia.aquila.media.gallery.widget

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil
import com.dratetia.aquila.media.gallery.data.ImageItem

internal val itemCallback = object : DiffUtil.ItemCallback<ImageItem>() {

  @SuppressLint("DiffUtilEquals")
  override fun areItemsTheSame(oldItem: ImageItem, newItem: ImageItem): Boolean {
    return oldItem == newItem
  }

  override fun areContentsTheSame(oldItem: ImageItem, newItem: ImageItem): Boolean {
    return oldItem == newItem
  }
}
