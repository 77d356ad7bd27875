/*
 * Shows a swipeable list of image items in a ViewPager, one ImageLightboxView per page, starting
 * at the index passed to newInstance. onCreate reads the arguments, and onViewCreated builds the
 * adapter from those items and the callback. The caption-collapsed and overlay flags are kept in
 * fields, saved across recreation, and pushed both to the adapter and to pages already attached.
 * Page selections, including the starting one, are reported through getListener().
 */
package com.dratetia.aquila.media.gallery.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children
import androidx.viewpager.widget.ViewPager
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.gallery.data.ImageItem

class ImageViewerFragment : GalleryFragment() {

    /**
     * Assigned in onViewCreated. Both setters below read it, so they must not run before the view
     * exists, or the lateinit access throws.
     */
    protected lateinit var pager: ImageLightboxViewPager
    private var adapter: ImageLightboxAdapter? = null

    private var imageItems: List<ImageItem>? = null
    private var lastQuestion = 0
    private var isCaptionCollapsed = false
    /**
     * Handed to the adapter only when the adapter is built in onViewCreated, so setCallBack has to
     * be called before the view is created to take effect.
     */
    private var callBack: ImageLightboxView.LightboxCallback? = null
    private var isShowOverlay = true

    fun setCallBack(callBack: ImageLightboxView.LightboxCallback) {
        this.callBack = callBack
    }

    fun setCaptionCollapsed(isCaptionCollapsed: Boolean) {
        this.isCaptionCollapsed = isCaptionCollapsed
        adapter?.setCaptionState(isCaptionCollapsed)

        // The adapter gets the new state for pages it binds later. Attached children whose Int tag
        // differs from the current page index are updated directly here, and the page at the
        // current index is skipped.
        pager.children?.forEach {
            if (it is ImageLightboxView && it.getTag() as Int != pager.currentItem) {
                it.setCaptionState(isCaptionCollapsed)
            }
        }
    }

    fun setOverlayVisible(isShowOverlay: Boolean) {
        this.isShowOverlay = isShowOverlay
        adapter?.setOverlayVisibility(isShowOverlay)
        pager.children?.forEach {
            if (it is ImageLightboxView && it.getTag() as Int != pager.currentItem) {
                it.setOverlayVisibility(isShowOverlay)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let { args ->
            imageItems = args.getParcelableArrayList(KEY_IMAGE_ITEM)
            // Despite the key name, this is read as an Int and used as the starting page index.
            lastQuestion = args.getInt(KEY_IS_LAST_QUESTION)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_image_viewer, container, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(KEY_IS_CAPTION_COLLAPSE, isCaptionCollapsed)
        outState.putBoolean(KEY_IS_SHOW_OVERLAY, isShowOverlay)

        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        pager = view.findViewById(R.id.pager)
        adapter = imageItems?.let { ImageLightboxAdapter(it, callBack) }

        // Restored flags replace the field values before they reach the action bar and the
        // adapter.
        savedInstanceState?.let {
            isCaptionCollapsed = it.getBoolean(KEY_IS_CAPTION_COLLAPSE, false)
            isShowOverlay = it.getBoolean(KEY_IS_SHOW_OVERLAY, false)
        }

        // The support action bar follows the overlay flag. The cast requires the host activity to
        // be an AppCompatActivity.
        if (isShowOverlay) {
            (activity as AppCompatActivity).supportActionBar?.show()
        } else {
            (activity as AppCompatActivity).supportActionBar?.hide()
        }

        adapter?.setCaptionState(isCaptionCollapsed)
        adapter?.setOverlayVisibility(isShowOverlay)

        pager.adapter = adapter
        pager.currentItem = lastQuestion
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                getListener()?.onItemSelected(position)
            }

        })
        // The page listener is added after currentItem is set, so the starting page is reported
        // separately, posted to run after the pager's pending work.
        pager.post { getListener()?.onItemSelected(pager.currentItem) }
    }

    companion object {

        fun newInstance(items: List<ImageItem>, lastQuestion: Int): ImageViewerFragment = ImageViewerFragment().apply {
            arguments = Bundle().apply {
                // Copied into an ArrayList because putParcelableArrayList takes that type.
                putParcelableArrayList(KEY_IMAGE_ITEM, ArrayList(items))
                putInt(KEY_IS_LAST_QUESTION, lastQuestion)
            }
        }

        private const val KEY_IMAGE_ITEM = "ImageViewerFragment.imageItems"
        private const val KEY_IS_LAST_QUESTION = "ImageViewerFragment.isLastQuestion"
        private const val KEY_IS_CAPTION_COLLAPSE = "ImageViewerFragment.isCaptionCollapsed"
        private const val KEY_IS_SHOW_OVERLAY = "ImageViewerFragment.isShowOverlay"
    }
}
