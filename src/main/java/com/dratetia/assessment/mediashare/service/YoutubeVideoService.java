/*
 * Queries the relative videos path with a video id, API key, part and fields as query parameters,
 * and returns the parsed YouTube response.
 */
package com.dratetia.assessment.mediashare.service;

import com.dratetia.assessment.mediashare.service.response.youtube.YouTube;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface YoutubeVideoService {
    @GET("videos")
    Observable<YouTube> youtube(@Query("id") String videoId,
                                 @Query("key") String apiKey,
                                 @Query("part") String part,
                                 @Query("fields") String fields);
}
