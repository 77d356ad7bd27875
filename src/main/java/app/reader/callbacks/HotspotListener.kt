/*
 * A single callback the host receives when a hotspot element is tapped.
 */
package app.reader.callbacks

import com.melvivik.android.vegareader.model.HotspotElement

interface HotspotListener {
    fun onHotspotTapped(hotspot: HotspotElement)
}
