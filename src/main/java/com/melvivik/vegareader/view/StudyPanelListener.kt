/*
 * Panel callback contract for dismissing and setting a StudyExpandMode.
 */
package com.melvivik.vegareader.view

import com.dratetia.study.model.enums.StudyExpandMode

interface StudyPanelListener : CloseCallback {
    fun dismiss()
    fun setExpandMode(expandMode: StudyExpandMode)
}
