/*
 * Overlays a video timeline with chapter markers and can show a tooltip above one of them.
 * addMarker builds a container of the given width at the given x. Depending on the type code, the
 * container holds an icon or a white line, and it is tagged with the optional id. showTooltip
 * later finds a marker by that tag and anchors a freshly built tooltip to it. clearMarkers removes
 * every marker, so a tooltip can only target markers added since the last clear.
 */
package com.dratetia.aquila.common.ui.widget.video

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.dratetia.aquila.common.R
import com.dratetia.aquila.common.data.VideoChapter
import com.dratetia.aquila.common.ui.widget.transition.PageTransition
import com.dratetia.aquila.common.ui.widget.transition.Tooltip.TooltipBuilder

class VideoChapterMarkerGroup @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Holds the most recent builder made by createTooltip; each showTooltip call replaces it.
     */
    private var tooltip: TooltipBuilder? = null

    fun setVideoChaptering(videoChapter: VideoChapter) {
    }

    /**
     * Builds a tooltip from dimension, integer and color resources plus the caller's offset, and
     * stores the builder in tooltip before returning it. Arrow width and height are read from the
     * same integer resource, so the arrow is as wide as it is tall.
     */
    private fun createTooltip(offset: Float): TooltipBuilder {
        val textSize = TypedValue()
        // Passing true resolves resource references, so textSize holds the final value that
        // getFloat reads below.
        resources.getValue(R.dimen.aquila_tooltip_text_size, textSize, true)

        val cornerRadius = TypedValue()
        resources.getValue(R.dimen.aquila_tooltip_corner_radius, cornerRadius, true)
        val builder = TooltipBuilder(context).apply {
            setArrowWidth(resources.getInteger(R.integer.aquila_tooltip_arrow_size))
            setOffset(offset)
            setArrowHeight(resources.getInteger(R.integer.aquila_tooltip_arrow_size))
            setTextSize(textSize.getFloat())
            setCornerRadius(cornerRadius.getFloat())
            setTextColor(R.color.aquila_view_tool_tip_text)
            setBackgroundColor(android.R.color.white)
            setAnimation(PageTransition.ELASTIC)
        }
        tooltip = builder
        return builder
    }

    /** Adds a marker view at the given horizontal position.
     * @param x        X position of the marker container
     * @param type     0 for a concept check, 2 for an objective line, 3 for an objective dot
     * @param id       optional id, stored as the marker's tag
     * @param width    width of the marker container
     */
    fun addMarker(x: Float, type: Int, id: Long? = null, width: Int) {
        val container: ViewGroup?
        val marker = ImageView(context)
        // Each handled type gives its container the caller's width, the full parent height and
        // vertical centering. The container is then moved horizontally through x rather than
        // through layout margins.
        when (type) {
            // Concept check: the icon keeps its drawable's own size and is centered in a
            // RelativeLayout container.
            0 -> {
                val params = LayoutParams(width, LayoutParams.MATCH_PARENT)
                params.addRule(RelativeLayout.CENTER_VERTICAL)
                container = RelativeLayout(context)
                container.layoutParams = params

                val rParams = LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                )
                rParams.addRule(CENTER_IN_PARENT)
                marker.layoutParams = rParams
                marker.background = resources.getDrawable(
                    R.drawable.aquila_ic_concept_check,
                    null
                )

                container.x = x
                container.addView(marker)
            }
            // Objective line: a white bar as wide as the objective marker size and as tall as the
            // container, centered horizontally by gravity inside the vertical LinearLayout.
            2 -> {
                val params = LayoutParams(width, LayoutParams.MATCH_PARENT)
                params.addRule(RelativeLayout.CENTER_VERTICAL)

                container = LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    layoutParams = params
                }

                val mParams = LinearLayout.LayoutParams(
                    resources.getDimensionPixelSize(R.dimen.aquila_objective_marker_size),
                    LayoutParams.MATCH_PARENT
                )
                mParams.gravity = Gravity.CENTER_HORIZONTAL
                marker.layoutParams = mParams
                marker.setBackgroundColor(Color.WHITE)

                container.x = x
                container.addView(marker)
            }
            // Objective dot: built like type 0 but with the dot drawable.
            3 -> {
                val params = LayoutParams(width, LayoutParams.MATCH_PARENT)
                params.addRule(RelativeLayout.CENTER_VERTICAL)

                container = RelativeLayout(context)
                container.layoutParams = params

                val mParams = LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                )
                mParams.addRule(RelativeLayout.CENTER_IN_PARENT)
                marker.layoutParams = mParams

                marker.background = resources.getDrawable(
                    R.drawable.aquila_video_objective_dot,
                    null
                )
                container.x = x
                container.addView(marker)
            }
            else -> {
                container = null
            }
        }

        // The tag is the Long id itself, and findViewWithTag compares tags with equals. A marker
        // tagged with id 42 is therefore found by showTooltip only when markerId is also 42.
        if (id != null && container != null) {
            container.tag = id
        }
        addView(container)
    }

    fun clearMarkers() {
        removeAllViews()
    }

    /**
     * Searches this group and its descendants for the view tagged markerId and shows nothing when
     * none matches. Even then, the tooltip field has already been replaced by the new builder.
     */
    fun showTooltip(text: String, markerId: Long, offset: Float) {
        val tooltip = createTooltip(offset)
        if (tooltip != null) {
            tooltip.setText(text)
            val toolTipView = findViewWithTag<View>(markerId)
            if (toolTipView != null) {
                // The tooltip is shown anchored to the marker view and is then given a duration of
                // 1000.
                tooltip.build().apply {
                    show(toolTipView)
                }.setDuration(1000)
            }
        }
    }
}
