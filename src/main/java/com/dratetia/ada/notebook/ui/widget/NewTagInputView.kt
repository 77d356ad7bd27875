/*
 * Lets the user type a new tag name. It switches between a collapsed prompt row and an expanded
 * edit field with save and close buttons. Every click goes through onClick, which expands or
 * collapses the view and then calls updateButtons. updateButtons enables the save button only for
 * visible, non-blank text and shows the hint message only while editing. Each text change is
 * passed to the text listener and also refreshes the buttons, so the save button always follows
 * the current text.
 */
package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.dratetia.ada.common.util.focusAndShowKeyboard
import com.dratetia.ada.notebook.R

class NewTagInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_new_tag_input, this, true)
    }

    private val createTagEditView: EditText = findViewById(R.id.create_tag_edit_view)
    private val layout: LinearLayout = findViewById(R.id.create_tag_layout)
    private val closeButton: ImageView = findViewById(R.id.closeButton)
    private val saveButton: ImageView = findViewById(R.id.saveButton)
    private val createTagMessage: TextView = findViewById(R.id.create_tag_message)
    private var onSaveListener: ((CharSequence) -> Unit)? = null
    private var onTextChangeListener: ((CharSequence) -> Unit)? = null

    init {
        createTagEditView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {}

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                onTextChangeListener?.invoke(p0 ?: "")
                updateButtons()
            }
        })

        layout.setOnClickListener(this)
        closeButton.setOnClickListener(this)
        saveButton.setOnClickListener(this)

        // Posting delays the first button sync until the view is attached and the inflated layout
        // has been laid out.
        post { updateButtons() }
    }

    fun getText() = createTagEditView.text.toString()

    /**
     * Clearing the field here fires the TextWatcher, so the text listener receives an empty value
     * during collapse. The field is INVISIBLE rather than GONE, so it keeps its space.
     */
    private fun collapse() {
        saveButton.visibility = View.GONE
        closeButton.visibility = View.GONE
        createTagEditView.setText("")
        createTagEditView.visibility = View.INVISIBLE
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        layout.visibility = View.VISIBLE
    }

    /**
     * Hides the prompt row without removing its space, then focuses the field and opens the
     * keyboard.
     */
    private fun expand() {
        layout.visibility = View.INVISIBLE
        saveButton.visibility = View.VISIBLE
        closeButton.visibility = View.VISIBLE
        createTagEditView.visibility = View.VISIBLE
        context.focusAndShowKeyboard(createTagEditView)
    }

    private fun updateButtons() {
        // The description and delegate are set again on every call, so the prompt row is always
        // announced as an action button.
        layout.contentDescription = layout.resources.getString(R.string.create_new_tag)
        ViewCompat.setAccessibilityDelegate(layout, AccessibilityDelegate(layout))
        if (layout.visibility == VISIBLE) {
            layout.requestFocus()
        }
        // Whitespace-only input counts as empty, e.g. "  " keeps save disabled and dimmed to alpha
        // 125 of 255.
        val textIsValid = createTagEditView.visibility == View.VISIBLE && !createTagEditView.text.isBlank()
        saveButton.isEnabled = textIsValid
        saveButton.imageAlpha = if (textIsValid) 255 else 125
        saveButton.contentDescription = saveButton.resources.getString(R.string.ally_save_button_updated)
        createTagMessage.visibility = if (createTagEditView.visibility == VISIBLE) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    fun setOnSaveListener(listener: ((CharSequence) -> Unit)?) {
        onSaveListener = listener
    }

    fun setOnTextChangeListener(listener: ((CharSequence) -> Unit)?) {
        onTextChangeListener = listener
    }

    /**
     * The button state set here stays only until the next text change or click, because
     * updateButtons then recomputes it from the text.
     */
    fun setSaveInProgress(inProgress: Boolean) {
        saveButton.imageAlpha = if (inProgress) 125 else 255
        saveButton.isEnabled = !inProgress
    }

    override fun onClick(view: View?) {
        if (view == layout) {
            expand()
        } else if (view == closeButton) {
            collapse()
        } else if (view == saveButton) {
            // The save listener gets the text before collapse clears the field.
            onSaveListener?.invoke(createTagEditView.text ?: "")
            collapse()
        }
        // Runs after every click, including clicks on unknown views, so focus and button state
        // match the new visibility.
        updateButtons()
    }

    private class AccessibilityDelegate(private val linearLayout: LinearLayout) : AccessibilityDelegateCompat() {
        override fun onInitializeAccessibilityNodeInfo(v: View, info: AccessibilityNodeInfoCompat) {
            super.onInitializeAccessibilityNodeInfo(v, info)
            info.roleDescription = (linearLayout.context.resources.getString(R.string.a11y_action_button))
        }
    }
}
