/*
 * A tab item that shows an icon, a title and a selector view, inflated from a layout and set up
 * from styled attributes. Active state switches between the normal and selected drawables, colors
 * the title with selectionColor or the default color, and shows or hides the selector. Icon mode
 * hides the title and selector. In init, selectionColor is read after updateIcon but before
 * setActive, so setActive uses the styled color. setActive is applied only outside icon mode.
 */
package com.dratetia.assessment.common.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dratetia.assessment.R

class TabIcon @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {
    private val thumbImage: ImageView
    private val titleText: TextView
    private val textSelector: View
    private var srcDrawable: Drawable? = null
    private var srcSelectedDrawable: Drawable? = null
    private var active = false
    /**
     * Holds a color resource id, not a color value; it is resolved through ContextCompat.getColor
     * when used.
     */
    private var selectionColor: Int = android.R.color.black
    private var iconMode = false
    /**
     * Always shows the unselected drawable and default text color, whatever the active state. Icon
     * mode removes the title and selector from layout with GONE.
     */
    fun updateIcon(iconMode: Boolean) {
        // update icon drawable
        if (srcDrawable != null) {
            thumbImage.setImageDrawable(srcDrawable)
        }

        // update text color
        titleText.setTextColor(ContextCompat.getColor(context, R.color.doc_text_color))
        titleText.visibility = if (iconMode) GONE else VISIBLE
        textSelector.visibility = if (iconMode) GONE else VISIBLE
    }

    fun isActive(): Boolean {
        return active
    }

    /**
     * A drawable is swapped only when the matching one was supplied, otherwise the current image
     * stays. The selector uses INVISIBLE so it keeps its space, and the title is made visible even
     * if icon mode had hidden it.
     */
    fun setActive(active: Boolean) {
        this.active = active
        if (active) {
            if (srcSelectedDrawable != null) {
                thumbImage.setImageDrawable(srcSelectedDrawable)
            }
        } else {
            if (srcDrawable != null) {
                thumbImage.setImageDrawable(srcDrawable)
            }
        }
        titleText.setTextColor(
            ContextCompat.getColor(
                context,
                if (active) selectionColor else R.color.doc_text_color
            )
        )
        titleText.visibility = VISIBLE
        textSelector.visibility = if (active) VISIBLE else INVISIBLE
    }

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.view_tab_icon, this, true)
        thumbImage = rootView.findViewById(R.id.thumbImage)
        textSelector = rootView.findViewById(R.id.textSelector)
        titleText = rootView.findViewById(R.id.textTitle)
        // Without attributes there are no drawables or text, active stays false, and
        // selectionColor stays the system black resource.
        if (attrs != null) {
            val typedArray = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.TabIcon, 0, 0
            )
            srcDrawable = typedArray.getDrawable(R.styleable.TabIcon_src)
            if (srcDrawable != null) {
                thumbImage.setImageDrawable(srcDrawable)
            }
            srcSelectedDrawable = typedArray.getDrawable(R.styleable.TabIcon_srcSelected)
            active = typedArray.getBoolean(R.styleable.TabIcon_active, false)
            iconMode = typedArray.getBoolean(R.styleable.TabIcon_iconMode, false)

            // update visibility
            updateIcon(iconMode)
            val text = typedArray.getString(R.styleable.TabIcon_text)
            if (!text.isNullOrEmpty()) {
                titleText.text = text
            }
            // Falls back to the default text color resource when the attribute is absent.
            selectionColor = typedArray.getResourceId(
                R.styleable.TabIcon_selectionColor,
                R.color.doc_text_color
            )
            if (!iconMode) {
                setActive(active)
            }
        }
    }
}
