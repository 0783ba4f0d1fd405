/*
 * Declares one Retrofit GET that fetches an assignment's service data, with the course, assessment
 * and content ids in the path and the item and source ids as query parameters.
 */
package com.dratetia.assessment.tdxassessment.service;

import com.dratetia.assessment.tdxassessment.response.ViewAssignmentResponse;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/** The course payload back end: the service data (launch script) of an assignment. */
public interface PayloadService {
    /**
     * Retrofit URL-encodes each path id into its segment and throws when a path value is null,
     * while a null query value is dropped.
     */
    @GET("courses/{courseId}/assessments/{assessmentId}/contents/{contentId}/servicedata")
    Observable<ViewAssignmentResponse> getServiceData(@Path("courseId") String courseId,
                                                      @Path("assessmentId") String assessmentId,
                                                      @Path("contentId") String contentId,
                                                      @Query("itemId") String itemId,
                                                      @Query("sourceId") String sourceId);
}
