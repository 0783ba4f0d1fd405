/*
 * Declares two ways to build a policy URL string for a user's assessment in a course, one also
 * keyed by a learning app source id.
 */
package com.dratetia.assessment.citeassessment.service

interface AssessmentPolicyService {
    fun getAssessmentPolicyUrl(courseId: String, learningAppSourceId: String, assessmentId: String, userId: String): String
    fun getAcsAssessmentPolicyUrl(courseId: String, assessmentId: String, userId: String): String
}
