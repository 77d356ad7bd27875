/*
 * A header bar that inflates its own binding into itself and shows a chapter title. For custom
 * decks only, it also shows an edit button that reports CustomFlashcardActionMode.EDIT to a
 * callback. Callers set title and deckType to drive the display, and register the callback through
 * setOnActionListener. A click before any callback is set does nothing.
 */
package com.dratetia.study.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.core.view.ViewCompat
import com.dratetia.study.R
import com.dratetia.study.accessibility.AccessibilityActionButtonDelegate
import com.dratetia.study.databinding.StudyCardHeaderOptionsBinding
import com.dratetia.study.model.enums.CustomFlashcardActionMode
import com.dratetia.study.model.enums.DeckType

class StudyCardHeaderOptionsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private var actionListener: ((CustomFlashcardActionMode) -> Unit)? = null
    private val binding: StudyCardHeaderOptionsBinding =
        StudyCardHeaderOptionsBinding.inflate(LayoutInflater.from(context), this, true)

    var title: String = ""
        set(value) {
            // Skips the text update when the same title is assigned again.
            if (field != value) {
                field = value
                binding.chapterTitle.text = value
            }
        }

    /**
     * The initial value does not run the setter, so the edit button keeps the visibility from its
     * layout until deckType is first assigned. After that, CUSTOM shows the button and every other
     * type removes it from the layout with GONE.
     */
    var deckType: DeckType = DeckType.KEY_TERMS
        set(value) {
            field = value
            when (value) {
                DeckType.CUSTOM -> binding.flashcardEditButton.visibility = View.VISIBLE
                else -> binding.flashcardEditButton.visibility = View.GONE
            }
        }

    fun setOnActionListener(action: (CustomFlashcardActionMode) -> Unit) {
        actionListener = action
    }

    init {
        // The click reads actionListener at click time, so a callback registered later still takes
        // effect.
        binding.flashcardEditButton.setOnClickListener {
            actionListener?.invoke(CustomFlashcardActionMode.EDIT)
        }
        binding.flashcardEditButton.apply {
            contentDescription =
                resources.getString(R.string.a11y_study_edit_deck)
            ViewCompat.setAccessibilityDelegate(
                this,
                AccessibilityActionButtonDelegate(this)
            )
        }

    }
}
