/*
 * Holds the state of one answer as plain mutable properties, with no logic of its own. Separate
 * answer lists exist for different kinds of check-answer request, alongside button flags, card
 * position data and code run, compile and input items.
 */
package com.dratetia.assessment.models

import app.outline.Outline2
import com.dratetia.assessment.citeassessment.model.codeinput.CodeCompileRequestItem
import com.dratetia.assessment.citeassessment.model.codeinput.CodeInputRequestItem
import com.dratetia.assessment.citeassessment.model.codeinput.CodeRunRequestItem
import com.dratetia.assessment.citeassessment.model.matching.MatchingContentItem
import com.dratetia.assessment.tdxassessment.response.AccountTableCheckAnswerRequest
import com.dratetia.assessment.tdxassessment.response.CheckAnswerRequest
import com.dratetia.assessment.tdxassessment.response.GraphCheckAnswerRequest
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData

class AnswerData {
    var id: String? = null
    /**
     * Every list and request item starts as null, so a reader must null-check the one that matches
     * the answer's kind before using it.
     */
    var answerList: List<CheckAnswerRequest.Inputs>? = null
    var accountTableAnswerList: List<AccountTableCheckAnswerRequest.Inputs>? = null
    var graphAnswerList: List<GraphCheckAnswerRequest.Inputs>? = null
    var matchingAnswerList: List<MatchingContentItem.MatchingInputs>? = null
    var vocabAnswerList: List<Outline2.Section2>? = null
    var rawData: Data? = null
    var type: String? = null
    /**
     * All three button flags start as false until a caller sets them.
     */
    var isContinueButtonEnabled = false
    var isShowAnswerButtonEnabled = false
    var isSkipPartButtonClicked = false
    var cardPositionData: CardPositionData? = null
    var codeRunRequestItem: CodeRunRequestItem? = null

    var codeCompileRequestItem: CodeCompileRequestItem? = null
    var codeInputRequestItem: CodeInputRequestItem? = null

}
