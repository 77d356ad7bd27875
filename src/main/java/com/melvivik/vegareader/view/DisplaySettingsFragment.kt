/*
 * Hosts the reading preferences widget, binds it to a PreferenceConfig and relays each change.
 * newInstance sets the listener and the config directly as properties. onActivityCreated binds the
 * widget to that config, with this fragment as the ToggleListener. Every setting callback writes
 * its value into a config field in place and forwards it to the PreferenceListener; four of the
 * Int callbacks also log labels that trackPreferenceChange derives from the config.
 * onPreferenceUpdated ends the screen: tablets call close, and phones hand back an intent carrying
 * the config.
 */
package com.melvivik.vegareader.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.dratetia.com.readingpreferenceview.listener.ToggleListener
import app.dratetia.com.readingpreferenceview.model.PreferenceConfig
import app.dratetia.com.readingpreferenceview.widget.AdaReadingPreferencesViewV3
import com.melvivik.vegareader.R
import com.melvivik.vegareader.analytics.AnalyticsTracker2
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.utils.AppSettings

class DisplaySettingsFragment : ViewCacheFragment(), ToggleListener {

    /**
     * May be null; changes then still update preferenceConfig, but nothing reaches the host.
     */
    var listener: PreferenceListener? = null
    /**
     * Mutated in place by each callback; newInstance stores the passed reference, so the caller's
     * object receives the changes.
     */
    var preferenceConfig: PreferenceConfig = DataManager.preferenceConfig

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Relies on the view inflated in onCreateView, which runs before onActivityCreated.
        view!!.findViewById<AdaReadingPreferencesViewV3>(R.id.settings)
            .bind(preferenceConfig, this)

        AnalyticsTracker2.trackScreenView("Display Settings")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_display_setting, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPreferenceUpdated(id: Int, value: Int?, contentDescription: String?) {
        // The phone result carries preferenceConfig under AppSettings.keyResultsKey; in both cases
        // a CLOSE event follows, with an empty label when contentDescription is null.
        if (isTablet()) {
            listener?.close()
        } else {
            val resultIntent = Intent().apply {
                putExtra(AppSettings.keyResultsKey, preferenceConfig)
            }

            listener?.onFinishWithResult(resultIntent)
        }
        AnalyticsTracker2.trackDisplayPreference(
            AnalyticsTracker2.DisplayPreferenceAction.CLOSE,
            contentDescription ?: ""
        )

    }

    /**
     * Update the preferences in preference view
     */
    fun applyPreferences(preferenceConfig: PreferenceConfig){
        // Only refreshes the widget's toggles from the given config; the fragment's own
        // preferenceConfig is not replaced, and nothing happens before the view exists.
        val view =  this.view?.findViewById<AdaReadingPreferencesViewV3>(R.id.settings)

        if(view != null){
            view.refreshFitToggles(preferenceConfig)
        }
    }

    override fun onFontSizeChanged(value: Int) {
        // Stored before tracking because trackPreferenceChange reads widthLevel for its
        // character-case label.
        preferenceConfig.widthLevel = value
        listener?.onCharCaseChanged(value)

        trackPreferenceChange(AnalyticsTracker2.DisplayPreferenceAction.CHANGE_CHAR_CASE)
    }

    /**
     * The Boolean toggle callbacks only store the flag and forward it; they log no analytics.
     */
    override fun onBoldToggled(isOn: Boolean) {
        preferenceConfig.isNightMode = isOn

        listener?.onBoldChanged(isOn)
    }

    override fun onLineSpacingChanged(value: Int) {

        // Stored first because trackPreferenceChange reads marginSize for the font-style label.
        preferenceConfig.marginSize = value
        listener?.onFontStyleChanged(value)

        trackPreferenceChange(AnalyticsTracker2.DisplayPreferenceAction.CHANGE_FONT_STYLE)
    }

    override fun onItalicToggled(isOn: Boolean) {
        preferenceConfig.isBold = isOn

        listener?.onScrollModeChanged(isOn)
    }

    override fun onColorChanged(value: Int?) {
        // A null value leaves fontSize unchanged and logs nothing, but is still forwarded to the
        // listener.
        value?.let {
            preferenceConfig.fontSize = value
        }

        listener?.onColorModeChanged(value)

        value?.let {
            // The label is lowercased, so 2 gives "sepia" and any value outside 1 to 3 gives an
            // empty string.
            val mode = when (value) {
                1 -> "WHITE"
                2 -> "SEPIA"
                3 -> "BLACK"
                else -> ""
            }

            AnalyticsTracker2.trackDisplayPreference(
                AnalyticsTracker2.DisplayPreferenceAction.CHANGE_COLOR_MODE,
                themeName = mode.toString().toLowerCase(),
                colorMode = mode.toString().toLowerCase()
            )
        }
    }

    override fun onMarginChanged(value: Int) {
        // brightnessLevel drives the font-size label in trackPreferenceChange, so it is set before
        // tracking.
        preferenceConfig.brightnessLevel = value
        listener?.onLineSpacingChanged(value)
        trackPreferenceChange(AnalyticsTracker2.DisplayPreferenceAction.CHANGE_LINE_SPACING)
    }

    override fun onUnderlineToggled(isOn: Boolean) {
        preferenceConfig.isJustified = isOn

        listener?.onMarginsChanged(isOn)
    }

    override fun onPageChanged2(value: Int) {
        // lineSpacing is sent as its plain number in the tracked event.
        preferenceConfig.lineSpacing = value

        listener?.onFontSizeChanged(value)

        trackPreferenceChange(AnalyticsTracker2.DisplayPreferenceAction.CHANGE_FONT_SIZE)
    }

    override fun onSerifToggled(isOn: Boolean) {
        preferenceConfig.isItalic = isOn

        listener?.onHyphenationChanged(isOn)
    }

    /**
     * Labels come from the current config, except the color label, which comes from
     * DataManager.currentTheme; for example, brightnessLevel 2, widthLevel 0 and marginSize 3 give
     * LARGE, NORMAL and ARIAL.
     */
    private fun trackPreferenceChange(displayPreferenceAction: AnalyticsTracker2.DisplayPreferenceAction) {
        val fontSize = when (preferenceConfig.brightnessLevel) {
            1 -> "MEDIUM"
            2 -> "LARGE"
            else -> "SMALL"
        }

        val charWidth = when (preferenceConfig.widthLevel) {
            1 -> "ALL CAPS"
            else -> "NORMAL"
        }
        val fontStyle = when (preferenceConfig.marginSize) {
            2 -> "VERDANA"
            3 -> "ARIAL"
            4 -> "TIMES NEW ROMAN"
            5 -> "SASSOON SANS"
            else -> "DEFAULT"
        }

        val colorTheme = when (DataManager.currentTheme) {
            1 -> "WHITE"
            2 -> "SEPIA"
            3 -> "BLACK"
            else -> ""
        }

        AnalyticsTracker2.trackDisplayPreference(
            displayPreferenceAction,
            lineSpacing = preferenceConfig.lineSpacing.toString(),
            colorTitle = colorTheme,
            characterCase = charWidth,
            fontName = fontStyle,
            fontSize = fontSize
        )
    }

    private fun isTablet(): Boolean {
        return resources.getBoolean(R.bool.is_tablet)
    }

    companion object {
        /**
         * Both values become plain properties rather than fragment arguments.
         */
        fun newInstance(listener: PreferenceListener?, preferenceConfig: PreferenceConfig): DisplaySettingsFragment {
            return DisplaySettingsFragment().apply {
                this.listener = listener
                this.preferenceConfig = preferenceConfig
            }
        }
    }
}
