/*
 * Builds the per-user assessment config URL from the configured book base URL and the given ids,
 * optionally scoped to a course.
 */
package com.dratetia.aqua.bookShelf.viewmodel

import app.audiobook.AudioBookManager
import app.config.AppConfig

class AssessmentConfigUrlBuilder : AudioBookManager.AssessmentInterface {

    override fun getAssessmentUrn(
        assessmentId: String, bookId: String, indexId: String?, userId: String, courseId: String

    ): String {


        val formatUrl = AppConfig.bookUrl + bookId + "/versions/urn:pearson:distributable:" +
                indexId + "/assessments/" + assessmentId + "/users/" + userId + "/config"

        var assessmentUrl = formatUrl

        // A blank courseId, including one of only spaces, leaves the URL without a query string.
        if (courseId.isNotBlank()) {

            assessmentUrl += "?courseId=$courseId"
        }
        return assessmentUrl
    }



}
