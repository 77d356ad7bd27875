/*
 * Single callback, with no arguments, that asks the implementer to refresh.
 */
package com.dratetia.assessment.listener

interface RefreshListener {
    fun onRefresh()
}
