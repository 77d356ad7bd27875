/*
 * Callback interface that reports a clicked view together with an integer position.
 */
package com.dratetia.assessment.matching.view

import android.view.View

interface ItemClickListener {
    fun onItemClick(view: View, position: Int)
}
