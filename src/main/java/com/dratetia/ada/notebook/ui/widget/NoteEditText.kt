/*
 * Provides a note-editing text field that reports which tag is being typed at the caret, exposes
 * the inline tags found in its text, replaces a partly typed tag with a chosen suggestion, and
 * opens a popup for tapped web links. Each selection change calls updateCursor, which, while
 * attached, stores the collapsed caret offset (or -1) in cursorPosition and records the caret's
 * coordinates. tagInFocus maps each stored offset to a TagHint, running any pending action first.
 * The text's tag spans and tag list come from a TagHighlightWatcher, the only watcher ever
 * attached. insertSuggestion reads the last stored offset, so it relies on updateCursor having
 * run.
 */
package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.graphics.Paint
import android.os.Parcelable
import android.text.Spanned
import android.text.TextWatcher
import android.text.util.Linkify
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.dratetia.ada.common.tag.util.TAG_PREFIX_CHARACTERS
import com.dratetia.ada.common.tag.util.TAG_TERMINATOR_CHARACTERS
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.common.UrlClickMovementMethod
import com.dratetia.ada.notebook.model.Tag

class NoteEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    /**
     * Hint text for the tag at the caret; equality and hash use only the hint, so two hints with
     * the same text compare equal.
     */
    class TagHint(val hint: String? = null) {
        fun withHint(hint: String?) = TagHint(hint)

        override fun equals(other: Any?) = when {
            this === other -> true
            other is TagHint && hint == other.hint -> true
            else -> false
        }

        override fun hashCode(): Int = hint?.hashCode() ?: 0

        override fun toString() = "Tag(hint=$hint)"
    }

    /**
     * Holds the collapsed caret offset, or -1 when the selection spans text or sits at offset 0.
     */
    private val cursorPosition = MutableLiveData<Int>()
    /**
     * Last emitted hint, reused while the tag text stays the same.
     */
    private var currentTag: TagHint = TagHint()
    private var pendingAction: (() -> Unit)? = null

    /**
     * Text typed after the tag prefix up to the caret, "" right after a bare prefix, or null
     * outside a tag or at offset 0 or -1; e.g. "#wo" with the caret at 3 gives "wo". The pending
     * action stays set, so it runs on every later mapping too.
     */
    val tagInFocus: LiveData<TagHint> = Transformations.map(cursorPosition) { position ->
        pendingAction?.invoke()

        val tagText =
            if (position > 0)
                text?.extractTagText(position)?.takeUnless { it.isBlank() }
                    // return empty string if there's a tag character before the current position
                    ?: "".takeIf { text?.get(position - 1) in TAG_PREFIX_CHARACTERS }
            else
                null

        when {
            // Returning the cached instance when the hint is unchanged emits the same object
            // again.
            tagText == currentTag.hint -> currentTag
            else -> currentTag.withHint(tagText).also { currentTag = it }
        }
    }

    /**
     * Caret position in the layout's pixels, set in updateCursor.
     */
    var cursorXCoordinate = 0
    var cursorYCoordinate = 0

    /**
     * Registered through super because this class's override of addTextChangedListener discards
     * every watcher.
     */
    private val textWatcher = TagHighlightWatcher(this).also {
        super.addTextChangedListener(it)
    }

    val tagsLive: LiveData<List<Tag>> = Transformations.map(textWatcher.tags) { tags ->
        tags.map {
            // Drops one leading prefix character, so "#work" becomes Tag "work".
            val label = if (it.label[0] in TAG_PREFIX_CHARACTERS) it.label.substring(1) else it.label
            Tag(tagName = label, isInline = true)
        }
    }

    private val linkPopup = LinkPopup(context)

    /**
     * Takes the first tag span touching position and returns its text from the span start,
     * skipping the prefix unless startWithPrefix, up to position; null when no span exists or the
     * span does not start before position.
     */
    private fun Spanned.extractTagText(position: Int, startWithPrefix: Boolean = false): String? =
        getSpans(position, position, TagHighlightWatcher.TagSpan::class.java)?.firstOrNull()?.let {
            getSpanStart(it).takeIf { position > it }?.let {
                subSequence(it + if (!startWithPrefix) 1 else 0, position).toString()
            }
        }

    // Other text watchers are ignored; only the tag watcher is registered through super
    override fun addTextChangedListener(watcher: TextWatcher?) {
    }

    /**
     * The coordinates are taken from the layout, so they stay unchanged until the view has a
     * layout.
     */
    private fun updateCursor(selStart: Int, selEnd: Int) {
        if (!isAttachedToWindow) {
            return
        }

        cursorPosition.value = if (selStart > 0 && selStart == selEnd) {
            selStart
        } else {
            -1
        }
        layout?.apply {
            val offset = if (selStart > 0 && selStart == selEnd) {
                selStart
            } else {
                -1
            }
            val line = getLineForOffset(offset)
            val baseline: Int = getLineBaseline(line)
            val ascent = getLineAscent(line)
            cursorXCoordinate = getPrimaryHorizontal(offset).toInt()

            // ascent is negative, so this is the top of the line
            cursorYCoordinate = baseline + ascent
        }
    }

    /**
     * Example: text "#wo" with the caret at 3 gives spacePosition 3 and span bounds 1..3; because
     * 3 is the text length, "work " replaces "wo" to give "#work ", and the caret moves to 1 + 5 =
     * 6.
     */
    fun insertSuggestion(suggestion: String) {
        val text = "$text"
        // Nothing is inserted without a collapsed cursor past the first character.
        val position = cursorPosition.value?.takeIf { it >= 0 } ?: return
        // Inside a word, the replacement end moves to the next space or to the end of the text.
        val spacePosition = if (text.length == position || text.substring(position, position + 1) == " ") {
            position
        } else {
            text.indexOf(' ', position).takeIf { it > -1 } ?: text.length
        }

        if (spacePosition > 0) {
            val (start, end) = this.text
                ?.getSpans(spacePosition, spacePosition, TagHighlightWatcher.TagSpan::class.java)
                ?.firstOrNull()
                ?.let { span ->
                    this.text?.getSpanStart(span)?.inc() to this.text?.getSpanEnd(span)
                } ?: run {
                    // Without a span, a prefix just before the end point means an empty range, so
                    // the suggestion is inserted after the bare prefix.
                    when (this.text?.get(spacePosition - 1)) {
                        in TAG_PREFIX_CHARACTERS -> spacePosition to spacePosition
                        else -> null to null
                    }
                }

            // start must be at least 1, so nothing is inserted when neither a tag nor a prefix
            // precedes the end point.
            if (start != null && start in 1..end!!) {
                val char = text.getOrNull(end)
                val value = if (end != this.text?.length && char != null &&
                    char !in TAG_PREFIX_CHARACTERS && char !in TAG_TERMINATOR_CHARACTERS
                ) {
                    suggestion
                } else {
                    "$suggestion "
                }
                // without an added space, the cursor moves past the character after the tag
                val skip = if (value == suggestion) 1 else 0

                this.text?.replace(start, end, value)
                setSelection(start + value.length + skip)
            }
        }
    }

    fun setPendingAction(action: () -> Unit) {
        pendingAction = action
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        super.onRestoreInstanceState(state)
        // Posted so the caret update runs after the restored state has been applied.
        post { updateCursor(selectionStart, selectionEnd) }
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        updateCursor(selStart, selEnd)

        // Attach click URL handling
        autoLinkMask = Linkify.WEB_URLS
        linksClickable = true

        // Link handling is reapplied on every selection change.
        movementMethod = linkMovementMethod
    }

    /**
     * Lazy, so the paint reads tagBackgroundColor only when first used.
     */
    private val tagBackgroundPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = tagBackgroundColor
            style = Paint.Style.FILL
        }
    }

    private val linkMovementMethod = object : UrlClickMovementMethod() {
        override fun onUrlClick(url: String) {
            // At most one link popup is open; the old one closes before the new one shows.
            if (linkPopup.isShowing) {
                linkPopup.dismiss()
            }
            // show pop-up window w/ supplied url.
            val showUrl = resources.getString(R.string.notebook_hyperlink) + url
            linkPopup.showUrlPopup(this@NoteEditText, showUrl)
        }
    }

    var tagBackgroundColor = ContextCompat.getColor(context, R.color.notebook_tag_background)
        set(value) {
            if (value != field) {
                // Touching the lazy paint here may create it with the old color first; the new
                // color then overwrites it, and invalidate redraws the view.
                tagBackgroundPaint.color = value
                field = value
                invalidate()
            }
        }
}
