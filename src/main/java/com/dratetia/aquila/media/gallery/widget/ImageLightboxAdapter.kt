/*
 * Supplies one ImageLightboxView page per ImageItem to a ViewPager, passing each page the shared
 * callback and the current overlay and caption flags. The flags are copied into a page only when
 * instantiateItem builds it. Changing them affects pages created later, not pages already
 * attached. The page view itself is the key object, so isViewFromObject compares against it
 * directly and destroyItem removes it as a View.
 */
package com.dratetia.aquila.media.gallery.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.dratetia.aquila.media.gallery.data.ImageItem

internal open class ImageLightboxAdapter(
  private val items: List<ImageItem>,
  private val callback: ImageLightboxView.LightboxCallback?
) : PagerAdapter() {

  /**
   * Keep track of the state of the caption views so they can be set back to the correct state when the adapter items
   * are recreated.
   */
  private var captionState = false

  private var overlayVisible = true

  fun setCaptionState(captionState: Boolean) {
    this.captionState = captionState
  }

  fun setOverlayVisibility(overlayVisible: Boolean) {
    this.overlayVisible = overlayVisible
  }

  override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
    container.removeView(obj as View)
  }

  override fun getCount(): Int {
    return items.size
  }

  override fun getPageTitle(position: Int): CharSequence? {
    return items[position].title()
  }

  override fun instantiateItem(container: ViewGroup, position: Int): Any {
    val context: Context = container.context
    val view = ImageLightboxView(context).apply {
      setImage(items[position])
      setCallback(callback)
      setOverlayVisibility(overlayVisible)
      setCaptionState(captionState)
      tag = position
    }

    container.addView(view)

    return view
  }

  override fun isViewFromObject(view: View, obj: Any): Boolean {
    return view == obj
  }
}
