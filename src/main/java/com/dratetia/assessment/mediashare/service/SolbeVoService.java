/*
 * Retrofit calls for a SolbeVo quiz assignment in a section: reading the quiz details and the
 * assignment, storing the playback position, saving answers and submitting for a grade. Every call
 * addresses the quiz by section id and assignment id in the path.
 */
package com.dratetia.assessment.mediashare.service;

import com.dratetia.assessment.mediashare.service.models.solbevo.PlayBackDetail;
import com.dratetia.assessment.mediashare.service.models.solbevo.SaveQuiz;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaShareAssignmentStatus;
import com.dratetia.assessment.mediashare.service.response.solbevo.SolbeVoDetails;
import com.dratetia.assessment.mediashare.service.response.solbevo.SolbeVoGrade;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface SolbeVoService {
    @GET("mobile/sections/{sectionId}/solbevo/{assignmentId}/quizdetails")
    Observable<SolbeVoDetails> getQuizInfo(@Path("sectionId") String sectionId,
                                              @Path("assignmentId") String assignmentId);

    /**
     * Returns Response<Void>, so the caller gets the HTTP status and headers but no parsed body.
     */
    @PUT("mobile/sections/{sectionId}/solbevo/{assignmentId}/playbacktime")
    Observable<Response<Void>> saveLastViewedQuestion(@Path("sectionId") String sectionId,
                                                      @Path("assignmentId") String assignmentId,
                                                      @Body PlayBackDetail playBackDetail);

    /**
     * Sends a SolbeVoGrade and parses the reply into the same type.
     */
    @PUT("mobile/sections/{sectionId}/solbevo/{assignmentId}/submit")
    Observable<SolbeVoGrade> submitQuiz(@Path("sectionId") String sectionId,
                                           @Path("assignmentId") String assignmentId,
                                           @Body SolbeVoGrade submitDetails);

    /**
     * Uses the same path and response type as
     * MediaShareAggregationService.getMediaShareAssessmentStatus.
     */
    @GET("mobile/sections/{sectionId}/assignments/{assessmentId}")
    Observable<MediaShareAssignmentStatus> getAssignmentInfo(@Path("sectionId") String sectionId,
                                                              @Path("assessmentId") String assignmentId);

    /**
     * Answers are saved with PUT, so sending the same SaveQuiz twice targets the same answers
     * resource.
     */
    @PUT("mobile/sections/{sectionId}/solbevo/{assignmentId}/answers")
    Observable<SaveQuiz> saveQuizAnswer(@Path("sectionId") String sectionId,
                                         @Path("assignmentId") String assignmentId,
                                         @Body SaveQuiz answerDetails);
}
