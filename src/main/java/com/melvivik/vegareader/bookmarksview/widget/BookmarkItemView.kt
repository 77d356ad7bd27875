/*
 * Renders one bookmark as a themed card that can be checked, deleted and restored. The constructor
 * inflates the layout into itself and applies the drawables and colours that ThemeResolver picks
 * for colorTheme. bind then fills in the text according to the format code and wires the delete,
 * undo and close controls to a BookmarkActionListener; each handler updates the undo strip's
 * visibility before it calls the listener. Selection lives in selected: setChecked and toggle
 * update it and call animateSelection, which slides and fades the content and shows or hides the
 * check mark, while setItemSelected changes it without touching the view.
 */
package com.melvivik.vegareader.bookmarksview.widget

import android.content.Context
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

import com.melvivik.vegareader.bookmarksview.model.BookmarkItem
import com.melvivik.vegareader.bookmarksview.theme.ThemeResolver
import com.melvivik.vegareader.recentview.util.hide
import com.melvivik.vegareader.recentview.util.show
import com.dratetia.ada.bookmarksview.R

class BookmarkItemView(context: Context,
                       attrs: AttributeSet?,
                       defStyleAttr: Int,
                       colorTheme: Int,
                       defStyleRes: Int) : FrameLayout(context, attrs, defStyleAttr), Checkable {

    /**
     * Current checked state, read by isChecked and by animateSelection to choose the offset and
     * alpha.
     */
    private var selected: Boolean = false
    /**
     * Horizontal shift of the content, in pixels, when selected; the animated path negates it for
     * right-to-left layouts.
     */
    private var slideOffset = 56
    /**
     * Length of the selection slide-and-fade animation, in milliseconds.
     */
    private var animDuration = 200

    /**
     * Loaded on first use, which is the first bind; the !! throws if the font cannot be resolved.
     */
    private val titleFont by lazy {
        ResourcesCompat.getFont(context, R.font.tt_commons_bold)!!
    }

    private val contentFont by lazy {
        ResourcesCompat.getFont(context, R.font.hind_regular)!!
    }

    init {
        // Inflates with attachToRoot set to true, so the inflated children become children of this
        // FrameLayout and the later findViewById calls find them.
        val view = LayoutInflater.from(context).inflate(R.layout.bookmarks_item_view, this, true)
        // the resolved theme colour itself is not used
        ContextCompat.getColor(context, ThemeResolver.getThemeColor(colorTheme))
        // Every themed resource below is looked up through ThemeResolver with the same colorTheme,
        // so this one constructor argument sets the card's whole palette; the !! here throws if
        // the card drawable is missing.
        view.findViewById<RelativeLayout>(R.id.bookmarkCardView).setBackground(ContextCompat.getDrawable(context, ThemeResolver.getCardDrawable(colorTheme))!!)
        view.findViewById<TextView>(R.id.title).setTextColor(ContextCompat.getColor(context, ThemeResolver.getTitleColor(colorTheme)))
        view.findViewById<TextView>(R.id.subTitle).setTextColor(ContextCompat.getColor(context, ThemeResolver.getSubTitleColor(colorTheme)))
        view.findViewById<RelativeLayout>(R.id.undoLayout).setBackground(ContextCompat.getDrawable(context, ThemeResolver.getUndoBackgroundDrawable(colorTheme)))
        view.findViewById<ImageButton>(R.id.undo).setBackground(ContextCompat.getDrawable(context, ThemeResolver.getUndoDrawable(colorTheme)))
        view.findViewById<ImageButton>(R.id.close).setBackgroundResource(ThemeResolver.getCloseIconDrawable(colorTheme))
        view.findViewById<TextView>(R.id.undoDescription).setTextColor(ContextCompat.getColor(context, ThemeResolver.getUndoColor(colorTheme)))
        view.findViewById<ImageView>(R.id.bookmarkIcon).setImageDrawable(ContextCompat.getDrawable(context, ThemeResolver.getBookmarkCardDrawable(colorTheme)))
    }

    enum class ColorTheme(val code: Int) {
        SEPIA(2),
        NIGHT(3)
    }


    override fun isChecked() = selected

    /**
     * Applies the new state without animation, snapping the content to its resting offset and
     * alpha.
     */
    override fun setChecked(checked: Boolean) {
        selected = checked
        animateSelection(false)
    }

    fun isItemSelected(): Boolean {
        return selected
    }

    /**
     * Changes only the stored state; the view keeps its old look until animateSelection is called.
     */
    fun setItemSelected(checked: Boolean) {
        selected = checked
    }

    /**
     * Assigning isChecked goes through setChecked, which updates selected and snaps the view;
     * animateSelection(true) is then requested for the new state.
     */
    override fun toggle() {
        isChecked = !this.isChecked
        animateSelection(true)
    }

    /**
     * Every branch sets the text, line limits and visibility explicitly, and setOnClickListener
     * replaces any earlier listener, so the same view can be bound again to another item without
     * carrying over the previous settings.
     */
    fun bind(
        bookmarksItem: BookmarkItem,
        undoPopupHandler: BookmarkActionListener,
        formatCode: Int
    ) {
        findViewById<TextView>(R.id.title).typeface = titleFont
        findViewById<TextView>(R.id.delteTitle).typeface = titleFont
        // Codes 13, 12 and 14 show the subtitle as a wrapping title of up to two lines and hide
        // the subtitle view. Any other code, for example 11 (PDF), shows a one-line title with the
        // subtitle below it, limited to three lines and ending in an ellipsis. A null text becomes
        // an empty string.
        if (formatCode == BookmarkFormat.PXE.code ||
            formatCode == BookmarkFormat.CITE.code || formatCode == BookmarkFormat.EPUB3.code
        ) {
            findViewById<TextView>(R.id.title).text = bookmarksItem.subtitle ?: ""
            findViewById<TextView>(R.id.title).isSingleLine = false
            findViewById<TextView>(R.id.title).maxLines = 2
            findViewById<TextView>(R.id.subTitle).visibility = View.GONE
            findViewById<TextView>(R.id.delteTitle).text=bookmarksItem.subtitle?:""

        } else {
            findViewById<TextView>(R.id.title).text = bookmarksItem.title ?: ""
            findViewById<TextView>(R.id.title).isSingleLine = true
            findViewById<TextView>(R.id.title).maxLines = 1
            findViewById<TextView>(R.id.subTitle).text = bookmarksItem.subtitle ?: ""
            findViewById<TextView>(R.id.subTitle).typeface = contentFont
            findViewById<TextView>(R.id.subTitle).maxLines = 3
            findViewById<TextView>(R.id.subTitle).ellipsize=TextUtils.TruncateAt.END
            findViewById<TextView>(R.id.subTitle).visibility = View.VISIBLE
            findViewById<TextView>(R.id.delteTitle).text=bookmarksItem.subtitle?:""

        }

        findViewById<TextView>(R.id.footNote).text = bookmarksItem.footNote
        // Runs after the branch, so delteTitle ends up showing the title view's text, whichever
        // branch filled it.
        findViewById<TextView>(R.id.delteTitle).text = findViewById<TextView>(R.id.title).text
        // isDeletable controls the delete layout and isUndoVisible controls the undo strip.
        findViewById<RelativeLayout>(R.id.deleteLayout).visibility = if (bookmarksItem.isDeletable) View.VISIBLE else View.GONE
        findViewById<RelativeLayout>(R.id.undoLayout).visibility = if (bookmarksItem.isUndoVisible) View.VISIBLE else View.GONE
        // Tapping close or the delete layout hides the undo strip. Tapping the delete icon or the
        // delete text shows the strip and reports onDelete with withUndo set to true.
        findViewById<ImageButton>(R.id.close).setOnClickListener {
            findViewById<RelativeLayout>(R.id.undoLayout).visibility = View.GONE
            undoPopupHandler.onClose(bookmarksItem)
        }

        findViewById<RelativeLayout>(R.id.deleteLayout).setOnClickListener {
            findViewById<RelativeLayout>(R.id.undoLayout).visibility = View.GONE
            undoPopupHandler.onDelete(bookmarksItem, false)
        }

        findViewById<ImageView>(R.id.deleteIcon).setOnClickListener {
            findViewById<RelativeLayout>(R.id.undoLayout).visibility = View.VISIBLE
            undoPopupHandler.onDelete(bookmarksItem, true)
        }

        findViewById<TextView>(R.id.deleteTxt).setOnClickListener {
            findViewById<RelativeLayout>(R.id.undoLayout).visibility = View.VISIBLE
            undoPopupHandler.onDelete(bookmarksItem, true)
        }

        // Undo hides both the undo strip and the delete layout before it calls onUndo.
        findViewById<ImageButton>(R.id.undo).setOnClickListener {
            findViewById<RelativeLayout>(R.id.undoLayout).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.deleteLayout).visibility = View.GONE
            undoPopupHandler.onUndo(bookmarksItem)
        }
    }

    /**
     * Chooses targets from selected: a selected row shifts by 56 and fades to 0.4 alpha, and an
     * unselected row returns to 0 and full alpha. When animated, the shift becomes -56 in
     * right-to-left layouts and runs on a hardware layer for 200 ms; otherwise the values are set
     * at once.
     */
    fun animateSelection(animate: Boolean) {
        val offset = if (selected) slideOffset else 0
        val alpha = if (selected) 0.4f else 1f

        if (animate) {
            findViewById<LinearLayout>(R.id.bookmarkContainer)
                .animate()
                .alpha(alpha)
                .translationX(if (layoutDirection == View.LAYOUT_DIRECTION_RTL)
                    -offset.toFloat() else offset.toFloat())
                .withLayer().apply {
                    duration = animDuration.toLong()
                }
        } else {
            findViewById<LinearLayout>(R.id.bookmarkContainer).translationX = offset.toFloat()
            findViewById<LinearLayout>(R.id.bookmarkContainer).alpha = alpha
        }

        // In both paths, the check mark view is passed to show or to hide according to selected.
        if (selected)
            show(findViewById<ImageView>(R.id.checkView))
        else
            hide(findViewById<ImageView>(R.id.checkView))
    }


    /**
     * Receives row actions from the click handlers set in bind; withUndo tells onDelete whether
     * the undo strip was shown for that deletion.
     */
    interface BookmarkActionListener {
        fun onUndo(bookmarksItem: BookmarkItem)
        fun onDelete(bookmarksItem: BookmarkItem, withUndo: Boolean)
        fun onClose(bookmarksItem: BookmarkItem)
    }
}
