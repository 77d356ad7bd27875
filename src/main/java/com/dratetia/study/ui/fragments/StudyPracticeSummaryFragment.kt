/*
 * Builds the practice summary screen. After inflating the themed layout, it picks a star icon from
 * the mastery score and styles the collapsing app bar, with the toolbar fading in as the bar
 * collapses. It then fills practice_summary_view with either the starred terms or the
 * recommendation list, together with viewModel.feedbackMap. The summary view's callbacks drive
 * everything else. Favourite toggles update local state, are synced to the activity-scoped
 * StudyPrepViewModel for non-key-term decks, and are tracked. Practice Again and Done each report
 * a bundle through notifyExtras and then call onLoadError or onRefresh respectively.
 */
package com.dratetia.study.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.activityViewModels
import com.google.android.material.appbar.AppBarLayout
import com.dratetia.aquila.common.InteractionEvent
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.study.R
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.model.enums.StudyInteractive
import com.dratetia.study.model.viewmodels.StudyPrepViewModel
import kotlinx.android.synthetic.main.fragment_study_practice_summary.*
import kotlin.math.abs

class StudyPracticeSummaryFragment : StudyBaseFragment() {

    /**
     * This is activity-scoped, so it is shared with other fragments in the same activity.
     */
    private val prepViewModel by activityViewModels<StudyPrepViewModel>()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val wrappedInflater = inflater.cloneInContext(ContextThemeWrapper(activity, viewModel.studyThemeStyle))
        return wrappedInflater.inflate(R.layout.fragment_study_practice_summary, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        practice_icon.apply {
            setImageDrawable(
                AppCompatResources.getDrawable(
                    view.context,
                    getMasteryStarDrawable()
                ))
        }

        app_bar.apply {
            background = AppCompatResources.getDrawable(
                view.context, R.drawable.bg_study_practice_summary_header
            )
        }

        practice_toolbar.apply {
            background = AppCompatResources.getDrawable(
                    view.context, R.drawable.bg_study_gradient_header
            )
        }

        // Fade the toolbar in as the app bar collapses
        app_bar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                // verticalOffset runs from 0 when the bar is fully expanded to minus
                // totalScrollRange when fully collapsed. For example, with a range of 300, an
                // offset of -150 gives alpha 0.5 and -300 makes the toolbar fully opaque.
                val offset = abs(verticalOffset).toFloat()
                val fraction = offset / appBarLayout!!.totalScrollRange
                practice_toolbar.alpha = fraction
            }
        })

        practice_summary_view.apply {

            // View mode 1 shows only the starred terms
            if (viewModel.viewMode == 1) {
                // If the term set or its items are null in this mode, showSummary is not called at
                // all.
                val termsItems = viewModel.termDefSet?.items
                if (termsItems != null) {
                    val favoriteItems = arrayListOf<TermDef>()

                    termsItems.forEach {
                        if (it.isStarred) {
                            favoriteItems.add(it)
                        }
                    }
                    showSummary(favoriteItems, viewModel.feedbackMap)
                }
            } else {
                // Any view mode other than 1 shows the recommendation list, falling back to an
                // empty list when it is null.
                showSummary(
                        viewModel.recommendationList ?: emptyList(),
                        viewModel.feedbackMap)
            }

            setOnFavoriteChanged { eventSource, termDef, newFavoriteState ->
                updateFavoriteState(eventSource, termDef, newFavoriteState)

                // Key-term decks are not written back to the prep view model. A null deck or deck
                // type also passes this check, so the update still runs in that case.
                if (prepViewModel.currentDeck?.deckType != DeckType.KEY_TERMS) {
                    prepViewModel.updateFlashcardFavorite(termDef, newFavoriteState)
                }

                trackFavoriteChanged(newFavoriteState)
            }

            setPracticeAgainAction {
                sendEvent(StudyInteractive.PREPARE.tag, "StudyGuideActivity", InteractionEvent.PRACTISE_MORE)
                // Tracking is skipped when there is no current deck type, but the interaction
                // event and the callback still fire.
                prepViewModel.currentDeck?.deckType?.let(::trackPracticeAgain)
                callback?.onLoadError()
            }

            setDoneAction {
                trackClose()
                callback?.onRefresh()
            }

        }
    }

    private fun trackClose() {
        val params = Bundle().apply {
            putString("event_category", "Study Practice Summary")
            putString("event_action", "Close Practice Summary")
            putString("event_label", "Close")
            // The same mastery value is sent under both event_value and mastery.
            putFloat("event_value", mastery)
            putFloat("mastery", mastery)
        }

        notifyExtras(params)
    }

    private fun trackFavoriteChanged(newFavoriteState: Boolean) {

        val actionType = when(newFavoriteState) {
            true -> "Favorite"
            false -> "Unfavorite"
        }

        val params = Bundle().apply {
            putString("event_category", "Study Practice Summary")
            putString("event_action", "Favorite Individual")
            putString("event_label", actionType)
            putFloat("event_value", mastery)
            // study_item is put as null when no current deck is set.
            putString("study_item", prepViewModel.currentDeck?.deckTitle)
            putString("action_type", actionType)
        }

        notifyExtras(params)

    }


    /**
     * Returns the empty star for zero or negative mastery. Otherwise the first range containing
     * the value wins, so a shared bound falls to the lower rating: 0.2 gives one star and 0.45
     * gives three. This reads viewModel.mastery, while the tracking bundles send mastery.
     */
    @DrawableRes
    private fun getMasteryStarDrawable(): Int {
        return when {
            viewModel.mastery > 0 -> {
                when (viewModel.mastery) {
                    in 0.0..0.2 -> R.drawable.ic_study_practice_summary_one_star
                    in 0.2..0.4 -> R.drawable.ic_study_guide_practice_summary_two_star
                    in 0.4..0.6 -> R.drawable.ic_study_summary_three_star
                    in 0.6..0.8 -> R.drawable.ic_study_practice_summary_four_star
                    in 0.8..1.0 -> R.drawable.ic_study_practice_summary_five_star
                    else -> -1
                }
            }

            else -> R.drawable.ic_study_practice_summary_empty_star
        }
    }

    private fun trackPracticeAgain(deckType: DeckType) {

        // Deck types other than the three listed are labelled "Key Term".
        val deckTitle = when ( deckType ) {
            DeckType.KEY_TERMS -> "Key Term"
            DeckType.PRACTICE -> "Expert"
            DeckType.CUSTOM -> "Custom"
            else -> "Key Term"
        }

        val params = Bundle().apply {
            putString("event_category", "Study Practice Summary")
            // This shares its event_action with trackClose and is told apart only by the
            // event_label "Practice Again".
            putString("event_action", "Close Practice Summary")
            putString("event_label", "Practice Again")
            putFloat("event_value", mastery)
            putString("deckType", deckTitle)
        }

        notifyExtras(params)
    }


}
