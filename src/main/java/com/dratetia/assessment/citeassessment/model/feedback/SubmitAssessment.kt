/*
 * Holds an assessment score status string that starts as "Submit" and can be reassigned.
 */
package com.dratetia.assessment.citeassessment.model.feedback

class SubmitAssessment {
    var assessmentScoreStatus :String = "Submit"
}
