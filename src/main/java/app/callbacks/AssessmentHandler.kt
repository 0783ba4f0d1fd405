/*
 * Declares the contract for submitting, storing, reading and resetting an assessment and its
 * answer.
 */
package app.callbacks

import com.dratetia.assessment.models.AnswerData
import com.dratetia.assessment.models.assessment.AssessmentData

interface AssessmentHandler {
    fun submitAnswer(assessmentData: AssessmentData): AnswerData
    fun setAssessment(assessmentData: AssessmentData)
    fun getAssessment(): AssessmentData
    fun reset()
}
