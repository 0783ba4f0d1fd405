/*
 * Declares the Retrofit calls for listing, creating, editing and deleting comments under a
 * section. Each returns an RxJava Observable, and the request is only sent once that Observable is
 * subscribed.
 */
package com.dratetia.assessment.mediashare.service;

import com.dratetia.assessment.mediashare.service.response.comments.Comment;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CommentsService {
    /**
     * The courseId fills the path segment after sections/. Retrofit leaves a null commentableType
     * or commentableId out of the query string.
     */
    @GET("mobile/sections/{courseId}/comments")
    Observable<ArrayList<Comment>> getComments(@Path("courseId") String courseId,
                                        @Query("commentableType") String commentableType,
                                        @Query("commentableId") String commentableId);

    @POST("mobile/sections/{courseId}/comments")
    Observable<Comment> postComment(@Path("courseId") String courseId,
                             @Body Comment comment);

    /**
     * Both ids go into the path. The Comment body is serialized by whatever converter the Retrofit
     * instance was built with.
     */
    @PUT("mobile/sections/{courseId}/comments/{commentId}")
    Observable<Comment> updateComment(@Path("courseId") String courseId,
                               @Path("commentId") String commentId,
                               @Body Comment comment);

    @DELETE("mobile/sections/{courseId}/comments/{commentId}")
    Observable<Comment> deleteComment(@Path("courseId") String courseId,
                               @Path("commentId") String commentId);
}
