/*
 * Shows a floating selection toolbar as a PopupWindow as soon as it is constructed, using settings
 * that a Builder supplies and that are copied into private fields. The popupWindow initializer
 * builds a ContentSelectorView, passes it every flag, the theme and the screen info, and wires its
 * buttons to the caller's lambdas. It then shows the window at the builder's offsets. Most
 * buttons, and any touch outside the window, close the popup through dismiss, so dismiss is the
 * only call a caller needs after building.
 */
package com.dratetia.contentselector

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.PopupWindow
import com.dratetia.contentselector.theme.Theme
import com.dratetia.contentselector.model.ContentSelectorScreenInfoList
import com.dratetia.contentselector.model.HighlightColor
import com.dratetia.contentselector.model.SelectorEditMode
import com.dratetia.contentselector.widget.ContentSelectorView

class ContentSelectorDialog(builder: Builder) {

    companion object {
        /**
         * Runs the block against a fresh Builder so callers set only what they need, then builds,
         * which also shows the popup.
         */
        fun create(context: Activity, block: Builder.() -> Unit) =
            Builder(context).apply(block).build()
    }

    /**
     * Assigned inside createPopupWindow just before the window wraps it; reading it any earlier
     * throws.
     */
    private lateinit var contentSelectorView: ContentSelectorView
    private val context = builder.context
    private val offsetX = builder.offsetX
    private val offsetY = builder.offsetY
    private val highlightEnabled = builder.highlightEnabled
    private val noteEnabled = builder.noteEnabled
    private val flashcardEnabled = builder.flashcardEnabled
    private val searchEnabled = builder.searchEnabled
    private val dictionaryEnabled = builder.dictionaryEnabled
    private val removeEnabled = builder.removeEnabled
    private val highlighted = builder.highlighted
    private val highlightColor = builder.highlightColor
    private val noteCreated = builder.noteCreated
    private val flashcardCreated = builder.flashcardCreated
    private val theme = builder.theme
    private val focusable = builder.focusable
    private val highlightListener = builder.highlightListener
    private val modeListener = builder.modeListener
    private val onNoteClick = builder.onNoteClick
    private val onRemoveClick = builder.onRemoveClick
    private val onSearchClick = builder.onSearchClick
    private val onDictionaryClick = builder.onDictionaryClick
    private val screenInfoList = builder.screenInfoList

    /**
     * Declared after every copied field because Kotlin runs property initializers in order; if it
     * were placed higher, createPopupWindow would read fields still holding null or default
     * values.
     */
    private val popupWindow: PopupWindow = createPopupWindow()

    /**
     * Each button listener forwards to a caller lambda, which is skipped when null. Every listener
     * except the highlight colour one also dismisses the popup.
     */
    private fun createContentSelectorView(): ContentSelectorView {
        val view = ContentSelectorView(context).apply {
            this.highlightEnabled = this@ContentSelectorDialog.highlightEnabled
            this.noteEnabled = this@ContentSelectorDialog.noteEnabled
            this.flashcardEnabled = this@ContentSelectorDialog.flashcardEnabled
            this.searchEnabled = this@ContentSelectorDialog.searchEnabled
            this.dictionaryEnabled = this@ContentSelectorDialog.dictionaryEnabled
            this.removeEnabled = this@ContentSelectorDialog.removeEnabled
            this.highlighted = this@ContentSelectorDialog.highlighted
            this.noteCreated = this@ContentSelectorDialog.noteCreated
            this.highlightColor = this@ContentSelectorDialog.highlightColor
            this.flashcardCreated = this@ContentSelectorDialog.flashcardCreated
            this.theme = this@ContentSelectorDialog.theme
            // theme reads back the theme that was set one line earlier. Keep setTheme before
            // bind.
            bind(theme, screenInfoList)
            setPlaceholderAction { }
            // Choosing a colour only reports it, so the popup stays open.
            setOnHighlightColorListener { highlightListener?.invoke(it) }
            setOnNoteModeListener {
                modeListener?.invoke(it)
                this@ContentSelectorDialog.dismiss()
            }
            setOnFlashcardModeListener {
                onNoteClick?.invoke()
                this@ContentSelectorDialog.dismiss()
            }
            setOnSearchClickListener {
                onSearchClick?.invoke()
                this@ContentSelectorDialog.dismiss()
            }
            setOnDictionaryClickListener {
                onDictionaryClick?.invoke()
                this@ContentSelectorDialog.dismiss()
            }
            // Here the popup closes before onRemoveClick runs, the reverse of the other buttons,
            // so the callback sees it already dismissed.
            setOnDeleteClickListener {
                this@ContentSelectorDialog.dismiss()
                onRemoveClick?.invoke()
            }
        }

        return view
    }

    private fun createPopupWindow(): PopupWindow {
        contentSelectorView = createContentSelectorView()
        // The -2 arguments equal WRAP_CONTENT. The final true makes the window focusable at
        // creation, but isFocusable below replaces that with the builder's flag.
        return PopupWindow(contentSelectorView, -2, -2, true).apply {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            isTouchable = true
            isOutsideTouchable = true
            this.isFocusable = focusable
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            animationStyle = R.style.PopupAnimation
            // A touch outside the popup closes it
            setTouchInterceptor { v, event ->
                if (event.action == MotionEvent.ACTION_OUTSIDE) {
                    v.performClick()
                    this@ContentSelectorDialog.dismiss()
                }
                // Returning false leaves every touch, including the outside one, to PopupWindow's
                // normal handling.
                return@setTouchInterceptor false
            }
            // With NO_GRAVITY the offsets count from the top-left.
            showAtLocation(contentSelectorView, Gravity.NO_GRAVITY, offsetX, offsetY)
        }
    }

    /**
     * The isShowing check turns repeat calls into no-ops, since a button and a later outside touch
     * can both reach here.
     */
    fun dismiss() {
        if (popupWindow.isShowing) {
            popupWindow.dismiss()
        }

    }

    /**
     * Only the var fields can be changed inside create's block; the val fields always keep the
     * defaults shown.
     */
    class Builder(val context: Context) {
        var offsetX = 0
        var offsetY = 0
        val highlightEnabled = true
        val noteEnabled = true
        var flashcardEnabled = false
        val searchEnabled = true
        val dictionaryEnabled = false
        val removeEnabled = false
        var highlighted = false
        var highlightColor = HighlightColor.GREEN
        var noteCreated = false
        val flashcardCreated = false
        var theme = Theme.LIGHT_MODE
        val focusable = false
        var highlightListener: ((HighlightColor) -> Unit)? = null
        var modeListener: ((SelectorEditMode) -> Unit)? = null
        var onNoteClick: (() -> Unit)? = null
        var onRemoveClick: (() -> Unit)? = null
        val onSearchClick: (() -> Unit)? = null
        var onDictionaryClick: (() -> Unit)? = null
        val screenInfoList: ContentSelectorScreenInfoList? = null

        fun build() = ContentSelectorDialog(this)
    }
}
