/*
 * Singleton holding shared gesture settings: an enabled flag (true by default) and a nullable
 * selected index (0 by default).
 */
package com.dratetia.altair.sdk.cite.view

object GestureState {

    @JvmStatic
    var isEnabled: Boolean = true

    var selectedIndex: Int? = 0
}
