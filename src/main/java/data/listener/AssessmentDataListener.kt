/*
 * Declares callbacks for assessment data, which may be null, plus loading and finished signals.
 */
package data.listener

import com.dratetia.assessment.citeassessment.model.EmbeddedAssessmentData

interface AssessmentDataListener {
  fun onAssessmentData(embeddedAssessmentData: EmbeddedAssessmentData?)
  fun onLoading()
  fun onFinished()
}
