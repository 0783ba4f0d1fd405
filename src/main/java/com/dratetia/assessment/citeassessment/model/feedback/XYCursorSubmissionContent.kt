/*
 * Submission content item whose userResponse is untyped, so it can hold any value or null.
 */
package com.dratetia.assessment.citeassessment.model.feedback

data class XYCursorSubmissionContent (
        var type:String? = null,
        var id:String? = null,
        var userResponse:Any ? = null
)
