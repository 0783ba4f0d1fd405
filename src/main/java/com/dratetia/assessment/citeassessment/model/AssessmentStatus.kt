/*
 * Pairs each assessment state with a status text and a button label.
 */
package com.dratetia.assessment.citeassessment.model

enum class AssessmentStatus(val value: String, val buttonText: String) {
    NOT_STARTED("Not started","Start"),
    IN_PROGRESS("In progress", "Continue"),
    /**
     * Both SCORE_PENDING and COMPLETED have the status text "Completed", so value alone cannot
     * tell them apart.
     */
    SCORE_PENDING("Completed", "Score Pending..."),
    COMPLETED("Completed", "Review"),
    INCOMPLETE("Incomplete", "Review"),
    NOT_AVAILABLE("Not available", "Not Available"),
    BLOCKED("Blocked", ""),
    SUBMITTED("Submitted", "Submitted")
}
