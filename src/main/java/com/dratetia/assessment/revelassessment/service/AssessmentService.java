/*
 * Declares a single Retrofit call that returns an activity's grading status as an RxJava
 * Observable.
 */
package com.dratetia.assessment.revelassessment.service;

import com.dratetia.assessment.revelassessment.response.ActivityStatus;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Path;

/** The assessment back end: the grading status (points, attempts) of an activity. */
public interface AssessmentService {
    /**
     * Each id fills its placeholder in the relative URL; Retrofit rejects a null path value when
     * the call is made.
     */
    @GET("courses/{courseId}/assessments/{assessmentId}/activities/{activityId}/status")
    Observable<ActivityStatus> getActivityStatus(@Path("courseId") String courseId,
                                                 @Path("assessmentId") String assessmentId,
                                                 @Path("activityId") String activityId);
}
