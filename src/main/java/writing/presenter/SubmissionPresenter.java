/*
 * Defines the contract for loading a writing activity, submitting answers, posting comments and
 * reporting tracking events. Results come back through SubmissionView callbacks that carry the
 * WritingMode of the request. The two submit methods differ in their inputs. submitAnswer2 takes
 * an AssignmentAsset and may get it back in onSubmitSuccess. submitAnswerByIds takes plain ids,
 * and SubmissionPresenterImpl passes null as the asset.
 */
package writing.presenter;

import android.os.Bundle;

import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.revelassessment.model.quiz.Activity;
import com.dratetia.assessment.revelassessment.model.quiz.Response;
import com.dratetia.assessment.revelassessment.model.quiz.Submission;
import com.dratetia.assessment.writing.ConversationItem;

import app.callbacks.FeedbackSource;

public interface SubmissionPresenter {

    public void loadActivity(String courseId, String assessmentId, String activityId, WritingMode mode, Bundle arguments);

    public void submitAnswer2(AssignmentAsset assignmentAsset, Submission assessment, WritingMode mode);

    /**
     * Builds a tracking record for the given source; SubmissionPresenterImpl also calls it itself
     * after loads and submissions.
     */
    public void trackTotEvent(FeedbackSource fs, String courseId, String assessmentId, String activityId);

    public void postComment(String commentId, ConversationItem commentItem, Bundle extras);

    void onDestroy();

    void submitAnswerByIds(String courseId, String assessmentId, String activityId, Submission submission, WritingMode mode);

    interface SubmissionView {

        /**
         * extras is the same Bundle given to loadActivity; in shared-writing mode it may carry
         * "earnedPoints" and "BOOK_STATUS".
         */
        void onActivityLoaded(Activity activity, WritingMode mode, Bundle extras);

        /**
         * assignmentAsset is null when the submission came through submitAnswerByIds.
         */
        void onSubmitSuccess(WritingMode mode, Response submissionResponse, AssignmentAsset assignmentAsset);

        void onSubmitError(WritingMode mode);

        void onLoadError(WritingMode writingMode);

        void onCommentPosted();

        void onCommentError();

    }


}
