/*
 * Supplies ViewPager pages, one AnimationContainerView per gallery entry of the animation data.
 * Each new page is bound with the adapter's current zoom, pan, margins and long-description flag,
 * gets the shared playback callback, and is reported to the load listener before being added to
 * the pager. Setters change only the values used for pages created afterwards.
 */
package com.dratetia.aquila.media.playerui.pager

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.dratetia.aquila.media.uca.data.UserControlAnimationData
import com.dratetia.aquila.media.uca.widget.AnimationContainerView

class UserControlPagerAdapter(
    private val animationData: UserControlAnimationData?,
    private val imageLoadListener: PagerImageLoadListener,
    private val callback: AnimationContainerView.PlaybackCallback?,
    private var longDescriptionEnabled: Boolean,
    private var zoomLevel: Float,
    private var panX: Float,
    private var panY: Float
) : PagerAdapter() {
    /**
     * Both margins stay 0 until setMargins is called.
     */
    private var marginTop = 0
    private var marginStart = 0

    /**
     * The value passed as right is stored as the start margin and handed to bind last.
     */
    fun setMargins(top: Int, right: Int) {
        marginTop = top
        marginStart = right
    }

    /**
     * Pages already instantiated keep the zoom they were bound with.
     */
    fun setZoomLevel(zoom: Float) {
        zoomLevel = zoom
    }

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        container.removeView(view as View)
    }

    override fun getCount(): Int {
        // Null data or a null gallery gives zero pages.
        return if (animationData != null && animationData.gallery != null) animationData.gallery!!.size else 0
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val context = container.context
        val animationContainerView = AnimationContainerView(context)
        // Position indexes the gallery list directly; null data passes a null gallery to bind.
        val currentGallery = animationData?.gallery?.get(position)
        animationContainerView.bind(currentGallery, longDescriptionEnabled, zoomLevel, panX, panY, marginTop, marginStart)
        animationContainerView.callback = callback
        animationContainerView.tag = position.toInt()
        // The listener hears about the page with stale set to true before the view is attached to
        // the container.
        imageLoadListener.onPageLoaded(position, true)
        container.addView(animationContainerView)
        animationContainerView.tag = position.toInt()
        return animationContainerView
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // instantiateItem returns the page view itself, so an identity check matches view to
        // object.
        return view == `object`
    }

    interface PagerImageLoadListener {
        fun onPageLoaded(page: Int, stale: Boolean)
    }
}
