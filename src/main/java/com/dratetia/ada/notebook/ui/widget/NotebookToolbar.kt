/*
 * Builds a toolbar that inflates its own layout and switches between two modes: a normal mode with
 * a title and a filter button, and a selection mode with a selection count and an options icon.
 * The property setters change the views only when their value actually changes. Tapping the count
 * opens a left popup menu, and tapping the icon opens a right one. Both menus are trimmed at show
 * time according to selectAllEnabled and editable. Taps on the filter button and on mapped menu
 * items are turned into Action values and passed to actionListener.
 */
package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.content.res.Configuration
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.view.forEach
import androidx.core.view.isVisible
import kotlin.math.max

import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.Action
import com.dratetia.ada.notebook.model.Action.Close
import com.dratetia.ada.notebook.model.Action.Delete
import com.dratetia.ada.notebook.model.Action.Export
import com.dratetia.ada.notebook.model.Action.Filter
import com.dratetia.ada.notebook.model.Action.SelectAll
import com.dratetia.ada.notebook.model.Action.Tag

class NotebookToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), PopupMenu.OnMenuItemClickListener {
    /**
     * Kotlin runs init blocks and property initializers in declaration order, so inflating here
     * must come before the findViewById initializers below. Moving this block lower would make
     * those lookups fail.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_notebook_toolbar, this, true)
    }

    /**
     * A negative value is stored as it is but shown as zero. For example, -3 hides the count view
     * just as 0 does.
     */
    var selectionCount = 0
        set(value) {
            if (field != value) {
                field = value
                updateSelectionViews(value)
            }
        }
    /**
     * Zero shows the plain filter label. Any other value picks the plural form for that number and
     * also formats the number into the text.
     */
    var filterCount = 0
        set(value) {
            if (field != value) {
                field = value
                filterView.text = if (field == 0) {
                    context.resources.getString(R.string.notebook_toolbar_action_filter)
                } else {
                    context.resources.getQuantityString(
                        R.plurals.notebook_toolbar_action_filter_count,
                        field,
                        field
                    )
                }
            }
        }
    /**
     * Setting false only hides the options icon. Setting true works out both the filter button and
     * the icon again from the current selectionCount.
     */
    var optionsVisible = true
        set(value) {
            if (field != value) {
                field = value
                updateOptionsVisibility(value)
            }
        }
    /**
     * This is read only when the right menu opens. When false, the edit-tag and delete items are
     * removed, so a change takes effect from the next opening.
     */
    var editable = true
    /**
     * This is read only when the left menu opens. When true, the select-all item is removed.
     */
    var selectAllEnabled = false
    /**
     * Each change shows the title even if selection mode had hidden it, and attaches a new heading
     * delegate to it.
     */
    var toolbarTitle = ""
        set(value) {
            if (field != value) {
                field = value
                titleView.text = value
                titleView.isVisible = true
                ViewCompat.setAccessibilityDelegate(titleView, HeadingAccessibilityDelegate())
            }
        }
    private val selectionCountView: TextView = findViewById<TextView>(R.id.notes_count).apply {
        setOnClickListener {
            showLeftMenu()
        }
    }
    /**
     * This button sends Filter directly, and its delegate gives it a custom spoken role
     * description.
     */
    private val filterView: TextView = findViewById<TextView>(R.id.filter_action).apply {
        setOnClickListener {
            actionListener?.invoke(Filter)
        }
        ViewCompat.setAccessibilityDelegate(this, object: AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(
                v: View,
                info: AccessibilityNodeInfoCompat
            ) {
                super.onInitializeAccessibilityNodeInfo(v, info)
                info.roleDescription = context.resources.getString(R.string.a11y_action_button)
            }
        })
    }
    private val filterOptionView: ImageView = findViewById<ImageView>(R.id.filter_option).apply {
        setOnClickListener {
            showRightMenu()
        }
    }
    private val titleView: TextView = findViewById<TextView>(R.id.title)

    /**
     * Receives every action from the filter button and from both menus. While it is null, these
     * taps are ignored.
     */
    var actionListener: ((Action) -> Unit)? = null

    /**
     * Kept so that reopening a menu first dismisses the earlier popup on the same side.
     */
    private var leftMenu: PopupMenu? = null
    private var rightMenu: PopupMenu? = null

    /**
     * Ids not listed here give null, so those menu items send no action.
     */
    private fun actionForMenuId(id: Int) = when (id) {
        R.id.action_toolbar_select_all -> SelectAll
        R.id.action_toolbar_cancel -> Close
        R.id.action_toolbar_export -> Export
        R.id.action_toolbar_edit_tag -> Tag
        R.id.action_toolbar_delete -> Delete
        else -> null
    }

    /**
     * Only on extra-large screen layouts, each non-empty title is wrapped in a span at 1.3 times
     * normal size covering its full length. For example, a six-character title gets a span from 0
     * to 6.
     */
    private fun enlargeMenuTitles(menu: Menu) {
        menu.forEach { item ->
            if (resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
                == Configuration.SCREENLAYOUT_SIZE_XLARGE
            ) {
                val title = item?.title?.toString()
                if (!title.isNullOrEmpty()) {
                    val enlargedText = SpannableString(title).apply {
                        setSpan(RelativeSizeSpan(1.3f), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    item?.title = enlargedText
                }
            }
        }
    }

    /**
     * When shown, the filter button and the options icon are mutually exclusive. A selectionCount
     * of 2 shows the icon and hides the button, while 0 does the reverse.
     */
    private fun updateOptionsVisibility(isVisible: Boolean) {
        if (!isVisible) {
            filterOptionView.visibility = View.GONE
            return
        }
        val isForFiltering = selectionCount > 0
        filterView.isVisible = !isForFiltering
        filterOptionView.isVisible = isForFiltering
    }

    private fun showRightMenu() {
        rightMenu?.dismiss()
        // The themed wrapper styles the popup, and Gravity.END aligns it with the icon's end edge.
        rightMenu = PopupMenu(
            ContextThemeWrapper(context, R.style.NotebookToolbarMenuAnchor),
            filterOptionView,
            Gravity.END
        ).apply {
            inflate(R.menu.menu_notebook_toolbar_options_right)
            if (menu != null) {
                enlargeMenuTitles(menu)
            }
            if (!editable) {
                menu.removeItem(R.id.action_toolbar_edit_tag)
                menu.removeItem(R.id.action_toolbar_delete)
            }
            setOnMenuItemClickListener(this@NotebookToolbar)
            show()
        }
    }

    private fun showLeftMenu() {
        leftMenu?.dismiss()
        leftMenu = PopupMenu(
            ContextThemeWrapper(context, R.style.NotebookToolbarMenuAnchor),
            selectionCountView,
            Gravity.START
        ).apply {
            inflate(R.menu.menu_notebook_toolbar_options_left)
            if (menu != null) {
                enlargeMenuTitles(menu)
            }
            if (selectAllEnabled) {
                menu.removeItem(R.id.action_toolbar_select_all)
            }
            setOnMenuItemClickListener(this@NotebookToolbar)
            show()
        }
    }

    /**
     * A clamped count above zero enters selection mode. For example, 2 shows the count text, shows
     * the icon only if optionsVisible, and hides the filter button and title. A count of 0
     * reverses all of this and hides the icon.
     */
    private fun updateSelectionViews(selectionCount: Int) {
        val selectionCount = max(0, selectionCount)
        val showSelectionMode = selectionCount > 0
        selectionCountView.text = resources.getQuantityString(
            R.plurals.note_selection_count,
            selectionCount,
            selectionCount
        )
        selectionCountView.isVisible = showSelectionMode
        filterView.isVisible = !showSelectionMode
        filterOptionView.isVisible = optionsVisible && showSelectionMode
        titleView.isVisible = !showSelectionMode
    }

    // PopupMenu.OnMenuItemClickListener <----------------------------------------------------------

    override fun onMenuItemClick(item: MenuItem): Boolean {
        actionForMenuId(item.itemId)?.let {
            actionListener?.invoke(it)
        }
        // The item is reported as handled even when no action maps to it.
        return true
    }
}
