/*
 * Two Retrofit calls: one looks up an AmazonUrlDetail for a file name and its context, and the
 * other posts a Document record to a section's docs collection.
 */
package com.dratetia.assessment.mediashare.service;

import com.dratetia.assessment.mediashare.service.response.submissions.AmazonUrlDetail;
import com.dratetia.assessment.mediashare.service.response.submissions.Document;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/***
 * Retrofit interface for image upload handling
 ***/

public interface MediaImageService {

    /**
     * All three values travel as query parameters, and this path takes no section id.
     */
    @GET("mobile/signedurl")
    Observable<AmazonUrlDetail> getImageUrlDetail(@Query("fileName") String fileName,
                                                  @Query("contextType") String contextType,
                                                  @Query("contextId") String contextId);

    @POST("mobile/sections/{sectionId}/docs")
    Observable<Document> postImageSubmission(@Path("sectionId") String sectionId,
                                       @Body Document document);
}
