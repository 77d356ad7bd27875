/*
 * Holds the full URL of an audio clip, which may be absent.
 */
package com.dratetia.aqua.hotspot.model

data class Audio(
    val completeUrl: String? = null
)
