/*
 * Contract between an assessment item screen and its presenter. The presenter methods start loads,
 * saves and submissions, and AssessmentView receives their results. In AssessmentItemPresenter
 * each request reports success through one or two of these callbacks and failure through another,
 * except saveResponse, which reports neither.
 */
package assessment.presenter;

import android.os.Bundle;

import com.dratetia.assessment.citeassessment.model.feedback.AnswerResponse;
import com.dratetia.assessment.citeassessment.model.feedback.Comment;
import com.dratetia.assessment.citeassessment.model.feedback.PostBodyRequest;
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAnswerResponse;
import com.dratetia.assessment.citesharedwritingassessment.model.CiteWritingDisplayItem;
import com.dratetia.assessment.common.widget.model.CiteGAEventData;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.writing.ConversationItem;

import java.util.List;

import app.callbacks.ActionType;
import app.callbacks.AssessmentType;
import app.callbacks.FeedbackSource;

import assessment.ui2.ProgramKind;

import writing.presenter.WritingMode;

public interface AssessmentPresenter {

    /**
     * AssessmentItemPresenter calls these methods only from the main-thread scheduler and only
     * after checking that the view is not null.
     */
    interface AssessmentView {

        void showItem(CiteWritingDisplayItem item, WritingMode mode, Bundle extras);

        void showLoadError(WritingMode mode);

        void showSubmitError(WritingMode mode);

        /**
         * assignment is null after a final answer. After a part submission it is the asset, with
         * its earned points already updated. showPufAnswerResult follows the same rule.
         */
        void showAnswerResult(WritingMode mode, AnswerResponse answerResponse, AssignmentAsset assignment);

        void showPufAnswerResult(WritingMode mode, PufAnswerResponse pufAnswerResponse, AssignmentAsset assignment);

        void showComments(List<Comment> comments);

        void showCommentError();

        void showDraftSaved();

        void showDraftError();

        /**
         * Called on a successful load with the assignment from the Bundle, and on a part
         * submission with the submitted asset. eventData comes from buildEventData.
         */
        void trackEvent(ActionType actionType, AssessmentType assessmentType, AssignmentAsset assignment, CiteGAEventData eventData);
    }

    void initFeedback(FeedbackSource source, String itemId, String responseId, String assessmentId);

    /**
     * The mode is passed back unchanged to showItem or showLoadError, and data is passed to
     * showItem.
     */
    void loadDetails(String explanation, String responseId,
                     String questionId, ProgramKind programKind, WritingMode assessmentMode, Bundle data);

    void submitComment2(AssignmentAsset assignment, String questionId, ConversationItem message, Bundle data);

    void saveDraftComment(String questionId, ConversationItem message, Bundle data);

    void onDestroy();

    void submitPart(AssignmentAsset assignment, PostBodyRequest postBodyRequest, WritingMode assessmentMode);

    void submitAnswer(AssignmentAsset assignment, PostBodyRequest postBodyRequest, WritingMode assessmentMode);

    void saveDraft(AssignmentAsset assignment, PostBodyRequest postBodyRequest);

    void saveResponse(AssignmentAsset assignment, PostBodyRequest postBodyRequest);


}
