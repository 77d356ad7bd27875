/*
 * Binds one ImageItem to a gallery row with a title, a MathML caption, a hero thumbnail and an
 * expandable show more control. The adapter must set itemView.tag to the bound position before any
 * click, because both listeners cast that tag to Int and pass it to the callbacks. Expansion is
 * held in descriptionExpanded. bind seeds it from the item, and applyExpandedState turns it into
 * the caption line limit, the label, the accessibility text and the icon.
 */
package com.dratetia.aquila.media.gallery.widget

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.extensions.setImageUrl
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.gallery.data.ImageItem
import com.subinkrishna.aspect.AspectRatioImageView

internal class ImageItemViewHolder(
  view: View
) : RecyclerView.ViewHolder(view) {

  /**
   * Line limit for a collapsed caption, read from resources.
   */
  private val maxLines: Int =
    itemView.context.resources.getInteger(R.integer.image_lightbox_description_max_lines)

  private val heroImageView: AspectRatioImageView = view.findViewById(R.id.gallery_item_hero)

  private val titleView: MathMlTextView = view.findViewById(R.id.gallery_item_title)

  private val captionView: MathMlTextView = view.findViewById(R.id.gallery_item_caption)

  private val showMoreContainer: LinearLayout = view.findViewById(R.id.show_more_container)

  private val showMoreView: TextView = view.findViewById(R.id.show_more)

  private val toggleButton: ImageView = view.findViewById(R.id.toggle_button)

  private var clickCallback: ((position: Int) -> Unit)? = null
  private var toggleCallback: ((position: Int, isExpanded: Boolean) -> Unit)? = null

  private var descriptionExpanded: Boolean = false

  init {
    // Image taps report only the position; the callback is set by the adapter after construction,
    // so a tap before that does nothing.
    heroImageView.setOnClickListener { clickCallback?.invoke(itemView.tag as Int) }
    showMoreContainer.setOnClickListener {
      // Flipped first so both the callback and the redraw see the new state; a later bind
      // overwrites it from item.isExpanded.
      descriptionExpanded = !descriptionExpanded

      toggleCallback?.invoke(itemView.tag as Int, descriptionExpanded)

      applyExpandedState()
    }
  }

  fun setClickCallback(callback: ((position: Int) -> Unit)?) {
    clickCallback = callback
  }

  fun setToggleCallback(callback: ((position: Int, isExpanded: Boolean) -> Unit)?) {
    toggleCallback = callback
  }

  private fun applyExpandedState() {
    captionView.maxLines = if (descriptionExpanded) Int.MAX_VALUE else maxLines
    showMoreView.text =
      itemView.context.getString(if (descriptionExpanded) R.string.image_viewer_show_less else R.string.image_viewer_show_more)
    showMoreView.contentDescription = itemView.context.getString(
      if (descriptionExpanded) R.string.a11y_image_viewer_show_less_button else R.string.a11y_image_viewer_show_more_button
    )
    toggleButton.setImageDrawable(
      ContextCompat.getDrawable(
        itemView.context,
        if (!descriptionExpanded) R.drawable.ic_image_viewer_expand_16dp
        else R.drawable.ic_image_viewer_collapse_16dp
      )
    )
  }

  fun bind(item: ImageItem?) {
    if (item != null) {

      // displayTitle is used whenever it is non-null; otherwise title is used.
      val title = if (item.displayTitle() != null) Content.from(item.displayTitle()) else Content.from(item.title())

      // Title and caption are shown when present and hidden otherwise.
      showMoreContainer.visibility = View.GONE
      if (title != null) {
        titleView.visibility = View.VISIBLE
        titleView.setContent(title)
      } else {
        titleView.visibility = View.GONE
      }

      if (item.caption != null) {
        captionView.visibility = View.VISIBLE
        captionView.setContent(item.caption)
        // lineCount is only valid after layout, so the check waits for the posted run; a four line
        // caption shows the control and a three line caption leaves it hidden.
        captionView.post {
          if (captionView.lineCount > 3) {
            showMoreContainer.visibility = View.VISIBLE
            applyExpandedState()
          }
        }
      } else {
        captionView.visibility = View.GONE
      }

      val src = item.thumbnail.src()

      // Without a thumbnail source no image is requested and the content description is left as it
      // was.
      if (src != null) {
        val headers = item.requestHeaders
        val aspectRatio = item.thumbnailAspectRatio()

        heroImageView.setDominantMeasurement(0)

        // Apply the thumbnail's aspect ratio before the image loads
        heroImageView.setAspectRatio(aspectRatio)
        heroImageView.setImageUrl(src, animate = true, headers = headers, onSuccess = null)

        if (item.alt != null) {
          heroImageView.contentDescription = item.alt
        }
      }

      // Applied right away so the caption line limit matches the item before the posted line count
      // check runs.
      descriptionExpanded = item.isExpanded
      applyExpandedState()

      // remove padding between title and caption
      if (titleView.visibility == View.VISIBLE && captionView.visibility == View.VISIBLE) {
        val currentPadding = captionView.paddingTop
        captionView.setPaddingRelative(
          captionView.paddingLeft,
          0,
          captionView.paddingRight,
          captionView.paddingBottom
        )
        val params = captionView.layoutParams
        if (params is ViewGroup.MarginLayoutParams) {
          // Pulls the caption up by half the padding just removed; for example, 16 px of padding
          // gives a top margin of -8 px.
          params.topMargin = -(currentPadding / 2)
          captionView.layoutParams = params
        }
      }
    }
  }
}
