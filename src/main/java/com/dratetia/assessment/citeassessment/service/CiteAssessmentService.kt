/*
 * Each method describes one HTTP call through Retrofit: the annotation gives the method and the
 * relative path, each @Path argument fills the placeholder of the same name, @Query arguments are
 * appended to the URL and the @Body object is serialized by the configured converter. No call is
 * sent until the returned RxJava Observable is subscribed, and the result or the error arrives
 * through that subscription. Most calls return a raw Gson JsonElement that the caller parses
 * itself. In this document, the CITE questions presenter is the caller of
 * fetchCiteAssessmentDetails and submitData.
 */
package com.dratetia.assessment.citeassessment.service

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

/** The CITE assessment back end: an assessment's summary, an attempt's details, journal comments. */
interface CiteAssessmentService {
    /**
     * The urn is written into the path, and Retrofit URL-encodes path values by default. The
     * request object goes in the POST body.
     */
    @POST("assessments/{urn}/summary")
    fun fetchCiteAssessmentSummary(@Path("urn") urn: String, @Body request: CiteAssessmentRequest): Observable<AssessmentSummaryResponse>

    /**
     * The response stays an untyped JsonElement. The CITE questions presenter turns it into
     * display items with QuestionPresenter.toDisplayItems.
     */
    @GET("attempts/{attemptId}/activities/{activityId}")
    fun fetchCiteAssessmentDetails(@Path("attemptId") attemptId: String, @Path("activityId") activityId: String): Observable<JsonElement>

    /**
     * Takes the same two ids as fetchCiteAssessmentDetails and only adds the /similar segment to
     * the path.
     */
    @GET("attempts/{attemptId}/activities/{activityId}/similar")
    fun fetchCiteAttemptAssessmentDetails(@Path("attemptId") attemptId: String, @Path("activityId") activityId: String): Observable<JsonElement>

    /**
     * The ids are nullable here, but Retrofit rejects a null path value with an
     * IllegalArgumentException before any request is sent.
     */
    @POST("assignments/{assignmentId}/activities/{activityId}/questions/{questionId}/comments")
    fun submitComment(@Path("assignmentId") assignmentId: String?, @Path("activityId") activityId: String?,
                      @Path("questionId") questionId: String?, @Body comment: Comment): Observable<List<Comment>>

    // Code input questions: the answer of a code question, a compile, a run, a run with the user's input.
    @GET("attempts/{attemptId}/activities/{activityId}/questions/{questionId}/code/answer")
    fun fetchCodeCompileGetAnswer(@Path("attemptId") attemptId: String, @Path("activityId") activityId: String,
                                  @Path("questionId") questionId: String?): Observable<ShowAnswer>

    /**
     * A null request body is also rejected by Retrofit with an IllegalArgumentException, even
     * though the parameter type allows it.
     */
    @POST("attempts/{attemptId}/activities/{activityId}/questions/{questionId}/code/compile")
    fun submitCodeCompileData(@Path("attemptId") attemptId: String, @Path("activityId") activityId: String,
                              @Path("questionId") questionId: String?, @Body request: CodeCompileRequestItem?): Observable<JsonElement>

    @POST("attempts/{attemptId}/activities/{activityId}/questions/{questionId}/code/run")
    fun submitCodeCompileRunData(@Path("attemptId") attemptId: String, @Path("activityId") activityId: String,
                                 @Path("questionId") questionId: String?, @Body request: CodeRunRequestItem?): Observable<JsonElement>

    /**
     * Used for the case where the program reads the user's input; the request goes to the
     * run-input endpoint.
     */
    @POST("attempts/{attemptId}/activities/{activityId}/questions/{questionId}/code/run-input")
    fun submitCodeCompileRunDataUserInput(@Path("attemptId") attemptId: String, @Path("activityId") activityId: String,
                                          @Path("questionId") questionId: String?, @Body request: CodeRunRequestItem?): Observable<JsonElement>

    // Writing (journal/shared writing) answers: submit, save the response, save a journal draft; more posts of a discussion.
    @POST("assignments/{assignmentId}/activities/{activityId}/submit")
    fun submitData(@Path("assignmentId") assignmentId: String?, @Path("activityId") activityId: String?,
                   @Body request: PostBodyRequest?): Observable<JsonElement>

    /**
     * Posts the same PostBodyRequest to a different endpoint than submitData: response instead of
     * submit.
     */
    @POST("assignments/{assignmentId}/activities/{activityId}/response")
    fun saveUserResponse(@Path("assignmentId") assignmentId: String?, @Path("activityId") activityId: String?,
                         @Body request: PostBodyRequest?): Observable<JsonElement>

    /**
     * Saves a journal draft, again with the same body type, to the draft endpoint.
     */
    @POST("assignments/{assignmentId}/activities/{activityId}/draft")
    fun saveDraftJournal(@Path("assignmentId") assignmentId: String?, @Path("activityId") activityId: String?,
                         @Body request: PostBodyRequest?): Observable<JsonElement>

    /**
     * start and size are plain Ints, so both are always sent. For example, start 10 and size 5
     * gives posts/{postId}?start=10&size=5.
     */
    @GET("assignments/{assignmentId}/activities/{activityId}/posts/{postId}")
    fun fetchMorePost(@Path("assignmentId") assignmentId: String?, @Path("activityId") activityId: String?,
                      @Path("postId") postId: String?, @Query("start") start: Int, @Query("size") size: Int): Observable<JsonElement>
}
