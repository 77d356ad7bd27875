/*
 * Card widget with a two-tone background: a SplitColorDrawable paints the header color above a
 * fixed split height and the card color below it. The card is clipped to a rounded rectangle with
 * a 4dp radius. The icon sits on a DotDrawable tinted with the card color, so changing cardColor
 * recolors both the card body and the icon dot. Title and footer go straight into their text
 * views.
 */
package com.dratetia.aquila.basics.course

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dratetia.aquila.basics.R
import com.dratetia.aquila.common.ui.drawable.DotDrawable
import com.dratetia.aquila.common.ui.drawable.SplitColorDrawable
import com.dratetia.ada.common.outline.OutlineProviders

class ChapterCardView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val iconView: ImageView
    private val titleView: TextView
    private val footerView: TextView

    /**
     * The color and icon setters skip all work when the value is unchanged, and they update the
     * background only while it is still a SplitColorDrawable.
     */
    var cardHeaderColor: Int = 0xffeeeeee.toInt()
        set(value) {
            if (value != field) {
                field = value
                (background as? SplitColorDrawable)?.setTopColor(value)
            }
        }

    var cardColor: Int = 0xffffffff.toInt()
        set(value) {
            if (value != field) {
                field = value
                (background as? SplitColorDrawable)?.setBottomColor(value)
                (iconView.background as? DotDrawable)?.setColor(value)
            }
        }

    var icon: Int = R.drawable.ic_pearson_books_36dp
        set(value) {
            if (value != field) {
                field = value
                iconView.setImageResource(value)
            }
        }

    var title: String? = ""
        set(value) { titleView.text = value ?: "" }

    var footer: String? = ""
        set(value) { footerView.text = value ?: "" }

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_chapter_card, this, true)

        background = SplitColorDrawable().apply {
            setTopColor(cardHeaderColor)
            setBottomColor(cardColor)
            setSplitHeight(resources.getDimensionPixelSize(R.dimen.chapter_card_header_height))
        }

        // The 4dp radius is converted to pixels, for example 12px at a display density of 3.0.
        outlineProvider = OutlineProviders.roundRect(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, context.resources.displayMetrics),
                false
        )
        clipToOutline = true

        // The property initializers above have already run, so the starting cardColor and icon are
        // applied here directly, because property setters do not fire for initial values.
        iconView = findViewById<ImageView>(R.id.icon).apply {
            background = DotDrawable().apply { setColor(cardColor) }
            setImageResource(icon)
        }

        titleView = findViewById<TextView>(R.id.title).apply {
            text = title
        }

        footerView = findViewById<TextView>(R.id.footer).apply {
            text = footer
        }
    }
}
