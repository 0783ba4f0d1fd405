/*
 * Declares Retrofit endpoints under the acs/ path, each returning an RxJava Observable of the
 * parsed response body. The launch and summary calls take a CiteAssessmentRequest body. Activity
 * and code calls are keyed by attempt and activity ids, and the writing calls by assignment and
 * activity ids. Several calls return a raw Gson JsonElement, which leaves parsing to the caller.
 */
package com.dratetia.assessment.citeassessment.service

import com.dratetia.assessment.citeassessment.model.ACSAssessmentSummaryResponse
import com.dratetia.assessment.citeassessment.model.cite.AssessmentSummaryResponse
import com.dratetia.assessment.citeassessment.computerscience.codeinput.service.model.ShowAnswer
import com.dratetia.assessment.citeassessment.model.codeinput.CodeCompileRequestItem
import com.dratetia.assessment.citeassessment.model.codeinput.CodeRunRequestItem
import com.dratetia.assessment.citeassessment.model.feedback.Comment
import com.dratetia.assessment.citeassessment.model.feedback.PostBodyRequest
import com.google.gson.JsonElement
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** The same calls as CiteAssessmentService on the GLP (ACS) platform, plus an assessment's launch summary. */
interface ACSApiService {
    /**
     * assessmentId fills the {assessmentId} segment; Retrofit URL-encodes path values before
     * sending.
     */
    @POST("acs/assessments/{assessmentId}/launch")
    fun fetchAssessmentSummary(@Path("assessmentId") assessmentId: String, @Body request: CiteAssessmentRequest): Observable<ACSAssessmentSummaryResponse>

    /**
     * Takes the same request body as the launch call, but the path carries an urn and the reply is
     * parsed as an AssessmentSummaryResponse.
     */
    @POST("acs/assessments/{urn}/summary")
    fun fetchCiteAssessmentSummary(@Path("urn") urn: String, @Body request: CiteAssessmentRequest): Observable<AssessmentSummaryResponse>

    /**
     * Returns the activity of an attempt as raw JSON.
     */
    @GET("acs/attempts/{attemptId}/activities/{activityId}")
    fun fetchCiteAssessmentDetails(@Path("attemptId") attemptId: String, @Path("activityId") activityId: String): Observable<JsonElement>

    /**
     * Takes the same ids as fetchCiteAssessmentDetails, with the /similar segment appended to the
     * path.
     */
    @GET("acs/attempts/{attemptId}/activities/{activityId}/similar")
    fun fetchCiteAttemptAssessmentDetails(@Path("attemptId") attemptId: String, @Path("activityId") activityId: String): Observable<JsonElement>

    /**
     * The parameters are nullable in Kotlin, but Retrofit rejects a null path value with an
     * IllegalArgumentException before sending, so callers must pass all three ids. The reply is
     * parsed as a list of comments.
     */
    @POST("acs/assignments/{assignmentId}/activities/{activityId}/questions/{questionId}/comments")
    fun submitComment(@Path("assignmentId") assignmentId: String?, @Path("activityId") activityId: String?,
                      @Path("questionId") questionId: String?, @Body comment: Comment): Observable<List<Comment>>

    // Code input questions: the answer of a code question, a compile, a run, a run with the user's input.
    @GET("acs/attempts/{attemptId}/activities/{activityId}/questions/{questionId}/code/answer")
    fun fetchCodeCompileGetAnswer(@Path("attemptId") attemptId: String, @Path("activityId") activityId: String,
                                  @Path("questionId") questionId: String?): Observable<ShowAnswer>

    /**
     * questionId and the body may be null at the Kotlin level; a null questionId fails inside
     * Retrofit before any request is made.
     */
    @POST("acs/attempts/{attemptId}/activities/{activityId}/questions/{questionId}/code/compile")
    fun submitCodeCompileData(@Path("attemptId") attemptId: String, @Path("activityId") activityId: String,
                              @Path("questionId") questionId: String?, @Body request: CodeCompileRequestItem?): Observable<JsonElement>

    /**
     * Run and run-input take the same CodeRunRequestItem body and path ids, and differ only in the
     * last path segment.
     */
    @POST("acs/attempts/{attemptId}/activities/{activityId}/questions/{questionId}/code/run")
    fun submitCodeCompileRunData(@Path("attemptId") attemptId: String, @Path("activityId") activityId: String,
                                 @Path("questionId") questionId: String?, @Body request: CodeRunRequestItem?): Observable<JsonElement>

    @POST("acs/attempts/{attemptId}/activities/{activityId}/questions/{questionId}/code/run-input")
    fun submitCodeCompileRunDataUserInput(@Path("attemptId") attemptId: String, @Path("activityId") activityId: String,
                                          @Path("questionId") questionId: String?, @Body request: CodeRunRequestItem?): Observable<JsonElement>

    // Writing (journal/shared writing) answers: submit, save the response, save a journal draft; more posts of a discussion.
    @POST("acs/assignments/{assignmentId}/activities/{activityId}/submit")
    fun submitData(@Path("assignmentId") assignmentId: String?, @Path("activityId") activityId: String?,
                   @Body request: PostBodyRequest?): Observable<JsonElement>

    /**
     * Response and draft share submitData's path ids and PostBodyRequest body, and change only the
     * last path segment.
     */
    @POST("acs/assignments/{assignmentId}/activities/{activityId}/response")
    fun saveUserResponse(@Path("assignmentId") assignmentId: String?, @Path("activityId") activityId: String?,
                         @Body request: PostBodyRequest?): Observable<JsonElement>

    @POST("acs/assignments/{assignmentId}/activities/{activityId}/draft")
    fun saveDraftJournal(@Path("assignmentId") assignmentId: String?, @Path("activityId") activityId: String?,
                         @Body request: PostBodyRequest?): Observable<JsonElement>

    /**
     * Pages through the posts of a discussion: start and size go out as query parameters, for
     * example start=10&size=10 for the second page of ten.
     */
    @GET("acs/assignments/{assignmentId}/activities/{activityId}/posts/{postId}")
    fun fetchMorePost(@Path("assignmentId") assignmentId: String?, @Path("activityId") activityId: String?,
                      @Path("postId") postId: String?, @Query("start") start: Int, @Query("size") size: Int): Observable<JsonElement>
}
