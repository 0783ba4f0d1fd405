package com.dratetia.assessment.models.assessment

/**
 * A code input question card (its feedback by editor id in quizFeedBackHashMap): the code the
 * user entered and the correct code (lines per editor id), the input type of the matching editor
 * ("codeInput", "codeCompile", ...), and the editor and feedback switch state the card shows.
 */
class CodeInputData : AssessmentData() {
    var userResponseHashMap: HashMap<String, List<String>>? = null
    var correctAnswerHashMap: HashMap<String, List<String>>? = null
    var inputType: String = ""
    var isSimple = false
    var isFeedbackSwitchChecked = false
    var isCodeInputEntered = false
}
