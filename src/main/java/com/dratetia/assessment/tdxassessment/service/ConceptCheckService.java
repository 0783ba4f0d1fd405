/*
 * Declares one Retrofit GET that launches a concept check and emits the returned sequence node
 * request through an RxJava Observable; the user id, accept type and API key go as headers and all
 * other values as query parameters.
 */
package com.dratetia.assessment.tdxassessment.service;

import com.dratetia.assessment.tdxassessment.response.SequenceNodeRequest;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/** The concept-check back end: starts a concept check and answers its first sequence node. */
public interface ConceptCheckService {
    /**
     * Retrofit sends X-User-Id, Accept and X-Api-Key as headers and every other argument as a
     * query parameter; isInstructor goes as true or false. A null query value is left out of the
     * URL, a null header is omitted, and nothing is sent until the Observable is subscribed.
     */
    @GET("conceptcheck/launch")
    Observable<SequenceNodeRequest> getConceptCheck(@Header("X-User-Id") String userIdHeader,
                                                    @Header("Accept") String accept,
                                                    @Query("assessmentUrl") String assessmentUrl,
                                                    @Query("assessmentId") String assessmentId,
                                                    @Query("courseId") String courseId,
                                                    @Header("X-Api-Key") String apiKey,
                                                    @Query("userId") String userId,
                                                    @Query("envId") String envId,
                                                    @Query("studentId") String studentId,
                                                    @Query("activityId") String activityId,
                                                    @Query("resourceLinkId") String resourceLinkId,
                                                    @Query("timeZone") String timeZone,
                                                    @Query("isInstructor") boolean isInstructor,
                                                    @Query("status") String status,
                                                    @Query("productId") String productId,
                                                    @Query("sourceId") String sourceId,
                                                    @Query("personId") String personId,
                                                    @Query("mode") String mode);
}
