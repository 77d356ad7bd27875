/*
 * Adds code-input state to the base model: editor ids, user and correct answers keyed by string,
 * and entry and feedback-switch flags.
 */
package com.dratetia.assessment.models.assessment

class CodeInputData : AssessmentData() {
    var inputType: String? = null
    var isSimple: Boolean = false
    var isCodeInputEntered = false

    var isFeedbackSwitchChecked: Boolean = false

    var userResponseHashMap: HashMap<String, List<String>?>? = null

    var interactiveEditorIds: ArrayList<String>? = ArrayList()
    var correctAnswerHashMap: HashMap<String, List<String>?>? = null
}
