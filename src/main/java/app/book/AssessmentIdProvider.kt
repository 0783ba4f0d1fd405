/*
 * Declares one lookup that maps an assessment id to a nullable string.
 */
package app.book

interface AssessmentIdProvider {
    fun lookupAssessmentId(assessmentId: String): String?
}
