/*
 * Defines how an assessment view and its presenter talk: the presenter launches by id and policy
 * URL, and the view shows loading, result or error.
 */
package app.assessment

import com.dratetia.assessment.citeassessment.model.CiteAssessment

interface AssessmentContract {
    interface AssessmentView {
        fun showLoading()
        fun hideLoading()
        fun showAssessment(assessment: CiteAssessment)
        fun showError(errorMessage: String)
    }

    fun launchAssessment(assessmentId: String, policyURL: String)
}
