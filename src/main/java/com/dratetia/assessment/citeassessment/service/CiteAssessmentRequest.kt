/*
 * Wraps one nullable policy URL as a request value; the property is private, so outside code
 * cannot read it directly.
 */
package com.dratetia.assessment.citeassessment.service

data class CiteAssessmentRequest(private val policyUrl: String?)
