/*
 * Lists six license states: basic, standard, paused, cancelled, inactive and expired.
 */
package com.dratetia.aqua

enum class LicenseState {
    BASIC,
    STANDARD,
    PAUSED,
    CANCELLED,
    INACTIVE,
    EXPIRED
}
