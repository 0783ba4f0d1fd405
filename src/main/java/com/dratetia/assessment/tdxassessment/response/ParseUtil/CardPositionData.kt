package com.dratetia.assessment.tdxassessment.response.ParseUtil

/** Where a question view sits: the card in the list, and the view inside the card. */
data class CardPositionData(
    var cardPosition: Int = -1,
    var viewPosition: Int = -1
)
