package com.dratetia.assessment.revelassessment.service;

import com.dratetia.assessment.revelassessment.model.quiz.Activity;
import com.dratetia.assessment.revelassessment.model.quiz.Response;
import com.dratetia.assessment.revelassessment.model.quiz.Submission;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/** The quiz back end: one activity (question) of an assessment, and answering it. */
public interface QuizApiService {
    @GET("courses/{courseId}/assessments/{assessmentId}/activities/{activityId}")
    Observable<Activity> getActivity(@Path("courseId") String courseId,
                                     @Path("assessmentId") String assessmentId,
                                     @Path("activityId") String activityId,
                                     @Query("bookStatus") String bookStatus);

    @POST("courses/{courseId}/assessments/{assessmentId}/activities/{activityId}/submissions")
    Observable<Response> submitAnswer(@Path("courseId") String courseId,
                                      @Path("assessmentId") String assessmentId,
                                      @Path("activityId") String activityId,
                                      @Query("bookStatus") String bookStatus,
                                      @Body Submission submission);
}
