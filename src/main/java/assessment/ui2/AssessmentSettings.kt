/*
 * Holds one process-wide assessment type flag, false until set.
 */
package assessment.ui2

object AssessmentSettings {
    var assessmentType = false
}
