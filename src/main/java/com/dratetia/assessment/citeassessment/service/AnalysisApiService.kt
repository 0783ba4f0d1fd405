/*
 * Declares a single Retrofit GET endpoint that fetches the answer correctness distribution for one
 * interaction of one assessment item part, picked out by course section, assessment, item, part,
 * interaction, attempt number and try number.
 */
package com.dratetia.assessment.citeassessment.service

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Path

interface AnalysisApiService {

    /**
     * Each of the seven arguments fills the path placeholder of the same name; all are strings,
     * even the numbers. The result is typed as Any inside an RxJava Observable, so callers get no
     * typed model.
     */
    @GET("performance/item_analytics/v1/products/GLP/course_sections/{courseSectionId}/assessments/{assessmentId}/assessment_items/{assessmentItemId}/parts/{partId}/interactions/{partInteractionId}/attempt/{attemptNumber}/try/{tryNumber}/answer_correctness_distribution")
    fun getAnswerCorrectnessDistribution(@Path("courseSectionId")courseSectionId: String,
                                       @Path("assessmentId")assessmentId: String,
                                       @Path("assessmentItemId")assessmentItemId: String,
                                       @Path("partId")partId: String,
                                       @Path("partInteractionId")partInteractionId: String,
                                       @Path("attemptNumber")attemptNumber: String,
                                       @Path("tryNumber")tryNumber: String): Observable<Any>
}
