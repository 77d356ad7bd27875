/*
 * Names the two functionality kinds the app tells apart.
 */
package com.dratetia.aqua.util

enum class Functionality {
    SCHEDULED_READING, TOT
}
