/*
 * Declares the TDX player's Retrofit endpoints, each a POST whose request object is sent as the
 * body and whose reply arrives through an RxJava Observable. Launch, load-question,
 * node-result-request, node-result and save-for-later map the reply to typed responses; all other
 * calls return a raw JsonElement for the caller to read. Several methods share one path:
 * checkanswer takes three request shapes and learningaid has four methods.
 */
package com.dratetia.assessment.tdxassessment.service;

import com.dratetia.assessment.models.ContinueServiceRequest;
import com.dratetia.assessment.models.LearningAidData;
import com.dratetia.assessment.tdxassessment.response.AccountTableCheckAnswerRequest;
import com.dratetia.assessment.tdxassessment.response.ActivityRequestBody;
import com.dratetia.assessment.tdxassessment.response.AssignmentLaunch;
import com.dratetia.assessment.tdxassessment.response.CheckAnswerRequest;
import com.dratetia.assessment.tdxassessment.response.GraphCheckAnswerRequest;
import com.dratetia.assessment.tdxassessment.response.LaunchScript;
import com.dratetia.assessment.tdxassessment.response.LoadQuestionRequest;
import com.dratetia.assessment.tdxassessment.response.LoadQuestionResponse;
import com.dratetia.assessment.tdxassessment.response.NodeResult;
import com.dratetia.assessment.tdxassessment.response.NodeResultRequest;
import com.dratetia.assessment.tdxassessment.response.NodeResultResponse;
import com.dratetia.assessment.tdxassessment.response.SaveForLater;
import com.dratetia.assessment.tdxassessment.response.SequenceNodeRequest;
import com.google.gson.JsonElement;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/** The TDX player back end: launch, questions, answers (node results) and sequences. */
public interface TdxAssessmentService {
    @POST("tdx/launch")
    Observable<AssignmentLaunch> launch(@Body LaunchScript launchScript);

    @POST("tdx/question")
    Observable<LoadQuestionResponse> loadQuestion(@Body LoadQuestionRequest request);

    @POST("tdx/activity")
    Observable<JsonElement> loadActivity(@Body ActivityRequestBody request);

    @POST("tdx/noderesultrequest")
    Observable<NodeResultResponse> nodeResultRequest(@Body NodeResultRequest request);

    /**
     * Sends the noderesult command object and gets back a LoadQuestionResponse, the same type that
     * loadQuestion and saveForLater return.
     */
    @POST("tdx/noderesult")
    Observable<LoadQuestionResponse> nodeResult(@Body NodeResult nodeResult);

    @POST("tdx/similarexercise")
    Observable<JsonElement> similarQuestion(@Body NodeResultRequest request);

    /**
     * The id fills the {id} segment, so each sequence gets its own URL, and the request is sent as
     * the body.
     */
    @POST("tdx/sequences/{id}/node")
    Observable<JsonElement> sequenceNode(@Path("id") String id, @Body SequenceNodeRequest request);

    @POST("tdx/saveforlater")
    Observable<LoadQuestionResponse> saveForLater(@Body SaveForLater saveForLater);

    /** The checkanswer command: the question's state and settings with the student's inputs. */
    @POST("tdx/checkanswer")
    Observable<JsonElement> checkAnswer(@Body CheckAnswerRequest request);

    /**
     * Shares the checkanswer path with the overloads around it; Java picks the overload from the
     * argument's static type.
     */
    @POST("tdx/checkanswer")
    Observable<JsonElement> checkAnswer(@Body AccountTableCheckAnswerRequest request);

    @POST("tdx/checkanswer")
    Observable<JsonElement> submitGraph(@Body GraphCheckAnswerRequest request);

    @POST("tdx/continue")
    Observable<JsonElement> continueQuestion(@Body ContinueServiceRequest request);

    @POST("tdx/learningaid")
    Observable<JsonElement> learningAid(@Body LearningAidData data);

    /**
     * Same path and body type as learningAid, so the two requests differ only in the data passed
     * in.
     */
    @POST("tdx/learningaid")
    Observable<JsonElement> learningAidClose(@Body LearningAidData data);

    /** Closing a sample problem (the data's action says which aid closed). */
    @POST("tdx/learningaid")
    Observable<JsonElement> sampleProblemClosed(@Body LearningAidData data);

    @POST("tdx/learningaid")
    Observable<JsonElement> guidedSolutionClosed(@Body LearningAidData data);
}
