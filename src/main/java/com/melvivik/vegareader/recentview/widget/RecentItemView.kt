/*
 * Renders one recent item as a themed card with title, subtitle, visit time, delete and undo
 * controls, and a checkable selection state. init inflates the layout and colors its views from a
 * theme id. bind fills in text according to the book format and wires click listeners that report
 * delete, undo and dismissal through RecentItemActions. Selection lives in `checked`: setChecked
 * applies it instantly, toggle flips it and animates, and setItemSelected only stores it.
 */
package com.melvivik.vegareader.recentview.widget

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.melvivik.vegareader.recentview.theme.ThemeColors
import com.melvivik.vegareader.recentview.util.hide
import com.melvivik.vegareader.recentview.util.show
import com.melvivik.vegareader.recentview.model.RecentItem
import com.dratetia.ada.recentview.R

/**
 * theme is read only during init, so the colors chosen at construction stay for the view's
 * lifetime.
 */
class RecentItemView(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int, theme: Int, format: Int) : FrameLayout(context, attributeSet, defStyleAttr), Checkable {

    /**
     * The one selection flag, read by isChecked, isItemSelected and animateSelection.
     */
    private var checked: Boolean = false
    /**
     * Horizontal shift applied to recentContainer when checked; translationX takes pixels, so this
     * is 56 px.
     */
    private var translationDistance = 56
    /**
     * Milliseconds for the selection animation.
     */
    private var animationDuration = 200

    /**
     * Fonts load on the first bind; `!!` throws if a font resource cannot be loaded.
     */
    private val titleFont: Typeface by lazy {
        ResourcesCompat.getFont(context, R.font.tt_commons_bold)!!
    }
    private val hindFontRegular: Typeface by lazy {
        ResourcesCompat.getFont(context, R.font.hind_regular)!!
    }

    private val hindFontBold: Typeface by lazy {
        ResourcesCompat.getFont(context, R.font.hind_bold)!!
    }
    /**
     * onDeleteChanged gets true from the delete icon or text and false from the delete layout
     * itself.
     */
    interface RecentItemActions {
        fun onUndo(recentItem: RecentItem)
        fun onUndoDismissed(recentItem: RecentItem)
        fun onDeleteChanged(recentItem: RecentItem, isDeleted: Boolean)
    }

    init {
        // Attaching to this FrameLayout makes the inflated children reachable through this view's
        // findViewById calls below.
        LayoutInflater.from(context).inflate(R.layout.recent_item_view, this, true)
        // The view has no parent during construction, so rootView here is this view itself.
        rootView.setBackgroundColor(ContextCompat.getColor(context, ThemeColors.getBackgroundColor(theme)))

        findViewById<RelativeLayout>(R.id.recentCardView).background = ContextCompat.getDrawable(context, ThemeColors.getCardIconRes(theme))!!
        findViewById<TextView>(R.id.title).setTextColor(ContextCompat.getColor(context, ThemeColors.getTitleColor(theme)))
        findViewById<TextView>(R.id.lastVisitedLabel).setTextColor(ContextCompat.getColor(context, ThemeColors.getTitleColor(theme)))
        findViewById<TextView>(R.id.subTitle).setTextColor(ContextCompat.getColor(context, ThemeColors.getSubTitleColor(theme)))
        findViewById<TextView>(R.id.visitedTime).setTextColor(ContextCompat.getColor(context, ThemeColors.getSubTitleColor(theme)))
        findViewById<RelativeLayout>(R.id.recentUndoLayout).background = ContextCompat.getDrawable(context, ThemeColors.getUndoBackgroundRes(theme))
        findViewById<ImageButton>(R.id.recentUndo).background = ContextCompat.getDrawable(context, ThemeColors.getUndoIconRes(theme))
        findViewById<ImageButton>(R.id.recentClose).setBackgroundResource(ThemeColors.getCloseIconRes(theme))
        findViewById<TextView>(R.id.recentUndoMessage).setTextColor(ContextCompat.getColor(context, ThemeColors.getUndoColor(theme)))
    }

    fun isItemSelected() = checked

    /**
     * Stores the flag only; the offset, alpha and check mark change only when animateSelection is
     * called.
     */
    fun setItemSelected(selected: Boolean) {
        checked = selected
    }

    override fun toggle() {
        // Assigning isChecked runs setChecked, which already snaps to the new state, and
        // animateSelection(true) then animates toward those same target values.
        isChecked = !checked
        animateSelection(true)
    }

