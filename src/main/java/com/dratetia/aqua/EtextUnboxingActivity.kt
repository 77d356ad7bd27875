/*
 * Shows a per-book introduction whose pages depend on whether the book has scheduled reading, and
 * reports the outcome to the caller and to analytics. newIntent packs the scheduled-reading flag
 * and a bundle of book metadata from BookShelfRepository into the launch intent. onCreate reads
 * both, stamps the bundle with Start values and logs the start. createUnboxing wraps the pages
 * from buildItems into the Unboxing model, and onUnboxingAction marks the intro as seen, rewrites
 * the bundle's exit fields, returns RESULT_OK and finishes.
 */
package com.dratetia.aqua

import com.dratetia.aqua.util.getStringByLocale
import com.dratetia.aqua.util.isTablet

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import com.dratetia.aqua.analytics.AnalyticsTracker
import com.dratetia.aqua.bookShelf.repo.BookShelfRepository
import com.dratetia.aqua.util.AppPreferences
import com.dratetia.etext2he.R
import com.dratetia.unboxing.UnboxingActivity
import com.dratetia.unboxing.h.UnboxingAction
import com.dratetia.unboxing.h.Unboxing
import com.dratetia.unboxing.h.UnboxingItem
import java.util.Locale

class EtextUnboxingActivity : UnboxingActivity() {
    /**
     * Defaults to false and is replaced from the launch intent in onCreate; it decides whether
     * buildItems adds the schedule page.
     */
    private var scheduledReadingAvailable = false
    /**
     * This is null when the intent carried no bookBundle, and then every bundle update and
     * tracking call that sits inside its let blocks is skipped.
     */
    private var bookBundle : Bundle? = null

    // Screen title, description, image
    private val welcomeScreen = Triple(R.string.unboxing_welcome_title,
                                       R.string.unboxing_welcome_description,
                                       R.drawable.ic_unboxing_welcome)

    private val scheduleScreen = Triple(R.string.unboxing_schedule_title,
                                        R.string.unboxing_schedule_description,
                                        R.drawable.ic_unboxing_scheduledreading)

    private val notebookScreen = Triple(R.string.unboxing_notebook_title,
                                        R.string.unboxing_notebook_description,
                                        R.drawable.ic_unboxing_notebook)

    private val searchScreen = Triple(R.string.unboxing_search_title,
                                      R.string.unboxing_search_description,
                                      R.drawable.ic_unboxing_search)

    private val studyScreen = Triple(R.string.unboxing_study_title,
                                     R.string.unboxing_study_description,
                                     R.drawable.ic_unboxing_studytools)

    private fun buildItems(): List<UnboxingItem> {
        val items = mutableListOf<UnboxingItem>()
        // All books have a welcome page
        with(welcomeScreen) {
            items.add(UnboxingItem(getString(first), getString(second), third))
        }
        // If a book does not have scheduled reading, then scheduled reading unboxing is skipped
        if(scheduledReadingAvailable) {
            with(scheduleScreen) {
                items.add(UnboxingItem(getString(first), getString(second), third))
            }
        }

        with(searchScreen) {
            items.add(UnboxingItem(getString(first), getString(second), third))
        }

        with(notebookScreen) {
            items.add(UnboxingItem(getString(first), getString(second), third))
        }

        return items
    }

    override fun createUnboxing(): Unboxing {
        val items = buildItems()
        val primaryText = getString(R.string.unboxing_skip)
        val secondaryText = getString(R.string.unboxing_explore)
        return Unboxing(items,
                primaryText,
                secondaryText,
                backgroundImage = R.drawable.ic_unboxing_bg,
                closeIcon = R.drawable.ic_unboxing_close,
                textColor = R.color.unboxing_text_color,
                primaryColor = R.color.unboxing_color_primary,
                secondaryColor = R.color.unboxing_color_secondary)
    }

    override fun onUnboxingAction(position: Int, screen: String, action: UnboxingAction) {
        AppPreferences.setUnboxingState(this, true)
        var screenName = screen
        // Any action other than UNBOXING_SKIPPED is reported as End.
        val actionType = if(action == UnboxingAction.UNBOXING_SKIPPED) "Skip" else "End"

        // Maps the localized page title to its US English string so analytics see the same name in
        // every language. The branches are tried in order, so if two titles translate to the same
        // text the earlier one wins, and an unknown title is kept as it is.
        screenName = when (screen)
        {
            getString(welcomeScreen.first) -> getStringByLocale(welcomeScreen.first, Locale.US)
            getString(scheduleScreen.first) -> getStringByLocale(scheduleScreen.first, Locale.US)
            getString(searchScreen.first) -> getStringByLocale(searchScreen.first, Locale.US)
            getString(notebookScreen.first) -> getStringByLocale(notebookScreen.first, Locale.US)
            getString(studyScreen.first) -> getStringByLocale(studyScreen.first, Locale.US)
            else -> screenName
        }

        // These puts replace the Start values written in onCreate, so the bundle ends up
        // describing the exit.
        bookBundle?.let {
            it.putString("action_type", actionType)
            it.putString("component_version", "0.1")
            it.putString("unboxing_screen_name", screenName)

            if(actionType == "End")
                AnalyticsTracker.trackAppResume()
        }
        // RESULT_OK is returned for both skip and end, so the caller cannot tell them apart by the
        // result code.
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Locks phones to portrait while unboxing is shown.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        if (!isTablet(this)) {
            // Disable rotation
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // The extras are read before super.onCreate, so the fields are already set when the base
        // class's creation runs; if the flag is missing, the schedule page is left out.
        scheduledReadingAvailable = intent.getBooleanExtra("isScheduledReadingAvailable", false)
        bookBundle = intent.getBundleExtra("bookBundle")
        bookBundle?.let {
            it.putString("action_type", "Start")
            it.putString("unboxing_screen_name", "Welcome")
            it.putString("component_version", "0.1")
            AnalyticsTracker.trackNavigation("Start", "Welcome")
        }
        super.onCreate(savedInstanceState)
    }

    companion object {
        /**
         * Looks the book up by id in a new BookShelfRepository. If no book matches, currentBook is
         * null, every metadata key is stored with a null value, and the intent is still returned.
         */
        fun newIntent(context: Context, bookId: String, isScheduledReadingAvailable: Boolean): Intent {
            val intent =  Intent(context, EtextUnboxingActivity::class.java)
            intent.putExtra("isScheduledReadingAvailable", isScheduledReadingAvailable)
            val repo = BookShelfRepository(context)
            val currentBook = repo.getBookById(bookId)
            val bookBundle = Bundle()
            bookBundle.putString("product_title", currentBook?.title)
            bookBundle.putString("product_id", currentBook?.bookId)
            bookBundle.putString("course_id", currentBook?.courseId)
            bookBundle.putString("book_type", currentBook?.contentType)
            bookBundle.putString("global_book_id", currentBook?.indexId)
            bookBundle.putString("product_model", currentBook?.courseType)
            bookBundle.putString("business_model_code", currentBook?.businessModelCode)
            // onCreate reads this bundle back with getBundleExtra under the same bookBundle key,
            // so the two keys must stay in step.
            intent.putExtra("bookBundle", bookBundle)
            return intent
        }
    }
}
