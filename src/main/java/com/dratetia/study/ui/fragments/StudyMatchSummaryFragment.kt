/*
 * Shows the end-of-round summary for the matching game, inflated under the study theme with its
 * header and diamond images set in code. Its two buttons hand control back through the callback.
 * "Done" only calls onRefresh. "Practice" first sends an interaction event, then reports a
 * tracking bundle from trackPracticeMore when the current deck type is known, and finally calls
 * onLoadError.
 */
package com.dratetia.study.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.activityViewModels
import com.dratetia.aquila.common.InteractionEvent
import com.dratetia.study.R
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.model.enums.StudyInteractive
import com.dratetia.study.model.viewmodels.StudyPrepViewModel
import kotlinx.android.synthetic.main.fragment_study_match_summary.*

class StudyMatchSummaryFragment : StudyBaseFragment() {

    // Because this is scoped to the activity, it reads the same deck state as other fragments
    // hosted in that activity.
    private val prepViewModel by activityViewModels<StudyPrepViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Cloning the inflater with a ContextThemeWrapper makes every view in this layout resolve
        // its attributes against viewModel.studyThemeStyle rather than the activity's own theme.
        val wrappedInflater = inflater.cloneInContext(ContextThemeWrapper(activity, viewModel.studyThemeStyle))
        return wrappedInflater.inflate(R.layout.fragment_study_match_summary, container, false).apply {
            findViewById<ImageView>(R.id.study_match_summary_header).apply {
                setImageResource(R.drawable.bg_study_match_summary_header)
            }

            findViewById<ImageView>(R.id.study_match_summary_diamond).apply {
                setImageResource(R.drawable.ic_study_match_diamonds)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        done.apply {
            setOnClickListener {
                callback?.onRefresh()
            }
        }

        practice.apply {
            setOnClickListener {
                sendEvent(StudyInteractive.MATCHING.tag, "StudyGuideActivity", InteractionEvent.PRACTISE_MORE)

                // The tracking bundle is skipped when there is no current deck or it has no type,
                // but the event above and the callback below still run.
                prepViewModel.currentDeck?.deckType?.let(::trackPracticeMore)
                callback?.onLoadError()
            }
        }
    }

    private fun trackPracticeMore(deckType: DeckType) {

        // The else branch reports any other deck type as "Key Term", the same label used for
        // KEY_TERMS.
        val deckTitle = when (deckType) {
            DeckType.KEY_TERMS -> "Key Term"
            DeckType.PRACTICE -> "Expert"
            DeckType.CUSTOM -> "Custom"
            else -> "Key Term"
        }

        val params = Bundle().apply {
            putString("event_category", "Studytools - Matching Game")
            putString("event_action", "Practice More")
            putString("event_label", "Practice More")
            putString("event_value", mastery.toString())
            // A deck without a term set is reported with an empty deck_id rather than leaving the
            // key out.
            putString("deck_id", viewModel.termDefSet?.id ?: "")
            putString("deckType", deckTitle)
        }

        notifyExtras(params)
    }

}
