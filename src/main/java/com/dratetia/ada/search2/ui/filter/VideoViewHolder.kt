/*
 * Shows a video search result with a title and a thumbnail, and reports taps on its options
 * button. bind stores the model in video, which onClick reads, so option taps before the first
 * bind or after binding null do nothing. The thumbnail URL can be rewritten, and request headers
 * supplied, by an optional SearchRequestProvider. When a ViewOutlineProvider is passed to create,
 * the whole item clips to that outline.
 */
package com.dratetia.ada.search2.ui.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.TextView
import com.dratetia.ada.common.view.setImageUrl
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchItemModel
import com.dratetia.ada.search2.ui.SearchRequestProvider

class VideoViewHolder(
    v: View,
    private val onOptionsClick: ((View, View, SearchItemModel) -> Unit)?
) : HighlightViewHolder(v), View.OnClickListener {

    companion object Factory {
        fun create(
            parent: ViewGroup,
            alternateLayout: Boolean = false,
            provider: ViewOutlineProvider? = null,
            onOptionsClick: ((View, View, SearchItemModel) -> Unit)? = null,
        ): VideoViewHolder {

            // Both branches choose view_search_item_video.
            val layout = if (alternateLayout) {
                R.layout.view_search_item_video
            } else {
                R.layout.view_search_item_video
            }

            return VideoViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    layout,
                    parent,
                    false
                ).apply {
                    // With a provider the root view is clipped to its outline; with null the view
                    // keeps its default outline and no clipping.
                    provider?.let {
                        outlineProvider = it
                        clipToOutline = true
                    }
                },
                onOptionsClick
            )
        }
    }

    private val title = v.findViewById<TextView>(R.id.title)
    private val thumbnail = v.findViewById<ImageView>(R.id.thumbnail)
    /**
     * The listener is registered once at construction; the model it acts on comes from the latest
     * bind.
     */
    private val optionsButton = v.findViewById<View>(R.id.options).apply {
        setOnClickListener(this@VideoViewHolder)
    }
    private var video: SearchItemModel.Video? = null

    override fun onClick(v: View) {
        video?.let {
            onOptionsClick?.invoke(optionsButton, itemView, it)
        }
    }

    fun bind(
        query: String = "",
        video: SearchItemModel.Video?,
        searchRequestProvider: SearchRequestProvider? = null
    ) {
        // Kept for onClick, so it must be set before the click can pass the right model.
        this.video = video
        title.text = (video?.title).emToBold()

        val src = video?.thumbnailSrc

        // A non-null src already implies a non-null video, but the explicit video check lets the
        // compiler smart-cast it for video.pageUrl below.
        if (src != null && video != null) {
            // Uses the provider's rewritten URL when a provider exists and returns one, else the
            // raw src; headers stay null without a provider.
            val url: String = searchRequestProvider?.rewriteUrl(src, video.pageUrl) ?: src
            val headers = searchRequestProvider?.headers(url)

            thumbnail.setImageUrl(
                url,
                R.drawable.placeholder_media_thumbnail,
            headers = headers
            )
        } else {
            // Clearing the image stops a recycled holder from showing the previous video's
            // thumbnail.
            thumbnail.setImageDrawable(null)
        }

        // The same description is set on every bind, whatever the video.
        thumbnail.contentDescription =
            itemView.context.getString(R.string.ally_search_videoview)
    }
}
