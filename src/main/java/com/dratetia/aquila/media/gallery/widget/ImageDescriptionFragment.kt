/*
 * Shows an HTML description string in a WebView inside a gallery page. newInstance stores the
 * string in the arguments bundle and onCreate reads it back. onViewCreated then loads it into the
 * WebView from the inflated layout, so the fragment must be built through newInstance for anything
 * to show.
 */
package com.dratetia.aquila.media.gallery.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.dratetia.aquila.media.R

internal class ImageDescriptionFragment : GalleryFragment() {
  private var description: String? = null

  private lateinit var webView: WebView

  companion object Factory {
    fun newInstance(description: String): ImageDescriptionFragment {
      val fragment = ImageDescriptionFragment()
      val args = Bundle()
      args.putString("KEY_DESCRIPTION", description)
      fragment.arguments = args
      return fragment
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Null when the arguments are absent; onViewCreated then leaves the WebView blank.
    this.description = arguments?.getString("KEY_DESCRIPTION")
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_image_viewer_description, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    webView = view.findViewById(R.id.web_view)
    description?.let {
      // Loads the string as HTML in UTF-8 with no history URL.
      webView.loadDataWithBaseURL(" ", it, "text/html", "UTF-8", null)
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }
}
