/*
 * Wraps a list of summary content entries, and the list itself may be null.
 */
package com.dratetia.assessment.citeassessment.model

import java.util.ArrayList

data class AssessmentSummary(
    val content: ArrayList<Content>?
)
