/*
 * Names connection kinds, including per-generation mobile data and unknown.
 */
package com.dratetia.aqua.util

enum class NetworkType{
        DISCONNECTED,
        WIFI,
        ETHERNET,
        UNKNOWN,
        DATA_2G,
        DATA_3G,
        DATA_4G,
        MOBILE_DATA
    }
