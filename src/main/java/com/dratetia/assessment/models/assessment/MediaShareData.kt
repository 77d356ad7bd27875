/*
 * Flags, for each media kind, whether an upload is allowed and whether it is required, plus a
 * comments flag and a media status string.
 */
package com.dratetia.assessment.models.assessment

class MediaShareData : AssessmentData() {
    var isUploadImageAllowed = false
    var isUploadImageRequired = false
    var isUploadVideoAllowed = false
    var isUploadVideoRequired = false
    var isUploadAudioAllowed = false
    var isUploadAudioRequired = false
    var isUploadDocumentAllowed = false
    var isUploadDocumentRequired = false
    var hasComments = false
    var mediaStatus: String? = null
}
