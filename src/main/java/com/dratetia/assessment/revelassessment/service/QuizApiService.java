/*
 * Declares the Retrofit calls for one quiz activity: loading it, submitting an answer, reading its
 * discussion posts and posting a comment. Every URL starts with the same course, assessment and
 * activity path, and every call takes a bookStatus query value. Each call returns an RxJava
 * Observable, so no request goes out until something subscribes.
 */
package com.dratetia.assessment.revelassessment.service;

import com.dratetia.assessment.revelassessment.model.quiz.Activity;
import com.dratetia.assessment.revelassessment.model.quiz.Response;
import com.dratetia.assessment.revelassessment.model.quiz.Submission;
import com.dratetia.assessment.revelassessment.model.writing.CommentSubmission;
import com.dratetia.assessment.revelassessment.model.writing.DiscussionResponse;
import com.dratetia.assessment.revelassessment.model.writing.PostCommentsResponse;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/** The quiz back end: one activity (question) of an assessment, and answering it. */
public interface QuizApiService {
    /**
     * Fetches the activity. When bookStatus is null, Retrofit leaves that query parameter out of
     * the URL, while a null path value makes the call fail.
     */
    @GET("courses/{courseId}/assessments/{assessmentId}/activities/{activityId}")
    Observable<Activity> getActivity(@Path("courseId") String courseId,
                                     @Path("assessmentId") String assessmentId,
                                     @Path("activityId") String activityId,
                                     @Query("bookStatus") String bookStatus);

    /**
     * Sends the Submission as the request body, serialized by the Retrofit instance's converter.
     * Because Submission's setters return the instance, a caller can build it inline, e.g. new
     * Submission(id).setKey(key), before passing it here.
     */
    @POST("courses/{courseId}/assessments/{assessmentId}/activities/{activityId}/submissions")
    Observable<Response> submitAnswer(@Path("courseId") String courseId,
                                      @Path("assessmentId") String assessmentId,
                                      @Path("activityId") String activityId,
                                      @Query("bookStatus") String bookStatus,
                                      @Body Submission submission);

    /** A discussion topic's posts with their comments. */
    @GET("courses/{courseId}/assessments/{assessmentId}/activities/{activityId}/topics/{topicId}/posts")
    Observable<DiscussionResponse> getPosts(@Path("courseId") String courseId,
                                            @Path("assessmentId") String assessmentId,
                                            @Path("activityId") String activityId,
                                            @Path("topicId") String topicId,
                                            @Query("bookStatus") String bookStatus);

    /** Comments on a discussion post (commentId: the comment answered, if any). */
    @POST("courses/{courseId}/assessments/{assessmentId}/activities/{activityId}/posts/{postId}/comments")
    Observable<PostCommentsResponse> submitComment(@Path("courseId") String courseId,
                                                   @Path("assessmentId") String assessmentId,
                                                   @Path("activityId") String activityId,
                                                   @Path("postId") String postId,
                                                   @Query("commentId") String commentId,
                                                   @Query("bookStatus") String bookStatus,
                                                   @Body CommentSubmission comment);
}
