/*
 * Shows one Hotspot, passed in the launching intent, inside a HotspotView below a toolbar whose up
 * button acts as a close control. onCreate inflates the layout and sets up the toolbar before
 * reading the extra, and pressing that button finishes the activity.
 */
package com.melvivik.android.vegareader.view

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.melvivik.android.gutenberg.R
import com.dratetia.aquila.media.gallery.data.Hotspot
import com.dratetia.aquila.media.gallery.widget.HotspotView

class HotspotActivity : AppCompatActivity() {

    private fun setupToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            it.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp)
            it.setHomeActionContentDescription(R.string.a11y_close)
            findViewById<TextView>(R.id.toolbarTitle).text = ""
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hotspot)
        setupToolbar()
        // With no extras at all, or with no "HotSpot-Data" parcelable among them, the view is left
        // without a hotspot.
        if (intent.extras != null) {
            intent.getParcelableExtra<Hotspot?>("HotSpot-Data")?.let { hotspot ->
                findViewById<HotspotView>(R.id.hotspot).setHotspot(hotspot)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The home item is the close icon set in setupToolbar; it ends the activity instead of
            // navigating up, and returning true marks the event as handled.
            android.R.id.home -> {
                finish()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

}
