/*
 * Retrofit calls that edit a section's documents and media, fetch one document, and submit a
 * YouTube video as section media. Unlike the mobile endpoints, these paths start with document/ or
 * media/.
 */
package com.dratetia.assessment.mediashare.service;

import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaSummary;
import com.dratetia.assessment.mediashare.service.response.submissions.Document;
import com.dratetia.assessment.mediashare.service.response.submissions.Medium;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * Media service retrofit interface
 */
public interface MediaShareService {

    @PUT("document/sections/{sectionId}/docs/{mediaId}")
    Observable<Document> editDocument(@Path("sectionId") String sectionId,
                                       @Path("mediaId") String mediaId,
                                       @Body Document media);

    /**
     * Video edits send and receive a MediaSummary, while the create call on the same media
     * collection returns a Medium.
     */
    @PUT("media/sections/{sectionId}/medias/{mediaId}")
    Observable<MediaSummary> editVideo(@Path("sectionId") String sectionId,
                                             @Path("mediaId") String mediaId,
                                             @Body MediaSummary mediaSummary);

    @GET("document/sections/{sectionId}/docs/{documentId}")
    Observable<Document> getSingleDocument(@Path("sectionId") String sectionId,
                                            @Path("documentId") String documentId);

    /**
     * The Java parameter courseId is bound to the {sectionId} path segment.
     */
    @POST("media/sections/{sectionId}/medias")
    Observable<Medium> submitYoutubeVideo(@Path("sectionId") String courseId,
                                            @Body MediaSummary media);

}
