package com.melvivik.vegareader.db

import com.melvivik.vegareader.db.entities.Annotations

interface AnnotationStore {
    /**
     * Returns the new row id, or null when nothing was inserted. The notification is off by
     * default.
     */
    fun insertAnnotationOrBookmark(
        annotation: Annotations,
        sendNotificationForInsertion: Boolean = false
    ): Long?

    fun updateAnnotationOrBookmark(
        annotation: Annotations,
        callSaveApi: Boolean = false,
        isMoveOrResizeCall: Boolean = false
    )
}
