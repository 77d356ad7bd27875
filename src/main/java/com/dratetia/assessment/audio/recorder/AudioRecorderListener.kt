/*
 * Callbacks reporting recording start, resume, stopping and merge outcome.
 */
package com.dratetia.assessment.audio.recorder

interface AudioRecorderListener {
    fun onRecordingStarted()
    fun onRecordingResumed()
    fun onRecordingStopping()
    fun onMergeResult(isSuccess: Boolean, isStopRecording: Boolean)
}
