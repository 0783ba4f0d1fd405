package com.dratetia.assessment.citeassessment.model

/** Where a question of an assessment summary stands; stored in parcels by name. */
enum class QuestionStatus {
    DEFAULT,
    CURRENT_QUESTION,
    IN_PROGRESS
}
