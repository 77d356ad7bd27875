/*
 * Presents a three-page introduction and reports how the user left it. createUnboxing wraps the
 * pages from createDemoItems, the button labels and the colors into the Unboxing model that the
 * UnboxingActivity base displays. onUnboxingAction is the single exit: it records the bookshelf
 * intro as seen, logs the action, turns the screen title into US English for analytics and
 * finishes the activity.
 */
package com.dratetia.aqua

import com.dratetia.aqua.util.getStringByLocale

import android.os.Bundle
import com.dratetia.aqua.analytics.AnalyticsTracker
import com.dratetia.aqua.util.AppPreferences
import com.dratetia.etext2he.R
import com.dratetia.unboxing.UnboxingActivity
import com.dratetia.unboxing.h.UnboxingAction
import com.dratetia.unboxing.h.Unboxing
import com.dratetia.unboxing.h.UnboxingItem
import java.util.Locale

class ETextUnboxingMojoActivity : UnboxingActivity() {
    private var savedBundle : Bundle? = null
    /**
     * Sent as component_version next to the action and screen name in the analytics bundle.
     */
    private val componentVersion = "0.1"

    override fun createUnboxing(): Unboxing {
        val items = createDemoItems()
        val primaryText = getString(R.string.unboxing_mojo_demo_skip)
        val secondaryText = getString(R.string.unboxing_mojo_demo_explore)
        return Unboxing(
                items,
                primaryText,
                secondaryText,
                backgroundImage = R.color.tinted_white,
                textColor = R.color.unboxing_mojo_demo_text_color,
                primaryColor = R.color.unboxing_mojo_demo_primary_color,
                secondaryColor = R.color.unboxing_mojo_demo_secondary_color)
    }

    override fun onUnboxingAction(position: Int, screen: String, action: UnboxingAction) {
        // This is set before the action is inspected, so both skip and explore mark the intro as
        // seen.
        AppPreferences.setBookshelfUnboxingState(this, true)
        var screenName = screen
        // Every action other than UNBOXING_SKIPPED is reported as Explore.
        val actionType = if(action == UnboxingAction.UNBOXING_SKIPPED) "Skip" else "Explore"

        if (action == UnboxingAction.UNBOXING_SKIPPED) {
            System.out.println("Analytics Event:: Skip:: " + position)
        } else {
            System.out.println("Analytics Event:: Explored:: " + position)
            AnalyticsTracker.trackAppResume()
        }

        // The shown title is localized, so it is matched against the current-locale strings and
        // swapped for the US English text, which gives analytics one name per page in every
        // language. For example, on a German device the German text of title2 is reported as its
        // English version. A title that matches none of the three passes through unchanged.
        screenName = when (screen)
        {
            getString(R.string.unboxing_mojo_demo_title1) -> getStringByLocale(R.string.unboxing_mojo_demo_title1, Locale.US)
            getString(R.string.unboxing_mojo_demo_title2) -> getStringByLocale(R.string.unboxing_mojo_demo_title2, Locale.US)
            getString(R.string.unboxing_mojo_demo_title3) -> getStringByLocale(R.string.unboxing_mojo_demo_title3, Locale.US)
            else -> screenName
        }

        savedBundle?.let {
            it.putString("action_type", actionType)
            it.putString("component_version", componentVersion)
            it.putString("unboxing_screen_name", screenName)

            AnalyticsTracker.trackNavigation("Next", screenName)
        }
        // Finishes without setting a result, whichever button was pressed.
        finish()
    }

    private fun createDemoItems() : List<UnboxingItem> {
        val items = mutableListOf<UnboxingItem>()

        // The lists below are read with the same index in the loop, so each one must hold at least
        // as many entries as titles, or the loop throws IndexOutOfBoundsException.
        val titles = listOf(
                getString(R.string.unboxing_mojo_demo_title1),
                getString(R.string.unboxing_mojo_demo_title2),
                getString(R.string.unboxing_mojo_demo_title3))

        val titleDescriptions = listOf(
                getString(R.string.unboxing_mojo_demo_title1_desc),
                getString(R.string.unboxing_mojo_demo_title2_desc),
                getString(R.string.unboxing_mojo_demo_title3_desc))


        val backgrounds = listOf(
                R.drawable.ic_mojo_unboxing_bkgd_first,
                R.drawable.ic_mojo_unboxing_bkgd_second,
                R.drawable.ic_mojo_unboxing_bkgd_third)

        // On tablets, page one passes 0 as its main image and gets mojo_unboxing_first only as
        // secondImage from rightImages, while phones get that drawable in both slots.
        val images = if(resources.getBoolean(R.bool.isTablet))
            listOf(
                    0,
                    R.drawable.mojo_unboxing_second,
                    R.drawable.mojo_unboxing_third
            )
                else
            listOf(
                    R.drawable.mojo_unboxing_first,
                    R.drawable.mojo_unboxing_second,
                    R.drawable.mojo_unboxing_third
            )

        val rightImages = listOf(
                R.drawable.mojo_unboxing_first,
                R.drawable.mojo_unboxing_second_right,
                0)

        for (i in titles.indices) {
            items.add(UnboxingItem(
                    title = titles[i],
                    description = titleDescriptions[i],
                    image = images[i],
                    imageBackground = backgrounds[i],
                    secondImage = rightImages[i]))
        }

        return items
    }
}
