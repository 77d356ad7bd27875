/*
 * Receives the record list's upload and delete taps and each row expand (true) or collapse
 * (false).
 */
package com.dratetia.assessment.audio.recordlist

import com.dratetia.assessment.audio.model.RecordInfo

interface RecordListener {
    fun onRecordUpload(recordInfo: RecordInfo?)
    fun onRecordDelete(recordInfo: RecordInfo?)
    fun onRecordSelectionChanged(isRecordingAllowed: Boolean)
}
