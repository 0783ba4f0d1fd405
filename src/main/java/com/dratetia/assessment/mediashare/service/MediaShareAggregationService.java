/*
 * Groups the mobile endpoints for a media-share assignment: its status, creating, updating and
 * paging through submissions, the status and deletion of a section's documents and media, and the
 * Kaltura configuration. KalturaSessionProviderImpl calls getKalturaConfiguration to get the
 * partner id and admin secret before it starts a Kaltura session. Each method returns a cold
 * Observable, so nothing is sent until it is subscribed.
 */
package com.dratetia.assessment.mediashare.service;

import com.dratetia.assessment.mediashare.service.kaltura.KalturaConfig;
import com.dratetia.assessment.mediashare.service.models.PostSubmission;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaShareAssignmentStatus;
import com.dratetia.assessment.mediashare.service.response.submissions.Medium;
import com.dratetia.assessment.mediashare.service.response.submissions.Submission;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Aggregation Service retrofit interface
 */
public interface MediaShareAggregationService {
    @GET("mobile/sections/{courseId}/assignments/{assessmentId}")
    Observable<MediaShareAssignmentStatus> getMediaShareAssessmentStatus(@Path("courseId") String courseId,
                                                                          @Path("assessmentId") String assessmentId);

    /**
     * Creation posts to the submissions collection, while updateMediaSubmission sends the same
     * PostSubmission type to the item path with its id. Both return the server's PostSubmission.
     */
    @POST("mobile/sections/{sectionId}/submissions")
    Observable<PostSubmission> postMediaSubmission(@Path("sectionId") String sectionId,
                                                    @Body PostSubmission postSubmission);

    @PUT("mobile/sections/{sectionId}/submissions/{submissionId}")
    Observable<PostSubmission> updateMediaSubmission(@Path("sectionId") String sectionId,
                                                      @Path("submissionId") String submissionId,
                                                      @Body PostSubmission postSubmission);

    /**
     * Paging is driven by size and page. Being primitives, they are always sent, while a null
     * filter is dropped from the query.
     */
    @GET("mobile/sections/{courseId}/assignments/{assessmentId}/submissions")
    Observable<ArrayList<Submission>> getMediaShareSubmissions(@Path("courseId") String courseId,
                                                                 @Path("assessmentId") String assessmentId,
                                                                 @Query("size") int size,
                                                                 @Query("page") int pageNumber,
                                                                 @Query("filter") String filter);

    /**
     * Documents and media are deleted through different paths, but both responses parse into
     * Medium.
     */
    @DELETE("mobile/sections/{sectionId}/docs/{documentId}")
    Observable<Medium> deleteDocument(@Path("sectionId") String sectionId,
                                       @Path("documentId") String documentId);

    @DELETE("mobile/sections/{sectionId}/medias/{mediaId}")
    Observable<Medium> deleteVideo(@Path("sectionId") String sectionId,
                                    @Path("mediaId") String mediaId);

    @GET("mobile/sections/{sectionId}/medias/{mediaId}")
    Observable<Medium> getMediaStatus(@Path("sectionId") String sectionId,
                                       @Path("mediaId") String mediaId);

    /**
     * Takes no arguments. The partner id and admin secret in its result feed
     * generateKalturaSession.
     */
    @GET("mobile/kaltura/configs")
    Observable<KalturaConfig> getKalturaConfiguration();
}
