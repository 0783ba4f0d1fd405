package com.dratetia.assessment.citeassessment.model.feedback

/**
 * The graded state of one accounting-table cell. responseItem and answerItem are 1-based list
 * positions (0: no choice); text cells carry userResponse and correctAnswer.
 */
class CellState {
    var row: Int = 0
    var column: Int = 0
    var responseItem: Int = 0
    var answerItem: Int = 0
    var userResponse: String? = null
    var correctAnswer: String? = null
    var isAnswered: Boolean = false
    var isCorrect: Boolean = false
}