    /**
     * Example: format 13 (PXE) puts the subtitle into the two-line title and hides the subtitle
     * view. Format 10 (EPUB) shows the title on one line and the subtitle in up to three lines,
     * ending in an ellipsis. Null strings display as empty text.
     */
    fun bind(recentItem:RecentItem, undoPopupHandler: RecentItemActions, format: Int) {
        findViewById<TextView>(R.id.visitedTime).text = recentItem.visitedTime ?: ""
        findViewById<TextView>(R.id.lastVisitedLabel).typeface = hindFontBold
        findViewById<TextView>(R.id.visitedTime).typeface = hindFontRegular
        findViewById<TextView>(R.id.title).typeface = titleFont
        findViewById<TextView>(R.id.delteRecentTitle).typeface = titleFont
        // apply returns the title TextView, so the trailing .text captures whichever string the
        // branch set, and the delete header shows the same title.
        val delteRecentTitle = findViewById<TextView>(R.id.title).apply {
            val subTitle = this@RecentItemView.findViewById<TextView>(R.id.subTitle)
            if (format == BookFormat.PXE.code || format == BookFormat.CITE.code || (format == BookFormat.EPUB3.code)) {
                text = recentItem.subtitle ?: ""
                setSingleLine(false)
                maxLines = 2
                subTitle.visibility = View.GONE
            } else {
                text = recentItem.title ?: ""
                setSingleLine(true)
                maxLines = 1
                subTitle.typeface = hindFontRegular
                subTitle.text= recentItem.subtitle ?: ""
                subTitle.maxLines= 3
                subTitle.ellipsize = TextUtils.TruncateAt.END
                subTitle.visibility= View.VISIBLE
            }
        }.text
        findViewById<TextView>(R.id.delteRecentTitle).text = delteRecentTitle
        // Overlay visibility comes from the item's flags on every bind. setOnClickListener
        // replaces the earlier listeners, so a reused view reports the newly bound item.
        findViewById<RelativeLayout>(R.id.deleteRecentLayout).visibility = if (recentItem.deleteVisible) View.VISIBLE else View.GONE
        findViewById<RelativeLayout>(R.id.recentUndoLayout).visibility = if (recentItem.undoVisible) View.VISIBLE else View.GONE
        findViewById<ImageButton>(R.id.recentClose).setOnClickListener {
            findViewById<RelativeLayout>(R.id.recentUndoLayout).visibility = View.GONE
            undoPopupHandler.onUndoDismissed(recentItem)
        }
        // Tapping the delete overlay cancels the pending delete: it hides the undo button and
        // reports false.
        findViewById<RelativeLayout>(R.id.deleteRecentLayout).setOnClickListener {
            findViewById<ImageButton>(R.id.recentUndo).visibility = View.GONE
            undoPopupHandler.onDeleteChanged(recentItem, false)
        }
        // The icon keeps the delete overlay visible, while the text below also hides it; both
        // reveal undo and report true.
        findViewById<ImageView>(R.id.deleteRecentIcon).setOnClickListener {
            findViewById<ImageButton>(R.id.recentUndo).visibility = View.VISIBLE
            undoPopupHandler.onDeleteChanged(recentItem, true)
        }
        findViewById<TextView>(R.id.deleteRecentTxt).setOnClickListener {
            findViewById<RelativeLayout>(R.id.deleteRecentLayout).visibility = View.GONE
            findViewById<ImageButton>(R.id.recentUndo).visibility = View.VISIBLE
            undoPopupHandler.onDeleteChanged(recentItem, true)
        }
        // Undo closes both overlays before notifying the handler.
        findViewById<ImageButton>(R.id.recentUndo).setOnClickListener {
            findViewById<RelativeLayout>(R.id.recentUndoLayout).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.deleteRecentLayout).visibility = View.GONE
            undoPopupHandler.onUndo(recentItem)
        }
    }

    fun animateSelection(animate: Boolean) {
        // Checked gives 56 px and 0.4 alpha; unchecked gives 0 px and full opacity.
        val translation = (if (isChecked) translationDistance else 0)
        val alpha = if (checked) 0.4f else 1.0f
        if (animate) {
            findViewById<LinearLayout>(R.id.recentContainer).animate()
                    .alpha(alpha)
                    .translationX(if (layoutDirection == View.LAYOUT_DIRECTION_RTL) -translation.toFloat() else translation.toFloat())
                    .withLayer()
                    .setDuration(animationDuration.toLong())
        } else {
            findViewById<LinearLayout>(R.id.recentContainer).translationX = translation.toFloat()
            findViewById<LinearLayout>(R.id.recentContainer).alpha = alpha
        }
        if (isChecked) {
           // The check mark switches immediately, even when the container is animating.
           show(findViewById<ImageView>(R.id.checkView))
        } else {
            hide(findViewById<ImageView>(R.id.checkView))
        }
    }

    override fun isChecked(): Boolean {
        return checked
    }

    override fun setChecked(checked: Boolean) {
        this.checked = checked
        // Applies the new state without animation.
        animateSelection(false)
    }
}
