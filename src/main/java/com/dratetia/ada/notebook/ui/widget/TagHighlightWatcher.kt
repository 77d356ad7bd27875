package com.dratetia.ada.notebook.ui.widget

import android.graphics.Typeface
import android.text.Editable
import android.text.Spannable
import android.text.TextWatcher
import android.text.style.StyleSpan
import android.text.util.Linkify
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import com.dratetia.ada.common.tag.Tag
import com.dratetia.ada.common.tag.TagScanner
import com.dratetia.ada.notebook.R

/**
 * Utility class for the highlighting of tags within a TextView.
 */
class TagHighlightWatcher(private val textView: TextView) : TextWatcher {

    /**
     * Marker span with no styling, used to tag ranges as tags apart from the bold span.
     */
    class TagSpan

    /**
     * Event triggered when the value of the textView has changed.
     * Sets the hint text when the text is empty.
     */
    override fun afterTextChanged(editable: Editable?) {
        editable?.toString()?.also {
            // Hint appears only while the text is empty and is cleared otherwise.
            textView.hint = if (it.isEmpty()) textView.context.getString(R.string.mojo_notebook_create_note_text_hint) else null
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    /**
     * Event triggered when the text changes.
     * Adds links, finds the tag positions in the text and publishes them,
     * then sets span markup for every tag.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // A null sequence does not return here and fails at the Spannable cast below.
        if (s?.isEmpty() ?: false) return

        // Throws ClassCastException unless the changed text is Spannable, as an Editable is.
        Linkify.addLinks(s as Spannable, Linkify.WEB_URLS)
        textView.text?.let { editableText ->
            if (editableText is Spannable) {
                // Removes every StyleSpan, not just tag bolding, so other bold or italic styling
                // is lost on each edit.
                editableText.getSpans(0, editableText.length, StyleSpan::class.java).forEach { span ->
                    editableText.removeSpan(span)
                }
                TagScanner.findTags(editableText.toString()).also {
                    // Tag positions are published before spans are set, so observers see the list
                    // of the current text.
                    tags.postValue(it)
                }.forEach { tagPosition ->
                    editableText.setSpan(TagSpan(), tagPosition.range.start, tagPosition.range.endInclusive + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // endInclusive + 1 turns the inclusive range into the exclusive end spans
                    // expect; SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge outside the
                    // tag.
                    editableText.setSpan(StyleSpan(Typeface.BOLD), tagPosition.range.start, tagPosition.range.endInclusive + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
    }

    /**
     * Live data that notifies changes to the current list of tag positions.
     */
    val tags = MutableLiveData<List<Tag>>()
}
