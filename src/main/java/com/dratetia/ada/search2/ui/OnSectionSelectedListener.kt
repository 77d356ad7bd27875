/*
 * Single-method callback invoked with a chosen SearchSection, usable as a lambda.
 */
package com.dratetia.ada.search2.ui

fun interface OnSectionSelectedListener {
    fun onSectionSelected(section: SearchSection)
}
