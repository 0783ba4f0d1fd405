/*
 * Declares Retrofit GET calls that all fetch the same interactive/{id}.json document and differ
 * only in the type its body is parsed into, so the caller must pick the method matching the
 * interactive's kind. All but the flashcard call return an RxJava Observable.
 */
package com.dratetia.altair.sdk.interactive.api

import com.dratetia.aquila.basics.graph.data.Graph
import com.dratetia.aquila.basics.survey.data.Question
import com.dratetia.aquila.basics.survey.data.Survey
import com.dratetia.aquila.basics.timeline.data.Timeline
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.aquila.media.gallery.data.Gallery
import com.dratetia.aquila.media.gallery.data.ImageItem
import com.dratetia.aquila.media.gallery.data.VideoItem
import com.dratetia.aquila.media.uca.data.UserControlAnimationData
import com.dratetia.aquila.quiz.video.data.SolbeVo
import com.google.gson.JsonElement
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * The in-page interactives' content, one JSON document per interactive id under interactive/<id>.json
 * (as CiteInteractiveApi reads them), through the app's Retrofit (AppModule: RxJava 2 calls, Gson).
 * The id is one path segment, so a "/" inside it is encoded.
 */
interface InteractiveApi {
    @GET("interactive/{id}.json")
    fun fetchSurvey(@Path("id") id: String?): Observable<Survey>

    @GET("interactive/{id}.json")
    fun fetchSurveyQuestion(@Path("id") id: String?): Observable<Question>

    @GET("interactive/{id}.json")
    fun fetchSolbeVo(@Path("id") id: String?): Observable<SolbeVo>

    @GET("interactive/{id}.json")
    fun getTimelineItems(@Path("id") id: String?): Observable<Timeline>

    @GET("interactive/{id}.json")
    fun fetchUca(@Path("id") id: String?): Observable<UserControlAnimationData>

    @GET("interactive/{id}.json")
    fun fetchGraph(@Path("id") id: String?): Observable<Graph>

    /**
     * This call and getTextInputItems parse the same path into the same TermDefSet shape; only the
     * caller's choice of method tells them apart.
     */
    @GET("interactive/{id}.json")
    fun getMatchingGameItems(@Path("id") id: String?): Observable<TermDefSet>

    @GET("interactive/{id}.json")
    fun getTextInputItems(@Path("id") id: String?): Observable<TermDefSet>

    /**
     * Returns a Retrofit Call of untyped Gson JSON instead of an Observable, so nothing is sent
     * until the caller executes or enqueues it, and the caller maps the JSON itself.
     */
    @GET("interactive/{id}.json")
    fun getFlashcardItems(@Path("id") id: String?): Call<JsonElement>

    @GET("interactive/{id}.json")
    fun getVideoGalleryItems(@Path("id") id: String?): Observable<Gallery<VideoItem>>

    @GET("interactive/{id}.json")
    fun getImageGalleryItems(@Path("id") id: String?): Observable<Gallery<ImageItem>>
}
