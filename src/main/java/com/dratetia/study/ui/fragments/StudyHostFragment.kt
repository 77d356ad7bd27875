/*
 * Hosts one child slot, R.id.study_host_fragment, and swaps its content between the deck list,
 * card list, practice, match, flashcard and summary screens as those children report back through
 * callbacks. State shared with the children lives in two activity-scoped view models, so values
 * set here before a replace can be read by the next screen. An external Listener supplies
 * configuration and term definitions and receives analytics bundles and open or close
 * notifications. Its configuration getters are read once in onCreate, so a listener assigned later
 * leaves the defaults in the view models. Back presses, pull-down and completion callbacks share
 * the same "which child is showing" dispatch.
 */
package com.dratetia.study.ui.fragments

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LiveData
import com.dratetia.aquila.common.InteractionEvent
import com.dratetia.aquila.common.data.StudyFeedback
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.study.R
import com.dratetia.study.model.StudyCardHeaderInfo
import com.dratetia.study.model.StudyDeck
import com.dratetia.study.model.StudyDeckList
import com.dratetia.study.model.StudyLastLocation
import com.dratetia.study.model.StudyUserInfo
import com.dratetia.study.model.enums.DeckType
import com.dratetia.study.model.enums.StudyExpandMode
import com.dratetia.study.model.enums.StudyInteractive
import com.dratetia.study.model.enums.StudySummaryMode
import com.dratetia.study.model.enums.StudyThemeMode
import com.dratetia.study.model.viewmodels.StudyPrepViewModel
import com.dratetia.study.model.viewmodels.StudyViewModelInternal

/**
 * Implements both child callback interfaces so the deck list and the study screens can all report
 * back to this host.
 */
abstract class StudyHostFragment : Fragment(), StudyDeckListFragment.Callback, StudyBaseFragment.Callback {

    /**
     * Activity-scoped view models outlive every child replacement and are the same instances the
     * child fragments obtain, which is how deck and interactive state passes between screens.
     */
    private val prepModel by activityViewModels<StudyPrepViewModel>()
    private val internalModel by activityViewModels<StudyViewModelInternal>()

    /**
     * Must be set before onCreate for its configuration values to take effect; every call through
     * it is null-safe, so a missing listener only drops events.
     */
    var listener: Listener? = null

