package assessment.question;

import com.dratetia.assessment.citeassessment.model.accountingtable.AccountTable;
import com.dratetia.assessment.models.AnswerData;
import com.dratetia.assessment.models.DisplayItems;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;

/**
 * Assessment View interface to be implemented by classes that will show the assessment
 */
public interface AssessmentView {

    /**
     * Releases the presenter's requests (its implementation extends BasePresenter, a class).
     */
    void onDestroy();

    /**
     * Shows an assignment together with its answer data and display items.
     */
    void showAssignment(AssignmentAsset assignmentAsset, AnswerData answerData, DisplayItems displayItems);

    void fetchCiteAssessmentStatusData(String cardId);

    /**
     * Callbacks that report the result of loading assessment data.
     */
    interface AssessmentViewCallbacks{
        void onItemsReady(DisplayItems displayItems, AssignmentAsset assignmentAsset);
        void onFailure();
        void onAccountTableReady(AccountTable accountTable);
        void onStart();
    }
}
