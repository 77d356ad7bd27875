/*
 * Builds the header shown above a study summary list. It switches between a practice layout (score
 * text, a progress view, a favorite button and a filter spinner) and a non-practice layout (a
 * single toggle between all cards and favorites). Assigning studySummaryHeaderInfo drives
 * everything: the setter stores the info, sets visibility, fills the practice scores, then
 * rebuilds either the spinner entries or the toggle. The spinner reads from spinnerItems, the same
 * list object given to its adapter, so entries change by editing that list and then notifying the
 * adapter. User choices leave the view only through the three lambdas registered with the setOn...
 * methods, which report a click or a StudySummaryDeckViewMode.
 */
package com.dratetia.study.ui.widget

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import com.dratetia.aquila.common.ui.span.StrikethroughTagHandler
import com.dratetia.study.R
import com.dratetia.study.accessibility.AccessibilityActionButtonDelegate
import com.dratetia.study.databinding.StudySummaryCardHeaderBinding
import com.dratetia.study.model.StudySummaryHeaderInfo
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.model.enums.StudySummaryDeckViewMode
import com.dratetia.study.model.enums.StudySummaryMode

/**
 * Implements OnItemSelectedListener itself, so spinner selections arrive in onItemSelected on this
 * view.
 */
class StudySummaryHeaderView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0,
) :
        ConstraintLayout(context, attrs, defStyle),
        AdapterView.OnItemSelectedListener {

    /**
     * Filter labels, in display order, that back the spinner. An entry's view mode is later
     * recovered by comparing its text with the string resources, not by its position.
     */
    private var spinnerItems: MutableList<String>
    /**
     * Last info applied by the property setter. It is null until a non-null value is first
     * assigned, and the click handlers and spinner code read it directly.
     */
    private var headerInfo: StudySummaryHeaderInfo? = null
    private var onFavoriteClick: (() -> Unit)? = null
    private var onPracticeAgainClick: (() -> Unit)? = null
    private var onDeckViewModeChanged: ((StudySummaryDeckViewMode) -> Unit)? = null

    /**
     * Inflated with attachToParent true, so the layout's views become children of this
     * ConstraintLayout during construction.
     */
    private val binding: StudySummaryCardHeaderBinding =
            StudySummaryCardHeaderBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        spinnerItems = mutableListOf(
                resources.getString(R.string.study_card_header_action_all),
                resources.getString(R.string.study_practice_summary_header_correct),
                resources.getString(R.string.study_practice_summary_header_incorrect),
                resources.getString(R.string.study_card_header_action_favorites))
        // The cast passes the same list object, not a copy, so later edits to spinnerItems change
        // what the adapter shows once it is notified.
        val adapter = ArrayAdapter<CharSequence>(context,
            R.layout.view_study_spinner_header_item, spinnerItems as MutableList<CharSequence>)
        adapter.setDropDownViewResource(R.layout.view_study_spinner_dropdown_item)
        binding.termsActionSpinner.onItemSelectedListener = this
        binding.termsActionSpinner.adapter = adapter


        // Runs the callback before touching the spinner list, so a header change that the callback
        // makes synchronously is seen by the check below.
        binding.btnFavorite.setOnClickListener {
            onFavoriteClick?.invoke()
            // True when headerInfo is null or favoriteCount is non-zero. For example,
            // favoriteCount 0 gives false and leaves the list as is, while favoriteCount 3 makes
            // sure the Favorites entry is present.
            if ((headerInfo?.let {
                        it.favoriteCount == 0
                    } != true)) {
                if (!spinnerItems.contains(
                                resources.getString(R.string.study_card_header_action_favorites))) {
                    // Appended at the end, after whatever filters remain in the list.
                    spinnerItems.add(
                            resources.getString(R.string.study_card_header_action_favorites))
                }
            }
        }

        binding.btnPracticeAgain.setOnClickListener {
            onPracticeAgainClick?.invoke()
        }


        // The toggle used by the non-practice layout.
        binding.txtTermsAction.setOnClickListener {
            // Only updateHeader sets isClickable, and only when at least one favorite exists, so
            // with zero favorites a tap does nothing.
            if (binding.txtTermsAction.isClickable) {
                val isFavorite = headerInfo?.viewMode == 0
                Log.e("studySummaryHeader", headerInfo?.viewMode.toString())
                // The next mode is the opposite of headerInfo.viewMode: 0 (all) leads to FAVORITE,
                // and any other value leads to ALL.
                val viewMode =
                        if (headerInfo?.viewMode == 0) {
                            StudySummaryDeckViewMode.FAVORITE
                        } else {
                            StudySummaryDeckViewMode.ALL
                        }
                // Redraws at once with the opposite numeric mode. headerInfo itself is not changed
                // here, so the next tap again starts from the stored viewMode unless the callback
                // assigns new info.
                headerInfo?.let {
                    updateHeader(it, if (isFavorite) 1 else 0)
                }
                onDeckViewModeChanged?.invoke(viewMode)
            }
        }
        // Each tappable control gets its own delegate of the same type, wrapping the view it is
        // attached to.
        ViewCompat.setAccessibilityDelegate(binding.btnFavorite,
                AccessibilityActionButtonDelegate(binding.btnFavorite))
        ViewCompat.setAccessibilityDelegate(binding.btnPracticeAgain,
                AccessibilityActionButtonDelegate(binding.btnPracticeAgain))
        ViewCompat.setAccessibilityDelegate(binding.txtTermsAction,
                AccessibilityActionButtonDelegate(binding.txtTermsAction))
    }

    /**
     * A null view makes this a no-op, and an empty string sets empty text without any HTML
     * parsing.
     */
    private fun setHtmlText(
            view: TextView?,
            content: String,
    ) {
        view?.setText(
                when {
                    TextUtils.isEmpty(content) -> ""
                    // API 24 and later use the flags overload with a null image getter; older
                    // releases use the deprecated overload. The same StrikethroughTagHandler is
                    // passed on both paths.
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> {
                        Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY, null, StrikethroughTagHandler())
                    }
                    else -> {
                        @Suppress("DEPRECATION")
                        Html.fromHtml(content, null, StrikethroughTagHandler())
                    }
                },
                TextView.BufferType.SPANNABLE
        )
    }

    // viewMode: -1 takes the mode from the header info, 0 shows all cards, 1 shows favorites
    private fun updateHeader(
            studySummaryHeaderInfo: StudySummaryHeaderInfo,
            viewMode: Int,
    ) {
        // Resolves -1 to the mode stored in the info before any checks.
        var vmode: Int = viewMode
        if (vmode == -1) {
            vmode = studySummaryHeaderInfo.viewMode
        }
        // When favorites are requested but none exist, the listener is asked to switch to ALL
        // instead, and the views are left untouched.
        if (vmode == 1 && studySummaryHeaderInfo.favoriteCount == 0) {
            onDeckViewModeChanged?.invoke(StudySummaryDeckViewMode.ALL)
            return
        }
        // isFavorite means at least one favorite exists, not that favorites mode is active.
        var isFavorite = false
        if (studySummaryHeaderInfo.favoriteCount > 0) {
            isFavorite = true
        }
        // The default title depends on the deck type: cards for custom decks, items for practice,
        // terms otherwise.
        var itemTitle = when (studySummaryHeaderInfo.deckType) {
            DeckType.CUSTOM -> resources.getString(R.string.study_card_header_all_cards)
            DeckType.PRACTICE -> resources.getString(R.string.study_card_header_all_items)
            else -> resources.getString(R.string.study_card_header_all_terms)
        }
        Log.e("favouriteCount", "${studySummaryHeaderInfo.favoriteCount}")
        // Any mode other than 0 replaces the deck title with a favorite label. For example,
        // favoriteCount 2 gives the plural label and favoriteCount 1 the singular.
        if (vmode != 0) {
            itemTitle = if (studySummaryHeaderInfo.favoriteCount > 1) {
                resources.getString(R.string.study_card_header_action_favorites)
            } else {
                resources.getString(R.string.study_card_header_action_favorite)
            }
        }
        // Each branch assigns only one of textOn or textOff. textOff is assigned only when the
        // mode isn't 0 and there are no favorites.
        if (vmode == 0) {
            binding.txtTermsAction.textOn = resources.getString(
                    R.string.study_card_header_action_all)

        } else {
            if (isFavorite) {
                binding.txtTermsAction.textOn =
                        resources.getString(R.string.study_card_header_action_favorites)
            } else {
                binding.txtTermsAction.textOff =
                        resources.getString(R.string.study_card_header_action_all)
            }
        }

        binding.txtFlashcards.text = itemTitle

        // Without favorites the toggle is unchecked, not clickable and drawn at half opacity.
        binding.txtTermsAction.let {
            it.isClickable = isFavorite
            it.isChecked = isFavorite
            it.alpha = if (isFavorite) 1.0f else 0.5f
        }
    }

    private fun updateFlashcardsTitle(
            studySummaryHeaderInfo: StudySummaryHeaderInfo,
    ) {
        // If reading the selection throws, the spinner is reset to position 0 and the All label is
        // used.
        val itempos: String = try {
            binding.termsActionSpinner.selectedItem.toString()
        } catch (e: Exception) {
            binding.termsActionSpinner.setSelection(0)
            resources.getString(R.string.study_card_header_action_all)
        }
        val itemTitle: String

        // Matching is on label text. The Correct, Incorrect and Favorites labels are shown as they
        // are, while All or any unmatched text shows the deck-type title.
        when {
            itempos == resources.getString(R.string.study_card_header_action_all) -> itemTitle =
                    when (studySummaryHeaderInfo.deckType) {
                        DeckType.CUSTOM -> resources.getString(R.string.study_card_header_all_cards)
                        DeckType.PRACTICE -> resources.getString(R.string.study_card_header_all_items)
                        else -> resources.getString(R.string.study_card_header_all_terms)
                    }
            itempos == resources.getString(
                    R.string.study_practice_summary_header_correct) -> itemTitle =
                    resources.getString(R.string.study_practice_summary_header_correct)
            itempos == resources.getString(
                    R.string.study_practice_summary_header_incorrect) -> itemTitle =
                    resources.getString(R.string.study_practice_summary_header_incorrect)
            itempos == resources.getString(
                    R.string.study_card_header_action_favorites) -> itemTitle =
                    resources.getString(R.string.study_card_header_action_favorites)

            else -> itemTitle = when (studySummaryHeaderInfo.deckType) {
                DeckType.CUSTOM -> resources.getString(R.string.study_card_header_all_cards)
                DeckType.PRACTICE -> resources.getString(R.string.study_card_header_all_items)
                else -> resources.getString(R.string.study_card_header_all_terms)
            }
        }
        binding.txtFlashcards.text = itemTitle
    }

    /**
     * The two groups are complementary. Practice shows the completion text, progress, score,
     * favorite button and spinner; other modes show the well-done text and the toggle instead.
     */
    private fun updateVisibility(studySummaryMode: StudySummaryMode) {
        val isPracticeMode = StudySummaryMode.PRACTICE == studySummaryMode
        binding.txtComplete.visibility = if (isPracticeMode) VISIBLE else GONE
        binding.txtWellDone.visibility = if (isPracticeMode) GONE else VISIBLE
        binding.recentProgress.visibility = if (isPracticeMode) VISIBLE else GONE
        binding.scoreContainer.visibility = if (isPracticeMode) VISIBLE else GONE
        binding.btnFavorite.visibility = if (isPracticeMode) VISIBLE else GONE
        binding.txtTermsAction.visibility = if (isPracticeMode) GONE else VISIBLE
        binding.termsActionSpinner.visibility = if (isPracticeMode) VISIBLE else GONE
    }

    /**
     * Does nothing outside practice mode.
     */
    private fun updatePracticeSummary(studySummaryHeaderInfo: StudySummaryHeaderInfo) {
        if (StudySummaryMode.PRACTICE == studySummaryHeaderInfo.summaryMode) {
            val context = context
            // Each value is a formatted count over totalCardsCount, rendered through setHtmlText.
            setHtmlText(
                    binding.correctValue,
                    context.resources.getString(
                            R.string.study_summary_correct_terms_count,
                            studySummaryHeaderInfo.correctAttemptsCount,
                            studySummaryHeaderInfo.totalCardsCount
                    )
            )
            setHtmlText(
                    binding.incorrectValue,
                    context.resources.getString(
                            R.string.study_summary_correct_terms_count,
                            studySummaryHeaderInfo.incorrectAttemptsCount,
                            studySummaryHeaderInfo.totalCardsCount)
            )

            binding.recentProgress.correctCard = studySummaryHeaderInfo.correctAttemptsCount
            binding.recentProgress.totalCard = studySummaryHeaderInfo.totalCardsCount
            // Zero correct attempts shows "-" rather than "0"; 7 correct attempts shows "7".
            binding.recentProgress.mFirstText = if (studySummaryHeaderInfo.correctAttemptsCount == 0) "-" else "${studySummaryHeaderInfo.correctAttemptsCount}"
        }
    }

    /**
     * Reads counts from the headerInfo field rather than the parameter. The setter assigns the
     * field first, so both refer to the same object.
     */
    private fun updateSpinnerOptions(studySummaryHeaderInfo: StudySummaryHeaderInfo) {
        if (StudySummaryMode.PRACTICE == studySummaryHeaderInfo.summaryMode) {
            // Removing through the iterator avoids a ConcurrentModificationException while walking
            // the list. Entries whose count is zero are dropped; for example, correctAttemptsCount
            // 0 removes Correct.
            val it = spinnerItems.iterator()
            while (it.hasNext()) {
                val itemStr = it.next()
                if (headerInfo != null) {
                    if ((headerInfo?.correctAttemptsCount == 0 && itemStr == resources.getString(
                                    R.string.study_practice_summary_header_correct))) {
                        it.remove()
                    }
                }
                if (headerInfo != null) {
                    if (headerInfo?.incorrectAttemptsCount == 0 && itemStr == resources.getString(
                                    R.string.study_practice_summary_header_incorrect)) {
                        it.remove()
                    }
                }
                if (headerInfo != null) {
                    if (headerInfo?.favoriteCount == 0 && itemStr == resources.getString(
                                    R.string.study_card_header_action_favorites)) {
                        it.remove()
                    }
                }
            }
            // Only Favorites is restored here. Once removed, Correct and Incorrect are not added
            // back by any code in this class.
            if ((headerInfo?.let {
                        it.favoriteCount == 0
                    } != true)) {
                if (!spinnerItems.contains(
                                resources.getString(R.string.study_card_header_action_favorites))) {
                    spinnerItems.add(
                            resources.getString(R.string.study_card_header_action_favorites))
                }
            }
            // Posted: a spinner told of the change while the summary list binds this header would
            // report its selection mid-layout, and the filter it triggers rebinds that list.
            binding.termsActionSpinner.post {
                (binding.termsActionSpinner.adapter as? ArrayAdapter<*>)?.notifyDataSetChanged()
            }
            // Runs before the posted notify, so the title reflects the spinner's current
            // selection.
            updateFlashcardsTitle(studySummaryHeaderInfo)
        } else {
            // Passing -1 makes updateHeader take the mode from the info.
            updateHeader(studySummaryHeaderInfo, -1)
            Log.e("summaryHeaderInfoaction", "${studySummaryHeaderInfo.viewMode}")
        }
    }


    /**
     * Each of these setters keeps one listener, replacing any earlier one; passing null clears it.
     */
    fun setOnFavoriteClick(listener: (() -> Unit)?) {
        onFavoriteClick = listener
    }

    fun setOnPracticeAgainClick(listener: (() -> Unit)?) {
        onPracticeAgainClick = listener
    }

    fun setOnDeckViewModeChanged(listener: ((StudySummaryDeckViewMode) -> Unit)?) {
        onDeckViewModeChanged = listener
    }

    /**
     * The setter ignores null, so the info can't be cleared, and it ignores a value equal to the
     * current one (compared with equals). headerInfo is assigned before the updates because
     * updateSpinnerOptions and onItemSelected read the field.
     */
    var studySummaryHeaderInfo: StudySummaryHeaderInfo?
        get() = headerInfo
        set(value) {
            if (value != null && headerInfo != value) {
                headerInfo = value
                updateVisibility(value.summaryMode)
                updatePracticeSummary(value)
                updateSpinnerOptions(value)
                when (value.summaryMode) {
                    StudySummaryMode.MATCH -> {
                    }
                    else -> {
                    }
                }
            }
        }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        TODO("Not yet implemented")
    }

    /**
     * Declares the same three events that the lambda setters deliver.
     */
    interface StudySummaryHeaderListener {
        fun onFavoriteClick()
        fun onPracticeAgainClick()
        fun onDeckViewModeChanged(viewMode: StudySummaryDeckViewMode)
    }

    /**
     * Maps the tapped label back to a mode, ignoring case. Singular and plural favorite labels
     * both give FAVORITE, and unknown text gives ALL.
     */
    override fun onItemSelected(
            parent: AdapterView<*>?,
            view: View?,
            position: Int,
            id: Long,
    ) {
        val vmode: StudySummaryDeckViewMode

        vmode = when {
            spinnerItems[position].equals(resources.getString(R.string.study_card_header_action_all),
                    ignoreCase = true) -> {
                StudySummaryDeckViewMode.ALL
            }
            spinnerItems[position].equals(
                    resources.getString(R.string.study_practice_summary_header_correct),
                    ignoreCase = true) -> {
                StudySummaryDeckViewMode.CORRECT
            }
            spinnerItems[position].equals(
                    resources.getString(R.string.study_practice_summary_header_incorrect),
                    ignoreCase = true) -> {
                StudySummaryDeckViewMode.INCORRECT
            }
            spinnerItems[position].equals(
                    resources.getString(R.string.study_card_header_action_favorite),
                    ignoreCase = true) || spinnerItems[position].equals(
                    resources.getString(R.string.study_card_header_action_favorites),
                    ignoreCase = true) -> {
                StudySummaryDeckViewMode.FAVORITE
            }
            else -> StudySummaryDeckViewMode.ALL
        }
        // The listener receives the new mode before the title is recomputed from the selection.
        onDeckViewModeChanged?.invoke(vmode)
        updateFlashcardsTitle(headerInfo!!)
    }
}
