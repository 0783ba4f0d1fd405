package com.dratetia.assessment.citeassessment.model.questionresponse

import java.io.Serializable

/** The feedback part of a question's saved state. */
class AssessmentFeedback : Serializable
