/*
 * Shows a ScaleMarkerImageItem in an ImageLightboxView within a gallery page. newInstance puts the
 * item into the arguments as a Parcelable. onViewCreated reads it back and hands it to the view
 * found in the inflated layout.
 */
package com.dratetia.aquila.media.gallery.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dratetia.aquila.common.data.ScaleMarkerImageItem
import com.dratetia.aquila.media.R

internal class ImageScaleMarkerFragment : GalleryFragment() {

  private lateinit var scaleMarkerImageItem: ScaleMarkerImageItem

  private lateinit var imageLightboxView: ImageLightboxView

  companion object Factory {
    fun newInstance(scaleMarkerImageItem: ScaleMarkerImageItem): ImageScaleMarkerFragment {
      val fragment = ImageScaleMarkerFragment()
      val args = Bundle()
      args.putParcelable("imageScaleMarkerFragment.scalemarker", scaleMarkerImageItem)
      fragment.arguments = args
      return fragment
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_image_scale_marker_fragment, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // The fragment must be created through newInstance, because the item is required. Without
    // arguments, the lateinit property is still unset when it is passed to the view below.
    if (arguments != null) {
      scaleMarkerImageItem =
        arguments!!.getParcelable<ScaleMarkerImageItem>("imageScaleMarkerFragment.scalemarker")!!
    }

    imageLightboxView = view.findViewById(R.id.imageLightboxViewV2)
    imageLightboxView.setScaleMarkerImage(scaleMarkerImageItem)
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }
}
