/*
 * Mutable holder whose fields all start null except hideInstructorMessage, which starts false;
 * callers set each field after construction.
 */
package com.dratetia.assessment.models

import com.dratetia.assessment.citesharedwritingassessment.model.CiteWritingDisplayItem
import com.dratetia.assessment.revelassessment.model.quiz.Activity

class QuestionModel {
    var points: Int? = null
    var citeWritingDisplayItem : CiteWritingDisplayItem? = null
    var audioData: Any? = null
    var activityModel: Activity? = null
    var hideInstructorMessage: Boolean = false
}
