/*
 * Status values: load progress and outcome, then network availability and type.
 */
package com.dratetia.aqua.network

enum class ContentState {

    RUNNING,

    SUCCESS,
    NO_DATA,
    FAILED,

    NO_NETWORK,
    WIFI,
    CELLULAR_ENABLED,
    CELLULAR_DISABLED
}
