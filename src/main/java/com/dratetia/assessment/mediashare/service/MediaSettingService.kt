/*
 * Retrofit interface for calls scoped to a section. One GET fetches a section's settings, and one
 * POST exchanges an AuthToken body for an AuthResponse. Each call returns an RxJava Observable, so
 * the request runs only when something subscribes.
 */
package com.dratetia.assessment.mediashare.service

import com.dratetia.assessment.mediashare.service.models.authentication.AuthToken
import com.dratetia.assessment.mediashare.service.models.aws.Setting
import com.dratetia.assessment.mediashare.service.response.authDetails.AuthResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface MediaSettingService {
    @GET("sections/{sectionId}/settings")
    fun getAwsSetting(@Path("sectionId") sectionId: String): Observable<Setting>

    /**
     * The sectionId fills the path segment, and the AuthToken is serialized as the JSON request
     * body.
     */
    @POST("sections/{sectionId}/media/generate-token")
    fun generateAuthToken(@Path("sectionId") sectionId: String, @Body authToken: AuthToken): Observable<AuthResponse>
}
