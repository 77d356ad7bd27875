/*
 * Supplies the spoken text for an alert's accessibility events: a localized prefix from the
 * fragment's resources, followed on Android O and later by the title view's text.
 */
package com.dratetia.assessment.tdxassessment.view

import android.os.Build
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.TextView
import com.dratetia.assessment.R

/** Adds the alert title to the accessibility event text. */
internal class AlertTitleAccessibilityDelegate(
    private val titleView: TextView,
    private val fragment: TdxAssessmentFragment
) : View.AccessibilityDelegate() {
    override fun onPopulateAccessibilityEvent(host: View?, event: AccessibilityEvent?) {
        // Below Android O, only the prefix is added and the title text is left out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The title is read when each event is populated, so it matches what is currently
            // shown.
            event?.text?.add(fragment.resources.getString(R.string.a11y_alert_title) + titleView.text.toString())
        } else {
            event?.text?.add(fragment.resources.getString(R.string.a11y_alert_title))
        }
    }
}
