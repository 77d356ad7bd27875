/*
 * Builds a one-line search box in code: an EditText that takes the spare width and a clear button
 * that shows only while there is text. A single TextWatcher drives the button's visibility and the
 * text and query listeners. The keyboard's search action sends the query again. The clear button
 * empties the field, so that edit also passes through the watcher before the clear listener runs.
 * The three listeners sit in nullable fields that can be set or replaced at any time; a null
 * listener is skipped.
 */
package com.dratetia.ada.search2.ui

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

/**
 * Search box: a text field with a clear button. Every change of the text is reported to the text
 * and query listeners, and the search key of the keyboard reports the query again; the clear
 * button empties the field and tells the clear listener.
 */
class SearchInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var queryListener: ((String) -> Unit)? = null
    private var textListener: ((String) -> Unit)? = null
    private var clearListener: (() -> Unit)? = null

    /**
     * Single-line with the search action, so the keyboard offers a search key and Enter does not
     * add a new line.
     */
    private val input = EditText(context).apply {
        isSingleLine = true
        imeOptions = EditorInfo.IME_ACTION_SEARCH
    }
    private val clearButton = ImageView(context).apply {
        setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
        visibility = View.GONE
    }

    init {
        orientation = HORIZONTAL
        // Width 0 with weight 1 gives the field all the width the clear button leaves over.
        addView(input, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(clearButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString() ?: ""
                // The button shows only for non-empty text, so clearing an empty field never comes
                // up.
                clearButton.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
                // Text listener first, then query listener, both with the same string; an empty
                // field reports "".
                textListener?.invoke(text)
                queryListener?.invoke(text)
            }
        })
        input.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                // Reports the current text even when empty, and returning true consumes the
                // action. The event is null for plain keyboard actions, so the Enter check is
                // null-safe.
                queryListener?.invoke(input.text?.toString() ?: "")
                true
            } else {
                false
            }
        }
        clearButton.setOnClickListener {
            // Goes through the watcher: the button hides and the text and query listeners get ""
            // before the clear listener runs.
            input.setText("")
            clearListener?.invoke()
        }
    }

    fun setHint(hint: String) {
        input.hint = hint
    }

    fun setQuery(query: String) {
        // Also passes through the watcher, so the text and query listeners fire with the new query
        // and the button's visibility follows it.
        input.setText(query)
        // Puts the cursor after the last character; an empty text gives position 0.
        input.setSelection(input.text?.length ?: 0)
    }

    fun setOnQueryListener(listener: ((String) -> Unit)?) {
        queryListener = listener
    }

    fun setOnTextListener(listener: ((String) -> Unit)?) {
        textListener = listener
    }

    fun setOnClearListener(listener: (() -> Unit)?) {
        clearListener = listener
    }
}
