/*
 * Feeds ImageItem rows to a RecyclerView, inflating one item layout per holder. Each holder's
 * image click and caption toggle are forwarded to the listeners set on the adapter. The listeners
 * are read when an event fires, so they can be assigned after holders exist.
 */
package com.dratetia.aquila.media.gallery.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.gallery.data.ImageItem

internal class ImageGalleryAdapter : ListAdapter<ImageItem, ImageItemViewHolder>(itemCallback) {

  var clickListener: ((position: Int) -> Unit)? = null
  var toggleListener: ((position: Int, isExpanded: Boolean) -> Unit)? = null

  override fun onBindViewHolder(itemViewHolder: ImageItemViewHolder, position: Int) {
    // Holders read this tag to report their current position when clicked or toggled.
    itemViewHolder.itemView.tag = position
    itemViewHolder.bind(getItem(position))
  }

  override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): ImageItemViewHolder {
    val context: Context = viewGroup.context
    val view: View = LayoutInflater.from(context).inflate(R.layout.view_image_gallery_item_v2, viewGroup, false)

    return ImageItemViewHolder(view).apply {
      setClickCallback { position -> clickListener?.invoke(position) }
      setToggleCallback { position, isExpanded -> toggleListener?.invoke(position, isExpanded) }
    }
  }

  override fun getItemId(position: Int): Long {
    return position.toLong()
  }

  override fun getItemViewType(position: Int): Int {
    // Each position is its own view type, so a recycled holder is only reused for the same
    // position.
    return position
  }
}