    /**
     * Every navigation except onInteractive goes through here, so only one child is ever attached
     * to the slot.
     */
    private fun replaceHostFragment(fragment: Fragment) {
        val transaction = childFragmentManager.beginTransaction()
        transaction.replace(R.id.study_host_fragment, fragment)
        transaction.setReorderingAllowed(true)
        // On API 23 and below the commit runs synchronously. Above that it is queued, so a
        // findFragmentById made right afterwards can still return the previous child.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            transaction.commitNow()
        } else {
            transaction.commitAllowingStateLoss()
        }
    }

    private fun trackBackToDeck() {
        val bundle = Bundle()
        bundle.putString("event_category", "Study Card List View")
        bundle.putString("event_action", "Dismiss Study")
        bundle.putString("event_label", "Back to Study Deck")
        // Mastery from the internal model is sent twice, once as the generic event value and once
        // under its own key; the pull-down event below does the same.
        bundle.putFloat("event_value", getAnalyticsValue())
        bundle.putFloat("mastery", getAnalyticsValue())
        listener?.onTrackEvent(bundle)
    }

    private fun trackPullDownClose() {
        val bundle = Bundle()
        bundle.putString("event_category", "Study Card List View")
        bundle.putString("event_action", "Dismiss Study")
        bundle.putString("event_label", "Pull down to close")
        bundle.putFloat("event_value", getAnalyticsValue())
        bundle.putFloat("mastery", getAnalyticsValue())
        listener?.onTrackEvent(bundle)
    }

    private fun trackLaunchStudy() {
        val bundle = Bundle()
        bundle.putString("event_category", "Study")
        bundle.putString("event_action", "Launch Study")
        bundle.putString("event_label", "Launch Study")
        listener?.onTrackEvent(bundle)
    }

    private fun trackOpenDeck(deckType: DeckType, deckId: String?) {
        // For example, PRACTICE is reported as "Expert". KEY_TERMS and any other type fall through
        // to "Key Term", and the label and deck_type always carry the same string.
        val actualDeckType = when (deckType) {
            DeckType.CUSTOM -> "Custom"
            DeckType.PRACTICE -> "Expert"
            else -> "Key Term"
        }
        val bundle = Bundle()
        bundle.putString("event_category", "Study Deck View")
        bundle.putString("event_action", "Open Deck")
        bundle.putString("event_label", actualDeckType)
        bundle.putString("deck_id", deckId)
        bundle.putString("deck_type", actualDeckType)
        listener?.onTrackEvent(bundle)
    }

    /**
     * Fills the shared view models before swapping in the card list, so the new screen finds the
     * deck title, type, id, count and header already set.
     */
    override fun onDeckSelected(deck: StudyDeck, deckId: String?, token: String?) {
        internalModel.chapterTitle = deck.deckTitle
        // A null deck type is treated as KEY_TERMS here, in the header, in analytics, and for the
        // term-definition load below.
        internalModel.deckType = deck.deckType ?: DeckType.KEY_TERMS
        internalModel.chapterId = deck.deckId
        // The total is truncated with toInt for both the card count and the header.
        internalModel.cardCount = deck.totalCardsCount.toInt()
        prepModel.currentDeck = deck
        val headerInfo = StudyCardHeaderInfo(
            deck.deckId,
            deck.deckTitle,
            deck.deckType ?: DeckType.KEY_TERMS,
            0,
            0,
            deck.totalCardsCount.toInt(),
            deck.learnedCardsCount,
            deck.startedCardsCount,
            deck.unStartedCardsCount,
            deck.recentActivity_correctCards,
            deck.recentActivity_totalCards
        )
        internalModel.studyCardHeaderInfo = headerInfo
        replaceHostFragment(StudyCardListFragment.newInstance())
        // Only key-terms decks fetch term definitions. The LiveData is observed with this fragment
        // as lifecycle owner, so updates stop once the host is destroyed, and each emission
        // overwrites termDefSet.
        if ((deck.deckType ?: DeckType.KEY_TERMS) == DeckType.KEY_TERMS) {
            prepModel.currentDeckId = deck.deckId
            listener?.getTermDefs(deck)?.observe(this, {
                internalModel.termDefSet = it
            })
        }
        trackOpenDeck(deck.deckType ?: DeckType.KEY_TERMS, deck.deckId)
        // The chosen deck becomes the last location both locally and for the listener, which can
        // hand it back later through getLastLocationInfo2.
        val location = StudyLastLocation(id = deck.deckId, deckName = deck.deckTitle)
        internalModel.lastLocationInfo = location
        listener?.onLastLocation(location)
    }

    /**
     * Interactive values without a mapped screen do nothing, leaving both the current screen and
     * currentInteractive unchanged.
     */
    override fun onInteractive(interactive: StudyInteractive) {
        val f = when (interactive) {
            StudyInteractive.PREPARE -> StudyPracticeFragment()
            StudyInteractive.MATCHING -> StudyMatchFragment()
            StudyInteractive.FLASHCARDS -> StudyFlashcardFragment()
            else -> null
        }
        f?.let {
            internalModel.currentInteractive = interactive
            val transaction = childFragmentManager.beginTransaction()
            transaction.replace(R.id.study_host_fragment, it)
            transaction.setReorderingAllowed(true)
            // Unlike replaceHostFragment, this always commits synchronously, so the new
            // interactive child is attached before the method returns.
            transaction.commitNowAllowingStateLoss()
        }
    }

    /**
     * When the card list is showing, the whole study is dismissed. From any interactive or summary
     * screen it returns to the card list. Anything else falls back to the activity's own back
     * handling.
     */
    override fun onReviewStarted() {
        when (val cFrag = childFragmentManager.findFragmentById(R.id.study_host_fragment)) {
            is StudyCardListFragment -> {
                // Close study
                listener?.onStudyDismissed()
                trackPullDownClose()
            }
            is StudyFlashcardFragment,
            is StudyMatchFragment,
            is StudyPracticeFragment,
            is StudySummaryFragment -> {
                // Marks that the card list is being re-entered rather than opened for the first
                // time since onCreate.
                internalModel.isFirstLaunch = false
                replaceHostFragment(StudyCardListFragment.newInstance().apply { setCallback(this@StudyHostFragment) })
            }
            else -> {
                activity?.onBackPressed()
            }
        }
    }

    /**
     * The loaded terms and feedback map are not used here; only currentInteractive picks the
     * summary mode. Flashcards therefore get no summary, and the screen stays as it is.
     */
    override fun onFeedbackLoaded(
        input: ArrayList<TermDef>,
        feedbackMap: Map<String, StudyFeedback>
    ) {
        val sumFrag = when (internalModel.currentInteractive) {
            StudyInteractive.MATCHING -> StudySummaryFragment(StudySummaryMode.MATCH)
            StudyInteractive.PREPARE -> StudySummaryFragment(StudySummaryMode.PRACTICE)
            else -> null
        }
        sumFrag?.let { replaceHostFragment(it) }
    }

    /**
     * Same dispatch as onReviewStarted, except that from the card list it returns to the deck list
     * and reports onStudyClosed instead of dismissing.
     */
    override fun onDeckCompleted() {
        when (val cFrag = childFragmentManager.findFragmentById(R.id.study_host_fragment)) {
            is StudyCardListFragment -> {
                // Back to deck
                listener?.onStudyClosed()
                replaceHostFragment(StudyDeckListFragment.newInstance())
                trackBackToDeck()
            }
            is StudyFlashcardFragment,
            is StudyMatchFragment,
            is StudyPracticeFragment,
            is StudySummaryFragment -> {
                internalModel.isFirstLaunch = false
                replaceHostFragment(StudyCardListFragment.newInstance().apply { setCallback(this@StudyHostFragment) })
            }
            else -> {
                activity?.onBackPressed()
            }
        }
    }

    override fun onRefresh() {
        replaceHostFragment(StudyCardListFragment.newInstance())
    }

    /**
     * Source of the value both dismiss events report; it is read at send time, so it reflects the
     * mastery held when the user leaves.
     */
    override fun getAnalyticsValue(): Float = internalModel.mastery

    /**
     * Only acts when the deck list is the current child; with any other screen showing, the call
     * does nothing.
     */
    fun refreshCardList() {
        when (val frag = childFragmentManager.findFragmentById(R.id.study_host_fragment)) {
            is StudyDeckListFragment -> frag.refreshDecks()
        }
    }

    /**
     * Retries by recreating the current match or practice screen from scratch; flashcards and
     * other modes are left alone.
     */
    override fun onLoadError() {
        when (internalModel.currentInteractive) {
            StudyInteractive.MATCHING -> replaceHostFragment(StudyMatchFragment())
            StudyInteractive.PREPARE -> replaceHostFragment(StudyPracticeFragment())
            else -> {}
        }
    }

    fun setDeckInfo(deckInfo: StudyDeckList) {
        // postValue lets callers run off the main thread. Observers receive the value later on the
        // main thread, and if several posts arrive before then, only the last one is delivered.
        prepModel.keyTermsDeckInfo.postValue(deckInfo)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fallback to LIGHT applies only when arguments is null. If arguments exist but lack
        // the key, the default "" is stored instead.
        internalModel.themeMode = arguments?.getString("theme_mode", "")
            ?: StudyThemeMode.LIGHT.name
        internalModel.isIllustrationEnabled =
            arguments?.getBoolean("illustration_enabled", true) ?: true
        // Hands the same listener to the prep model so code using that model can reach it.
        listener?.let {
            prepModel.listener = it
        }
        prepModel.userInfo = listener?.getUserInfo()
        internalModel.isTablet = listener?.isTablet2() ?: false
        internalModel.enableDropDown = listener?.isDropDownEnabled() ?: false
        internalModel.enableClose = listener?.isCloseEnabled() ?: false
        internalModel.expandMode = listener?.getExpandMode2() ?: StudyExpandMode.COLLAPSE
        internalModel.lastLocationInfo = listener?.getLastLocationInfo2()
        internalModel.studyThemeStyle = listener?.getThemeStyle() ?: R.style.studyTheme
        // Reset on every creation; the return-to-card-list paths set it to false.
        internalModel.isFirstLaunch = true

        // The callback is bound to this fragment's lifecycle, so it stops intercepting back
        // presses once the host is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                when (childFragmentManager.findFragmentById(R.id.study_host_fragment)) {
                    is StudyCardListFragment -> {
                        // Clears the study state before returning to the deck list, so the next
                        // deck starts from empty view-model values.
                        internalModel.clear()
                        listener?.onStudyClosed()
                        replaceHostFragment(StudyDeckListFragment.newInstance())
                    }
                    is StudyFlashcardFragment -> {
                        internalModel.isFirstLaunch = false
                        replaceHostFragment(StudyCardListFragment.newInstance().apply { setCallback(this@StudyHostFragment) })
                    }
                    is StudyMatchFragment -> {
                        internalModel.isFirstLaunch = false
                        replaceHostFragment(StudyCardListFragment.newInstance().apply { setCallback(this@StudyHostFragment) })
                    }
                    is StudySummaryFragment -> {
                        internalModel.isFirstLaunch = false
                        replaceHostFragment(StudyCardListFragment.newInstance().apply { setCallback(this@StudyHostFragment) })
                    }
                    is StudyPracticeFragment -> {
                        internalModel.isFirstLaunch = false
                        replaceHostFragment(StudyCardListFragment.newInstance().apply { setCallback(this@StudyHostFragment) })
                    }
                    else -> {
                        // Disabling first is required. Otherwise activity?.onBackPressed would
                        // dispatch straight back into this callback and loop, instead of reaching
                        // the activity's default handling.
                        isEnabled = false
                        activity?.onBackPressed()
                    }
                }
            }
        })
    }

    /**
     * Inflates through a clone themed with studyThemeStyle, which onCreate has already taken from
     * the listener or defaulted to R.style.studyTheme.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.cloneInContext(
        ContextThemeWrapper(activity, internalModel.studyThemeStyle)
    ).inflate(
        R.layout.fragment_study_host, container, false
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A fresh start logs the launch and opens the deck list. On restore, the child rebuilt by
        // the fragment manager is reused, and it needs its callback attached again.
        val fragment = if (savedInstanceState == null) {
            trackLaunchStudy()
            StudyDeckListFragment.newInstance()
        } else {
            childFragmentManager.findFragmentById(R.id.study_host_fragment)
        }

        when (fragment) {
            is StudyDeckListFragment -> fragment.callback = this
            is StudyBaseFragment -> fragment.setCallback(this)
        }

        // If nothing was restored into the slot, the non-null assertion throws. On restore, this
        // replaces the existing child with itself.
        replaceHostFragment(fragment!!)
    }

    override fun onEventSent(
        tag: String,
        screenName: String,
        state: InteractionEvent,
        what1: String?,
        what2: Bundle?
    ) {
        //don't use
    }

    override fun onExtrasReceived(extras: Bundle) {
        // Analytics extras from children are forwarded unchanged, as are bundles passed to
        // onAnalyticsBundle below.
        listener?.onTrackEvent(extras)
    }

    override fun onContentEvent(extras: Bundle) {
        // don't use
    }

    override fun onAnalyticsBundle(extras: Bundle) {
        listener?.onTrackEvent(extras)
    }

    /**
     * Of the configuration getters, all except getToken are read in onCreate. getTermDefs runs on
     * each key-terms deck selection, and onTrackEvent receives every analytics bundle this host
     * builds or forwards.
     */
    interface Listener {
        fun getToken(): HashMap<String, String>

        fun getUserInfo(): StudyUserInfo?

        fun getTermDefs(deck: StudyDeck): LiveData<TermDefSet>?

        fun onStudyDismissed()
        /**
         * Called when the user leaves the card list for the deck list. onStudyDismissed, above it,
         * is called when a pull-down from the card list closes study entirely.
         */
        fun onStudyClosed()

        fun isTablet2(): Boolean
        fun isDropDownEnabled(): Boolean
        fun isCloseEnabled(): Boolean
        fun getExpandMode2(): StudyExpandMode?
        fun getLastLocationInfo2(): StudyLastLocation?
        fun getThemeStyle(): Int
        fun onTrackEvent(bundle: Bundle)
        fun onLastLocation(location: StudyLastLocation)
    }
}
