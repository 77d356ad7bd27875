/*
 * Holds one amplitude reading with its time-line label string.
 */
package com.dratetia.assessment.audio.model

data class AudioVisualiserModel(val amplitude: Int, val timeLine: String)
