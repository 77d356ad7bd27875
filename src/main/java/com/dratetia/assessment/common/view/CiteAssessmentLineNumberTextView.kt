/*
 * Subclasses LineNumberTextView without adding behavior, passing the context and XML attributes
 * straight to its constructor.
 */
package com.dratetia.assessment.common.view

import android.content.Context
import android.util.AttributeSet
import com.dratetia.aquila.common.ui.widget.LineNumberTextView

class CiteAssessmentLineNumberTextView(

        context: Context,
        attrs: AttributeSet) : LineNumberTextView(context, attrs)
