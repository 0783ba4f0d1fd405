/*
 * Sends a raw RequestBody by PUT to a full URL given per call, which replaces the base URL, with
 * the finalChunk argument as its Content-Disposition header.
 */
package com.dratetia.assessment.mediashare.service;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.PUT;
import retrofit2.http.Url;

public interface ImageUploadService {
    @PUT
    Observable<ResponseBody> uploadImage(@Url String url,
                                @Header("Content-Disposition") String finalChunk,
                                @Body RequestBody body);

}
