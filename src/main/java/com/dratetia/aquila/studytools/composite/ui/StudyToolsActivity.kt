/*
 * An abstract activity that shows a dashboard, an interactive study fragment (prepare, flashcards
 * or matching) and a summary fragment, one at a time, in a single container. replaceFragment swaps
 * them and updates the toolbar's navigation icon. A DashboardViewModel holds the current mode, the
 * term definition set and the mastery value for the fragments. In onPostCreate the activity
 * observes the term definition set and the recommendations that the subclass supplies; the first
 * non-null set starts the analytics session and logs OPEN. All analytics events are built into
 * bundles here and passed to the subclass's abstract logging methods.
 */
package com.dratetia.aquila.studytools.composite.ui

import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.util.TypedValue.applyDimension
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dratetia.aquila.common.ComponentVersion
import com.dratetia.aquila.common.InteractionEvent
import com.dratetia.aquila.common.KeyboardUtils
import com.dratetia.aquila.common.analytics.AnalyticsMetadata
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.aquila.quiz.R
import com.dratetia.aquila.quiz.common.Feedback
import com.dratetia.aquila.studytools.Bucket
import com.dratetia.aquila.studytools.StudyMode
import com.dratetia.aquila.studytools.StudyMode.FLASHCARDS
import com.dratetia.aquila.studytools.StudyMode.MATCHING
import com.dratetia.aquila.studytools.StudyMode.PREPARE
import com.dratetia.aquila.studytools.composite.ui.dashboard.DashboardFragment
import com.dratetia.aquila.studytools.composite.ui.impl.FlashcardFragment
import com.dratetia.aquila.studytools.composite.ui.impl.MatchFragment
import com.dratetia.aquila.studytools.composite.ui.impl.PrepareFragment
import com.dratetia.aquila.studytools.composite.ui.summary.MatchingSummaryFragment
import com.dratetia.aquila.studytools.composite.ui.summary.StudyGuideSummaryFragment
import com.dratetia.aquila.studytools.data.Recommendation

/**
 * Base activity hosting the study tools dashboard, the interactive fragments and
 * their summaries. Subclasses supply the data and log the analytics events.
 */

abstract class StudyToolsActivity : AppCompatActivity(), DashboardFragment.Callback {

    // abstract:


    // the term definition set shown by the study tools
    abstract fun getTermDefSetLiveData(): LiveData<TermDefSet>

    // recommendations for the current term definition set
    abstract fun getRecommendations(refresh: Boolean, useCache: Boolean) : LiveData<Recommendation>

    // log an analytics interaction event
    protected abstract fun logAnalyticsEvent(category: String, event: InteractionEvent, itemId: String, params: Bundle)

    // log the 'screen view' event, indicated that UI excursion to a new 'screen' within the app
    protected abstract fun logScreenView(params: Bundle)






    /**********************/
    /******* Other ********/
    /**********************/

    // variables
    private lateinit var viewModelInternal: DashboardViewModel

    /**
     * These toolbar views are assigned in onCreate and must be set before resetToolbar,
     * setToolbarTitle or setBackgroundColor run.
     */
    private lateinit var toolbarTitleTextView: TextView
    private lateinit var toolbarShadow: View
    private lateinit var toolbar: Toolbar
    /**
     * Stays null until the first non-null TermDefSet arrives, so it also records whether OPEN was
     * logged; onDestroy sends CLOSE only when it is set.
     */
    private var sessionInfo: AnalyticsMetadata? = null

    // Definitions
    private fun createInteractiveFragment( viewMode: StudyMode): BaseFragment? {
        // Any other mode, such as UNKNOWN, gives null, and callers then skip the transition
        // entirely.
        return when (viewMode) {
            PREPARE -> PrepareFragment()
            FLASHCARDS -> FlashcardFragment()
            MATCHING -> MatchFragment()
            else -> null
        }
    }

    /**
     * Gives null when the container is empty or holds a fragment that is not a BaseFragment.
     */
    private fun getCurrentFragment(): BaseFragment? = supportFragmentManager.findFragmentById(R.id.container) as? BaseFragment

