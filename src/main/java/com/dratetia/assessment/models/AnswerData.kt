/*
 * Carries one submitted answer as a mutable bag of nullable fields, with one field per answer
 * format: check-answer inputs, matching, account table, graph, vocabulary, card positions and code
 * compile, input or run requests. The type and id fields sit alongside these. Nothing here
 * enforces which format field is filled, so readers must check for null.
 */
package com.dratetia.assessment.models

import com.dratetia.assessment.citeassessment.model.codeinput.CodeCompileRequestItem
import com.dratetia.assessment.citeassessment.model.codeinput.CodeInputRequestItem
import com.dratetia.assessment.citeassessment.model.codeinput.CodeRunRequestItem
import com.dratetia.assessment.citeassessment.model.matching.MatchingContentItem
import com.dratetia.assessment.tdxassessment.response.AccountTableCheckAnswerRequest
import com.dratetia.assessment.tdxassessment.response.CheckAnswerRequest
import com.dratetia.assessment.tdxassessment.response.GraphCheckAnswerRequest
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData
import com.dratetia.assessment.vocab.models.VocabAnswerData

class AnswerData {
    var answerList: List<CheckAnswerRequest.Inputs>? = null
    var matchingAnswerList: List<MatchingContentItem.MatchingInputs>? = null
    var accountTableAnswerList: List<AccountTableCheckAnswerRequest.Inputs>? = null
    var graphAnswerList: List<GraphCheckAnswerRequest.Inputs>? = null
    var vocabAnswerList: List<VocabAnswerData.VocabAnswer>? = null
    var cardPositionData: CardPositionData? = null
    var type: String? = null
    var id: String? = null

    /**
     * Defaults to false, so the show-answer button stays disabled unless a caller sets this.
     */
    var isShowAnswerButtonEnabled: Boolean = false
    var codeCompileRequestItem: CodeCompileRequestItem? = null
    var codeInputRequestItem: CodeInputRequestItem? = null
    var codeRunRequestItem: CodeRunRequestItem? = null
    var rawData: Data? = null
}
