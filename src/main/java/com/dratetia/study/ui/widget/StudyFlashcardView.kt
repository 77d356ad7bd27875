/*
 * Shows a flashcard deck under a progress toolbar. It wires the toolbar (binding.progressBar) to
 * the card pager (binding.mojoFlashcardView). Assigning termDefSet sets up the toolbar and loads
 * the set into the pager with the stored shuffle flag, so setShuffle must be called before
 * termDefSet for the flag to count. The toolbar callbacks step between cards, run closeCallback,
 * or toggle shuffle, which swaps the pager between termDefSet and shuffledTermDefSet. themeMode
 * maps a name string to one FlashcardTheme, which it applies to both the toolbar and the pager.
 */
package com.dratetia.study.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.dratetia.aquila.basics.card.CardListener
import com.dratetia.aquila.basics.card.FlashcardTheme
import com.dratetia.aquila.basics.flashcard.widget.MojoProgressbar
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.study.R
import com.dratetia.study.databinding.StudyFlashcardBinding
import com.dratetia.study.model.enums.StudyThemeMode

class StudyFlashcardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToParent true, so the layout's views become children of this view at
     * construction, and every other member reaches them through this binding.
     */
    private val binding: StudyFlashcardBinding =
        StudyFlashcardBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Read only inside the termDefSet setter, so changing it has no effect until a new, different
     * set is assigned.
     */
    private var shuffle: Boolean = false

    /**
     * The initial value does not run the setter, so no theme is applied until themeMode is
     * assigned; an unknown name such as "BLUE" falls back to LIGHT.
     */
    var themeMode: String = StudyThemeMode.LIGHT.name
        set(value) {
            field = value
            val theme = when (value) {
                StudyThemeMode.LIGHT.name -> {
                    FlashcardTheme.LIGHT
                }
                StudyThemeMode.DARK.name -> {
                    FlashcardTheme.DARK
                }
                StudyThemeMode.SEPIA.name -> {
                    FlashcardTheme.SEPIA
                }
                else -> {
                    FlashcardTheme.LIGHT
                }
            }
            binding.progressBar.setTheme(theme)
            binding.mojoFlashcardView.setTheme(theme)
        }

    fun getPosition(): Int =
        binding.mojoFlashcardView.currentPosition

    /**
     * Acts only on a changed value. It sets the toolbar heading to the fixed review string, puts
     * the title in the subtitle and registers the toolbar callbacks again.
     */
    var title: String = ""
        set(value) {
            if (field != value) {
                field = value
                val toolbarDecorator = binding.progressBar
                toolbarDecorator.setTitle(
                    toolbarDecorator.context.getString(R.string.study_flashcard_view_review))
                toolbarDecorator.setSubtitle(field)
                toolbarDecorator.setClickListener(progressListener)
            }
        }

    private val progressListener: MojoProgressbar.ToolbarListener =
        object : MojoProgressbar.ToolbarListener {
            override fun onPrevious() {
                (binding.mojoFlashcardView).goToPreviousCard()
            }

            override fun onNext() {
                (binding.mojoFlashcardView).goToNextCard()
            }

            override fun close() {
                closeCallback?.invoke()
            }

            override fun onShuffle(): Boolean {
                binding.mojoFlashcardView.apply {
                    // Clears the flipped state before the deck is reloaded, so the reloaded deck
                    // does not keep the previous card's flip.
                    flipped = false
                    shuffleState = shuffleState != true
                    // After the toggle, a true state loads shuffledTermDefSet and a false state
                    // loads termDefSet, so each branch loads the set matching the new state.
                    if (shuffleState) {
                        loadTermDefSet(this@StudyFlashcardView.shuffledTermDefSet)
                    } else {
                        loadTermDefSet(termDefSet)
                    }
                }
                // Returns the state after the toggle, so the toolbar learns whether shuffle is now
                // on.
                return binding.mojoFlashcardView.shuffleState
            }
        }

    /**
     * Null is ignored, so a listener once set stays registered on the pager; assigning null does
     * not remove it.
     */
    var listener: CardListener? = null
        set(value) {
            if (value != null) {
                field = value
                binding.mojoFlashcardView.setEventListener(value)
            }
        }

    /**
     * Run by the toolbar's close action; while it is null, close does nothing.
     */
    private var closeCallback: (() -> Unit)? = null

    fun setCloseCallback(callback: (() -> Unit)?) {
        closeCallback = callback
    }

    fun setShuffle(shuffle: Boolean) {
        this.shuffle = shuffle
    }

    /**
     * Null or equal values are ignored. On a new set, shuffleState is applied before
     * loadTermDefSet so the set loads under the current flag, and the subtitle uses whatever title
     * holds at that moment.
     */
    var termDefSet: TermDefSet? = null
        set(value) {
            if (value != null && field != value) {
                field = value
                val toolbarDecorator = binding.progressBar
                toolbarDecorator.setTitle(
                    toolbarDecorator.context.getString(R.string.study_flashcard_view_review))
                toolbarDecorator.setSubtitle(title)
                toolbarDecorator.setClickListener(progressListener)
                binding.mojoFlashcardView.apply {
                    shuffleState = shuffle
                    setStandAlone(true)
                    setFavouriteEnabled(true)
                    setValue(value)
                    loadTermDefSet(value)
                }
            }
        }

    /**
     * Only stored; it is read when the toolbar toggles shuffle on, so it needs to be assigned
     * before that toggle.
     */
    var shuffledTermDefSet: TermDefSet? = null
        set(value) {
            if (value != null && field != value) {
                field = value
            }
        }

    /**
     * Does nothing while termDefSet or its items are null. Otherwise the total is the item count,
     * so progress 3 with 10 items calls updateProgress(3, 10).
     */
    fun setProgress(progress: Int) {
        termDefSet?.items?.let {
            binding.progressBar.updateProgress(progress, it.size)
        }
    }
}
