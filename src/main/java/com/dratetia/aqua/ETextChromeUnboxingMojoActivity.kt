/*
 * Configures a two-page Chromebook onboarding screen and records how the user leaves it.
 * createChromeUnboxing builds the pages and wraps them with the action label and theme resources.
 * buildUnboxingPages pairs each title with a card color, a list of images and a list of
 * descriptions, matched by page index. recordAction marks the bookshelf onboarding as seen and
 * maps the localized title to its US-English form for analytics. It then finishes the activity.
 * getCachedView remembers findViewById results per view ID.
 */
package com.dratetia.aqua

import com.dratetia.aqua.util.getStringByLocale

import android.os.Bundle
import android.view.View
import com.dratetia.aqua.analytics.AnalyticsTracker
import com.dratetia.aqua.util.AppPreferences
import com.dratetia.etext2he.R
import com.dratetia.unboxing.ChromebookUnboxingActivity
import com.dratetia.unboxing.h.ChromeUnboxing
import com.dratetia.unboxing.h.ChromeBookUnBoxingItem
import com.dratetia.unboxing.h.UnboxingAction
import java.util.HashMap
import java.util.Locale

class ETextChromeUnboxingMojoActivity: ChromebookUnboxingActivity() {
     private var savedState: Bundle? = null
     /**
      * Sent as component_version in the analytics bundle.
      */
     private val componentVersion = "1.0.5"
    /**
     * Created on the first getCachedView call.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun createChromeUnboxing(): ChromeUnboxing {
        val chromeUnboxingItems = buildUnboxingPages()
        val actionText = getString(R.string.unboxing_action_got_it)
        val unboxingConfigData = ChromeUnboxing(
            chromeUnboxingItems,
            actionText,
            backgroundImage = R.drawable.ic_mojo_unboxing_chromebook_bkgd,
            textColor = R.color.unboxing_chrome_mojo_desc_text_color,
            primaryColor = R.color.unboxing_chrome_mojo_primary_color,
            secondaryColor = R.color.unboxing_chrome_mojo_secondary_color
        )
        return unboxingConfigData
    }

    private fun buildUnboxingPages(): List<ChromeBookUnBoxingItem> {
        // Titles and card colors are indexed by page, so each list needs an entry for every loop
        // index, two here.
        val unboxingConfigData = arrayListOf(
            getString(R.string.unboxing_chrome_book_mojo_demo_title1),
            getString(R.string.unboxing_chrome_book_mojo_demo_title2)
        )
        val unboxingCardBgData = arrayListOf(R.color.unboxing_chrome_mojo_card_bg_color,
            R.color.unboxing_chrome_mojo_card_bg_color)


        val unboxingItems = arrayListOf<ChromeBookUnBoxingItem>().also {
            // Index 0 builds the first page, with three images and three descriptions; any other
            // index builds the single-image, single-description page.
            for (idx in 0..1) {
                val pair = when(idx) {
                    0 -> {
                        val imgResList = arrayListOf(2131231506, 2131231504, 2131231503)

                        val unboxingItem11 = getString(R.string.unboxing_chrome_book_mojo_demo_title1_desc1)
                        val unboxingItem12 = getString(R.string.unboxing_chrome_book_mojo_demo_title1_desc2)
                        val unboxingItem13 = getString(R.string.unboxing_chrome_book_mojo_demo_title1_desc3)
                        val unboxingItemDescription = arrayListOf(unboxingItem11, unboxingItem12, unboxingItem13)

                        Pair(imgResList, unboxingItemDescription)
                    }
                    else -> {
                        val imgResList = arrayListOf(2131231505)
                        val unboxingItem11 = getString(R.string.unboxing_chrome_book_mojo_demo_title2_desc1)
                        val unboxingItemDescription = arrayListOf(unboxingItem11)

                        Pair(imgResList, unboxingItemDescription)
                    }
                }
                val imgResList = pair.first
                val unboxingItemDescription = pair.second
                // Arguments are title, null, card background color, image list and description
                // list, all taken for the same page index.
                val unboxingItem = ChromeBookUnBoxingItem(
                    unboxingConfigData[idx],
                    null,
                    unboxingCardBgData[idx],
                    imgResList,
                    unboxingItemDescription
                )
                it.add(unboxingItem)
            }
        }
        return unboxingItems
    }

    override fun recordAction(position: Int, title: String, type: UnboxingAction) {
        // Stored first, so the onboarding counts as seen whether the user skipped it or pressed
        // the action.
        AppPreferences.setBookshelfUnboxingState(this, true)
        // Only UNBOXING_SKIPPED maps to "Skip"; every other action type is reported as "Got it".
        val action = if (type == UnboxingAction.UNBOXING_SKIPPED) "Skip" else "Got it"
        if (type == UnboxingAction.UNBOXING_SKIPPED) {
            println("Analytics Event:: Skip:: " + position)
        } else {
            println("Analytics Event:: Got it:: " + position)
        }
        // A title matching a localized page title is replaced by its US-English text, so analytics
        // get the same name in every locale; any other title passes through unchanged.
        val eventTitle = if (title == getString(R.string.unboxing_chrome_book_mojo_demo_title1)) {
            getStringByLocale(R.string.unboxing_chrome_book_mojo_demo_title1, Locale.US)
        } else if (title == getString(R.string.unboxing_chrome_book_mojo_demo_title2)){
            getStringByLocale(R.string.unboxing_chrome_book_mojo_demo_title2, Locale.US)

        }else
            title

        // The bundle writes and trackNavigation run only when savedState is non-null; otherwise no
        // event is sent, but finish still runs.
        savedState?.run {
            putString("action_type", action)
            putString("component_version", componentVersion)
            putString("unboxing_screen_name", eventTitle)

            AnalyticsTracker.trackNavigation("Next", eventTitle)
        }
        finish()
    }

    /**
     * A null lookup result is also stored, but a stored null reads back as null, so that ID is
     * looked up again on the next call; found views are returned from the map afterwards.
     */
    override fun getCachedView(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache!![viewId]
        if (view == null) {
            view = findViewById(viewId)
            viewCache!![viewId] = view
        }

        return view
    }

}
