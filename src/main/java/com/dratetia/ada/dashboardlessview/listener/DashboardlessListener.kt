/*
 * Declares one no-argument callback a view invokes to report an action.
 */
package com.dratetia.ada.dashboardlessview.listener

interface DashboardlessListener {
    fun onAction()
}
