package com.dratetia.assessment.citeassessment.service

import com.dratetia.assessment.citeassessment.model.cite.AssessmentSummaryResponse
import com.dratetia.assessment.citeassessment.model.feedback.Comment
import com.google.gson.JsonElement
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** The CITE assessment back end: an assessment's summary, an attempt's details, journal comments. */
interface CiteAssessmentService {
    @POST("assessments/{urn}/summary")
    fun fetchCiteAssessmentSummary(@Path("urn") urn: String, @Body request: CiteAssessmentRequest): Observable<AssessmentSummaryResponse>

    @GET("attempts/{attemptId}/activities/{activityId}")
    fun fetchCiteAssessmentDetails(@Path("attemptId") attemptId: String, @Path("activityId") activityId: String): Observable<JsonElement>

    @GET("attempts/{attemptId}/activities/{activityId}/similar")
    fun fetchCiteAttemptAssessmentDetails(@Path("attemptId") attemptId: String, @Path("activityId") activityId: String): Observable<JsonElement>

    @POST("assignments/{assignmentId}/activities/{activityId}/questions/{questionId}/comments")
    fun submitComment(@Path("assignmentId") assignmentId: String?, @Path("activityId") activityId: String?,
                      @Path("questionId") questionId: String?, @Body comment: Comment): Observable<List<Comment>>
}
