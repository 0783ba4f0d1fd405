/*
 * Retrofit interface that posts a MediaSendingObject as the JSON body to the relative path media
 * and emits the returned Media. The API key, tenant id, user agent and media auth token travel as
 * request headers rather than in the body.
 */
package com.dratetia.assessment.mediashare.service.awsupload

import com.dratetia.assessment.mediashare.service.models.aws.Media
import com.dratetia.assessment.mediashare.service.models.aws.MediaSendingObject
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface AwsService {
    @POST("media")
    fun postAwsMediaSubmission(
            @Header("x-api-key") apiKey: String,
            @Header("x-tenant-id") tenantId: String,
            @Header("User-Agent") userAgent: String,
            @Header("X-MediaAuthToken") mediaAuthToken: String,
            @Body mediaPostSubmission: MediaSendingObject
    ): Observable<Media>
}
