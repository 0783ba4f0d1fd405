package com.dratetia.altair.sdk.interactive.api;

import com.dratetia.aquila.basics.graph.data.Graph;
import com.dratetia.aquila.basics.survey.data.Question;
import com.dratetia.aquila.basics.survey.data.Survey;
import com.dratetia.aquila.common.data.TermDefSet;
import com.dratetia.aquila.media.gallery.data.Gallery;
import com.dratetia.aquila.quiz.video.data.SolbeVo;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * The book's interactives on the content server (the reader session's Retrofit): each one is the
 * JSON document interactive/{id}.json, read as the model of its kind.
 */
public interface InteractiveApi {

    @GET("interactive/{id}.json")
    Observable<Survey> fetchSurvey(@Path("id") String surveyId);

    @GET("interactive/{id}.json")
    Observable<Question> fetchSurveyQuestion(@Path("id") String questionId);

    @GET("interactive/{id}.json")
    Observable<SolbeVo> fetchSolbeVo(@Path("id") String activityId);

    @GET("interactive/{id}.json")
    Observable<Graph> fetchGraph(@Path("id") String graphId);

    @GET("interactive/{id}.json")
    Observable<Gallery> getImageGalleryItems(@Path("id") String galleryId);

    @GET("interactive/{id}.json")
    Observable<Gallery> getVideoGalleryItems(@Path("id") String galleryId);

    @GET("interactive/{id}.json")
    Observable<TermDefSet> getMatchingGameItems(@Path("id") String id);

    @GET("interactive/{id}.json")
    Observable<TermDefSet> getTextInputItems(@Path("id") String id);
}
