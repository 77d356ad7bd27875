package com.dratetia.assessment.citeassessment.computerscience.codeinput.view

import android.os.Build
import android.view.View
import com.dratetia.assessment.display.items.ContentSpanHelper

/*
 * Custom OnLongClickListener that consumes the long click on API level 24 when isSamsungDevice() is true
 */
object SdkLongClickListener : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        // Consumes the long click only on API level 24 when isSamsungDevice() is true. Otherwise
        // it returns false and default long-click handling continues.
        return (Build.VERSION.SDK_INT == 24 && ContentSpanHelper.isSamsungDevice())
    }
}
