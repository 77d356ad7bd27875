package com.dratetia.assessment.citeassessment.view

import android.os.Build
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.TextView
import com.dratetia.assessment.R

class AlertTextAccessibilityDelegate
/**
 * TextView View.AccessibilityDelegate constructor.
 * @param alertView TextView for A11y Alert.
 * @param citeAssessmentFragment citeAssessmentFragment.
 */
internal constructor(private val alertView: TextView, private val citeAssessmentFragment: CiteAssessmentFragment) : View.AccessibilityDelegate() {

    /**
     * Adds string rep of A11y Alert to the list of strings that will be spoken by screen reader.
     * @param host host View.
     * @param event accessibilityEvent.
     */
    override fun onPopulateAccessibilityEvent(host: View?, event: AccessibilityEvent?) {
        // From Android O the alert text is spoken after the title; on earlier versions only the
        // title is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A null event or null text list is skipped through the safe calls.
            event?.text?.add(citeAssessmentFragment.resources.getString(R.string.a11y_alert_title) + alertView.text.toString())
        } else {
            event?.text?.add(citeAssessmentFragment.resources.getString(R.string.a11y_alert_title))
        }
    }
}
