package com.dratetia.assessment.citeassessment.model

/** What the user tapped on the assessment summary. */
enum class OnClickActionType {
    START_BUTTON_ONCLICK,
    QUESTION_ITEM_CLICK
}
