/*
 * Presents a reading-preferences panel as a ConstraintLayout that inflates its own layout, routes
 * its seek bar, switches and buttons to itself, and forwards user changes to a PreferenceListener.
 * The host pushes state in through applySettings and receives events through the listener given to
 * setListener. The fit-width and fit-page switches are kept opposite each other, and both are
 * cleared while the zoom seek bar is off zero. The fitWidth field keeps the fit choice so it can
 * be restored when zoom returns to 0, and child views are reached through getCachedView, which
 * remembers each lookup by id.
 */
package com.melvivik.vegareaderpreferences.view

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.melvivik.vegareaderpreferences.R

import com.melvivik.vegareaderpreferences.listener.PreferenceListener

import java.util.HashMap

class ReadingPreferencesView : ConstraintLayout,
    SeekBar.OnSeekBarChangeListener,
    View.OnClickListener {

    /**
     * Created on first use in getCachedView and maps a view id to the view found for it.
     */
    private var viewCache: HashMap<Int, View>? = null
    private var listener: PreferenceListener? = null
    /**
     * Holds the fit-width switch state so that onStopTrackingTouch can restore both switches after
     * zooming clears them.
     */
    private var fitWidth: Boolean = false
    /**
     * Starts at -1 until applySettings or the seek bar first reports progress.
     */
    private var progress: Int = -1

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Attaches the layout's views as children of this view, so findViewById in getCachedView
        // can find them; it must run before the lookups below, whose casts would throw on a
        // missing view.
        LayoutInflater.from(context).inflate(R.layout.vegareader_preferences, this, true)

        (getCachedView(R.id.seekBar) as SeekBar).setOnSeekBarChangeListener(this)
        (getCachedView(R.id.expandItem) as RelativeLayout).setOnClickListener(this)
        (getCachedView(R.id.switchFitWidth) as SwitchCompat).setOnClickListener(this)
        (getCachedView(R.id.switchFitPage) as SwitchCompat).setOnClickListener(this)
        (getCachedView(R.id.switchHighlight) as SwitchCompat).setOnClickListener(this)
        (getCachedView(R.id.switchHotspot) as SwitchCompat).setOnClickListener(this)
        (getCachedView(R.id.closePopup) as Button).setOnClickListener(this)

        (getCachedView(R.id.readingPreferenceRootLayout) as ConstraintLayout).setOnClickListener(this)
        (getCachedView(R.id.linSeekbar) as LinearLayout).setOnClickListener(this)
        // MULTIPLY tints the existing progress drawable rather than replacing it.
        setSeekBarColor(
            ContextCompat.getColor(
                context,
                R.color.vega_reader_pref_theme_color
            )
        )
    }

    /**
     * Callers cast getCachedView results with non-nullable casts, so an id absent from the layout
     * throws at the cast.
     */
    private fun setSeekBarColor(color: Int) {
        val seekBar = getCachedView(R.id.seekBar) as SeekBar
        seekBar.progressDrawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
    }

    /**
     * The listener gets the inverse of the switch, the same sense applySettings uses for
     * fitWidthSetting. For example, checking fit width stores true and reports false.
     */
    private fun syncFitWidth() {
        fitWidth = (getCachedView(R.id.switchFitWidth) as SwitchCompat).isChecked
        listener?.onFitWidthChanged(!(getCachedView(R.id.switchFitWidth) as SwitchCompat).isChecked)
    }

    override fun onClick(v: View?) {
        // The root layout and linSeekbar also route their clicks here but match no branch, so
        // those clicks are consumed without effect.
        when (v?.id) {
            R.id.expandItem -> {
                // Each tap flips pageSettings between VISIBLE and GONE, and the icon and text
                // change with it.
                if (((getCachedView(R.id.pageSettings) as LinearLayout).visibility) == View.VISIBLE) {
                    (getCachedView(R.id.pageSettings) as LinearLayout).visibility = View.GONE
                    (getCachedView(R.id.expandIcon) as ImageView).setImageDrawable(
                        context.getDrawable(
                            R.drawable.vegareader_preference_expand_more
                        )
                    )
                    (getCachedView(R.id.expandText) as TextView).text =
                        context.getString(R.string.vr_reading_pref_more)
                } else {
                    (getCachedView(R.id.pageSettings) as LinearLayout).visibility = View.VISIBLE
                    (getCachedView(R.id.expandIcon) as ImageView).setImageDrawable(
                        context.getDrawable(
                            R.drawable.vegareader_preference_expand_less
                        )
                    )
                    (getCachedView(R.id.expandText) as TextView).text =
                        context.getString(R.string.vr_reading_pref_less)
                }
            }
            // The two fit switches are exclusive: turning one on turns the other off. Zoom then
            // resets to 0. That reset updates progress through onProgressChanged, but only
            // onFitWidthChanged reaches the listener on this path.
            R.id.switchFitWidth -> {
                (getCachedView(R.id.switchFitPage) as SwitchCompat).isChecked =
                    !(getCachedView(R.id.switchFitWidth) as SwitchCompat).isChecked
                syncFitWidth()
                (getCachedView(R.id.seekBar) as SeekBar).progress = 0
            }
            // Mirrors the fit-width branch. syncFitWidth reads switchFitWidth, which has just been
            // set to the opposite of this switch.
            R.id.switchFitPage -> {
                (getCachedView(R.id.switchFitWidth) as SwitchCompat).isChecked =
                    !(getCachedView(R.id.switchFitPage) as SwitchCompat).isChecked
                syncFitWidth()
                (getCachedView(R.id.seekBar) as SeekBar).progress = 0
            }
            // CompoundButton toggles before it calls the click listener, so isChecked is already
            // the new state here.
            R.id.switchHighlight -> {
                listener?.onHighlightChanged((getCachedView(R.id.switchHighlight) as SwitchCompat).isChecked)
            }
            R.id.switchHotspot -> {
                listener?.onHotspotChanged((getCachedView(R.id.switchHotspot) as SwitchCompat).isChecked)
            }
            R.id.closePopup -> {
                listener?.onClosePopup()
            }

        }
    }

    /**
     * Records every change, whether it came from the user or from code, so progress tracks
     * programmatic resets as well.
     */
    override fun onProgressChanged(seekBar: SeekBar?, prog: Int, fromUser: Boolean) {
        progress = prog
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    /**
     * Zoom is reported once, when the drag ends. A drag ending at 3 reports 3 and clears both fit
     * switches. A drag ending at 0 with fitWidth true checks fit width and unchecks fit page.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        listener?.onZoomChanged(progress)

        if (progress != 0) {
            (getCachedView(R.id.switchFitWidth) as SwitchCompat).isChecked = false
            (getCachedView(R.id.switchFitPage) as SwitchCompat).isChecked = false
        } else {
            (getCachedView(R.id.switchFitWidth) as SwitchCompat).isChecked = fitWidth
            (getCachedView(R.id.switchFitPage) as SwitchCompat).isChecked =
                !(getCachedView(R.id.switchFitWidth) as SwitchCompat).isChecked
        }
    }

    /**
     * Until this is called, every callback is dropped by the safe calls.
     */
    fun setListener(handler: PreferenceListener) {
        listener = handler
    }

    /**
     * Progress is set before max, so the value is clamped first to the seek bar's current max and
     * then to 10. For example, a negative position reads back as 0.
     */
    fun applySettings(
        position: Int,
        fitWidthSetting: Boolean?,
        isHotspotOn: Boolean?,
        isHighlightOn: Boolean?,
        isHighlightVisible: Boolean,
        isHotspotVisible: Boolean,
        isPageSettingsVisible: Boolean
    ) {
        (getCachedView(R.id.seekBar) as SeekBar).progress = position
        (getCachedView(R.id.seekBar) as SeekBar).max = 10
        // Read back here, since the seek bar reports progress only when its value changes.
        progress = (getCachedView(R.id.seekBar) as SeekBar).progress

        // fitWidth is false only for an explicit true; null makes it true, matching the switch.
        fitWidth = !(fitWidthSetting ?: false)

        // Uses the same rule as onStopTrackingTouch. Any nonzero zoom clears both switches;
        // otherwise fit width is checked unless fitWidthSetting is true. A null hotspot setting
        // means off, and a null highlight setting means on.
        if ((getCachedView(R.id.seekBar) as SeekBar).progress != 0) {
            (getCachedView(R.id.switchFitWidth) as SwitchCompat).isChecked = false
            (getCachedView(R.id.switchFitPage) as SwitchCompat).isChecked = false
        } else {
            (getCachedView(R.id.switchFitWidth) as SwitchCompat).isChecked =
                !(fitWidthSetting ?: false)
            (getCachedView(R.id.switchFitPage) as SwitchCompat).isChecked =
                !(getCachedView(R.id.switchFitWidth) as SwitchCompat).isChecked
        }

        (getCachedView(R.id.switchHotspot) as SwitchCompat).isChecked = isHotspotOn ?: false
        (getCachedView(R.id.switchHighlight) as SwitchCompat).isChecked = isHighlightOn ?: true

        (getCachedView(R.id.highlightLayout) as RelativeLayout).visibility =
            if (isHighlightVisible) View.VISIBLE else View.GONE
        (getCachedView(R.id.hotspotLayout) as RelativeLayout).visibility =
            if (isHotspotVisible) View.VISIBLE else View.GONE
        (getCachedView(R.id.pageSettings) as LinearLayout).visibility =
            if (isPageSettingsVisible) View.VISIBLE else View.GONE
        (getCachedView(R.id.divider_page_layout_settings) as View).visibility =
            if (isHotspotVisible || isHighlightVisible) View.VISIBLE else View.GONE

        // Keeps the expand icon and text in step with pageSettings, matching the expandItem branch
        // of onClick.
        if ((getCachedView(R.id.pageSettings) as LinearLayout).visibility == View.VISIBLE) {
            (getCachedView(R.id.expandIcon) as ImageView).setImageDrawable(
                context.getDrawable(
                    R.drawable.vegareader_preference_expand_less
                )
            )
            (getCachedView(R.id.expandText) as TextView).text =
                context.getString(R.string.vr_reading_pref_less)
        } else {
            (getCachedView(R.id.expandIcon) as ImageView).setImageDrawable(
                context.getDrawable(
                    R.drawable.vegareader_preference_expand_more
                )
            )
            (getCachedView(R.id.expandText) as TextView).text =
                context.getString(R.string.vr_reading_pref_more)
        }
    }

    /**
     * Reflects both expandItem toggling and the value last given to applySettings.
     */
    fun isPageSettingsVisible(): Boolean =
        (getCachedView(R.id.pageSettings) as LinearLayout).visibility == View.VISIBLE

    // Looks a view up once and keeps it by id for later calls.
    fun getCachedView(resId: Int): View? {
        // A null value from the map means either not cached yet or cached as null. A view missing
        // from the layout is therefore searched for again on every call.
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cachedView = viewCache!![resId]
        if (cachedView == null) {
            cachedView = findViewById(resId)
            viewCache!![resId] = cachedView
        }

        return cachedView
    }
}