    // Set toolbar color:
    private fun setBackgroundColor(showElevation: Boolean){
        // An elevated toolbar gets an opaque white background; otherwise it is transparent so the
        // content shows through.
        val backgroundColor = if (showElevation) R.color.aquila_white else android.R.color.transparent
        toolbar.setBackgroundColor(ContextCompat.getColor(this, backgroundColor))
        // From Lollipop on, a real 2dp elevation, converted to pixels, draws the shadow; older
        // versions instead show or hide a separate shadow view from the layout.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            val elevation = if (showElevation) 2f else 0f
            toolbar.elevation = applyDimension(TypedValue.COMPLEX_UNIT_DIP, elevation,
                resources.displayMetrics)
        } else {
            toolbarShadow.visibility = if (showElevation) View.VISIBLE else View.GONE
        }
    }




    /*****************************/
    /********* Lifecycle *********/
    /*****************************/

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_studytools)

        // Get toolbar components:
        val container: FrameLayout = findViewById( R.id.container )
        val progressbar: ProgressBar = findViewById( R.id.progressbar )
        toolbar = findViewById(R.id.toolbar)
        toolbarTitleTextView = findViewById(R.id.toolbar_title)
        toolbarShadow = findViewById( R.id.toolbar_shadow)
        setSupportActionBar(toolbar)
        // Picks the navigation icon from whatever fragment is in the container at this point; on a
        // fresh start that is none, which gives the back arrow.
        resetToolbar()

        // create view model to communicate with fragments
        viewModelInternal = ViewModelProviders.of(this).get(DashboardViewModel::class.java)
    }

    override fun onDestroy() {
        if (sessionInfo != null)
            // Pairs with the OPEN event logged in onPostCreate; no CLOSE is sent if the set never
            // loaded.
            sendEventInternal("Study Tools", "StudyTools_Dashboard", InteractionEvent.CLOSE)

        super.onDestroy()
    }

    // Set title in toolbar
    override fun setToolbarTitle(title: CharSequence, color: Int, style: Int, doPage: Boolean) {
        // Only when doPage is set is the activity title changed too; the toolbar's own text view
        // is updated either way.
        if(doPage){
            setTitle(title)
        }

        // Set title text:
        toolbarTitleTextView.text = title
        toolbarTitleTextView.setTextColor(color)
        // style is a Typeface style constant such as Typeface.BOLD.
        toolbarTitleTextView.typeface = Typeface.defaultFromStyle(style)
    }

    // Reset the toolbar title and navigation button
    protected fun resetToolbar(){

        // Set toolbar title and set up back navigation:
        val actionBar = supportActionBar
        if(actionBar != null){
            // The icon and its accessibility label depend on the current fragment: a back arrow on
            // the dashboard, a close icon inside a session.
            val (iconResourceId, labelResourceId) = getNavigationButtonResources(getCurrentFragment())
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeButtonEnabled(true)
            actionBar.setHomeAsUpIndicator(iconResourceId)
            actionBar.setHomeActionContentDescription(labelResourceId)
            toolbarTitleTextView.text = ""
        }
    }

    // Try to respond to back
    override fun onBackPressed() {
        // Give fragment a chance to handle a back press first
        if (getCurrentFragment()?.onBackPressed() == false) {

            // Respond to back attempts when nothing else is happening:
            if (getCurrentFragment() is DashboardFragment) {
                // Reached only when a BaseFragment is shown and declines the back press; with no
                // BaseFragment the safe call yields null, which is not false, so nothing happens.
                finish()

            // Transition to dashboard:
            } else {
                // The reverse slide makes leaving a session look like going back. Setting the mode
                // to UNKNOWN records that no interactive is active.
                replaceFragment( DashboardFragment(), animate = true, reverse = true)
                viewModelInternal.interactive = StudyMode.UNKNOWN
            }
        }
    }

    override fun finish() {
        // hide keyboard if it's visible
        KeyboardUtils.hideKeyboard(this@StudyToolsActivity)
        super.finish()
    }



    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            // Routing Up through onBackPressed gives the current fragment the same chance to
            // consume it.
            onBackPressed() // Use the back button in "up" mode
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Start the analytics session once the term definition set is known:
        getTermDefSetLiveData().observe(this, object: Observer<TermDefSet?> {
            override fun onChanged(guide: TermDefSet?) {
                // Only the first non-null set creates the session. termDefSet is stored before
                // sendEventInternal so the OPEN event bundle can read its id and title.
                if (sessionInfo == null && guide != null) {

                    // create analytics metadata
                    sessionInfo = AnalyticsMetadata.of(
                        guide.id,
                        guide.title
                    )

                    // log open event
                    viewModelInternal.termDefSet = guide
                    sendEventInternal("Study Tools", "StudyTools_Dashboard", InteractionEvent.OPEN)
                    logInteractiveEvent("Study Tools", "StudyTools_Dashboard")
                }
                // Later emissions, null included, still refresh the view model after the session
                // has started.
                viewModelInternal.termDefSet = guide
            }
        })

        // Requests recommendations with refresh and useCache both false; the observer copies their
        // mastery into the view model.
        getRecommendations(false, false).observe(this, recommendationObserver)

        // On recreation the fragment manager restores the previous fragment, so the dashboard is
        // added only on a fresh start into an empty container.
        if(savedInstanceState == null) {
            if (getCurrentFragment() == null) {
                replaceFragment( DashboardFragment(), animate = false, reverse = false)
            }
        }
    }


    /***********************/
    /********* Util ********/
    /***********************/

    // Ask for the correct navigation buttons
    private fun getNavigationButtonResources(fragment: Fragment?): Pair<Int, Int> {

        // Home for this module:
        val iconResourceId: Int
        val labelResourceId: Int
        // A null fragment is treated like the dashboard; any other fragment counts as an active
        // session.
        if(fragment == null || fragment is DashboardFragment) {
            iconResourceId = R.drawable.ic_arrow_back_black_24dp
            labelResourceId = R.string.a11y_back

        // Currently doing a session of this module:
        } else {
            iconResourceId = R.drawable.ic_close_black_24dp
            labelResourceId = R.string.a11y_close
        }
        return Pair (iconResourceId, labelResourceId)
    }

    /**
     * The navigation icon is chosen from the new fragment argument, not from getCurrentFragment,
     * because commit is asynchronous and the container still holds the old fragment at that point.
     */
    private fun replaceFragment(fragment: Fragment, animate: Boolean = false, reverse: Boolean = false){

        // perform transaction
        Log.d("Study Tools", "Replace fragment: $fragment, animate: $animate")
        val transaction = supportFragmentManager.beginTransaction()
        if( animate ){
            if( reverse ){
                // Reverse slides in from the left for backward moves; forward moves slide in from
                // the right.
                transaction.setCustomAnimations( R.anim.aquila_slide_in_left, R.anim.aquila_slide_out_right)
            } else {
                transaction.setCustomAnimations( R.anim.aquila_slide_in_right, R.anim.aquila_slide_out_left )
            }
        }
        transaction.replace(R.id.container, fragment)
        transaction.commit()

        val (iconResourceId, labelResourceId) = getNavigationButtonResources(fragment)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(iconResourceId)
        supportActionBar?.setHomeActionContentDescription(labelResourceId)
    }


    /*** Dashboard action callbacks */
    override fun onInteractiveChosen(interactive: StudyMode) {

        // Unsupported modes give null and leave the screen and the view model unchanged.
        val interactiveFragment = createInteractiveFragment( interactive)
        if( interactiveFragment != null ) {

            // notify view model
            viewModelInternal.interactive = interactive

            // perform transaction
            interactiveFragment.retainInstance = false
            // After the swap the toolbar title is cleared, and setProgress(0, 0) resets the
            // toolbar to its flat, transparent state.
            replaceFragment( interactiveFragment, animate = true, reverse = false)
            setToolbarTitle("")
            // With position 0 and deltaY 0, showElevation in setProgress is false.
            setProgress(0, 0)
        }
    }

    /**
     * Restarts the mode stored in the view model rather than one chosen here; if that mode is
     * UNKNOWN, nothing happens and no event is sent.
     */
    override fun showTerms(input: ArrayList<TermDef>) {
        val interactive = viewModelInternal.interactive
        val interactiveFragment = createInteractiveFragment( interactive)
        if( interactiveFragment != null)
        {
            interactiveFragment.retainInstance = false
            replaceFragment( interactiveFragment, animate = true, reverse = true)
            setToolbarTitle("")
            setProgress(0, 0)

            // The event is logged under the mode's display name, for example that of FLASHCARDS.
            sendEventInternal("Study Tools", interactive.displayName,
                InteractionEvent.PRACTISE_MORE)
        }
    }

    override fun showFeedback(input: ArrayList<TermDef>, feedbackMap: Map<String, Feedback>) {

        Log.d("Study Tools", "onComplete: ${viewModelInternal.interactive}")
        // completions other than matching are logged as prepare completions
        val interactive = viewModelInternal.interactive

        // log the summary event
        if (interactive === MATCHING) {

            // match completion label uses the number of matched terms
            val matchedTerms = feedbackMap.values.map { item -> if (item.isSuccessful) 1 else 0 }.reduce { sum, element -> sum + element }

            // analytics bundle
            val metadata = Bundle()
            // matchedTerms counts the successful feedback entries; for example, three successes
            // among five entries gives 3.
            metadata.putInt("MasteredCards", matchedTerms )

            val params = Bundle().apply {
                putInt("cards_answered_at_first_try",  matchedTerms)
            }
            // metadata ends up in the session JSON passed as the item id, while params becomes the
            // base of the event bundle.
            sendEventInternal(MATCHING.displayName,"StudyGuide_Summary",
                InteractionEvent.SUMMARY, metadata, params)

            // standard event tagged to prepare
        } else {
            // Every mode other than matching, flashcards included, logs its summary under
            // PREPARE's display name.
            sendEventInternal(PREPARE.displayName,"StudyGuide_Summary",
                InteractionEvent.SUMMARY)
        }

        // log the summary screen view
        logInteractiveEvent(interactive.displayName,"StudyGuide_Summary")

        // load sumamry fragment
        val summaryFragment = when (interactive) {
            // Only PREPARE and MATCHING have summary screens; other modes log the summary events
            // but stay on the current fragment.
            PREPARE -> StudyGuideSummaryFragment()
            MATCHING -> MatchingSummaryFragment()
            else -> null
        }

        if( summaryFragment != null ) {

            // perform transaction
            summaryFragment.retainInstance = false
            // The summary receives the terms as a Bucket, the set title, the feedback map and the
            // view model's viewMode.
            summaryFragment.bucket = Bucket( input )
            summaryFragment.setTitleArgument(viewModelInternal.termDefSet?.title)
            summaryFragment.saveFeedbackArguments( feedbackMap, viewModelInternal.viewMode)

            replaceFragment( summaryFragment, animate = true, reverse = false)
        }
    }

    override fun setProgress(position: Int, deltaY: Int) {

        // default glows with small scroll
        val threshold = 10
        // 10dp in pixels; at density 2 this is 20px. So position 0 with deltaY -25 shows the
        // elevation, while deltaY -15 does not.
        val px = applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            threshold.toFloat(),
            resources.displayMetrics)
        val showElevation = position > 0 || deltaY < -px
        setBackgroundColor(showElevation)
    }

    override fun setCardPosition(current: Int, total: Int) {
        TODO("Not yet implemented")
    }


    /*****************************/
    /******* Analytics Interface ********/
    /*****************************/

    /* tracking methods */
    override fun sendEventInternal(tag: String, screenName: String, state: InteractionEvent, metadata: Bundle?, params: Bundle?) {

        // The set may still be null before data arrives, in which case the id and title fields are
        // put as null.
        val termDefSet = viewModelInternal.termDefSet

        // assign ids
        val eventBundle = params ?: Bundle()

        if( tag == "StudyTools_Dashboard" )
            eventBundle.putString("content_id", "Study Tools")
        else
            eventBundle.putString("content_id", termDefSet?.id)

        eventBundle.putString("widget_context_id", termDefSet?.id )
        eventBundle.putString("widget_context_name", "Study Tools" )

        eventBundle.putString("screen_name", screenName)
        eventBundle.putString("content_title", termDefSet?.title)

        if( params != null )
            eventBundle.putAll( params )

        val componentVersion = ComponentVersion.COMPONENT_VERSION
        // Every event carries the component version as a key and value pair.
        eventBundle.putString(componentVersion.propertyName, componentVersion.propertyValue)

        // log the component intearction event
        val action = sessionInfo?.toJson(metadata) ?: ""
        // The item id is the session's JSON with any metadata, or an empty string before a session
        // exists.
        logAnalyticsEvent(tag, state, action, eventBundle)
    }

    override fun logInteractiveEvent( interactive: String, screenName: String) {

        // Unlike sendEventInternal, this method substitutes empty strings for a missing set's id
        // and title.
        val guide = viewModelInternal.termDefSet

        // assign ids
        val bundle = Bundle()
        bundle.putString("content_id", guide?.id ?: "")
        bundle.putString("content_type", interactive)
        bundle.putString("screen_name", screenName)
        bundle.putString("section_title", screenName)
        bundle.putString("view_title", screenName)

        bundle.putString("content_title", guide?.title ?: "")
        // screenName is repeated under the screen, section and view title keys.
        logScreenView(bundle)
    }

    /* activity recommendation */
    private val recommendationObserver = object : Observer<Recommendation?> {
        override fun onChanged(recommendation: Recommendation?) {

            // map recommendation to view model mastery state
            if (recommendation?.metadata != null) {
                // Only a recommendation with metadata updates mastery; a null one leaves the
                // previous value in place.
                viewModelInternal.mastery = recommendation.metadata.mastery
            }
        }
    }
}
