package com.dratetia.assessment.common.presenter;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.dratetia.assessment.citeassessment.model.ACSAssessmentSummaryResponse;
import com.dratetia.assessment.citeassessment.model.cite.ServerErrorResponse;
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsResponse;
import com.dratetia.assessment.common.widget.model.CiteGAEventData;
import com.dratetia.assessment.models.AnswerData;
import com.dratetia.assessment.models.BrixObject;
import com.dratetia.assessment.models.DisplayItems;

import java.util.ArrayList;

import app.callbacks.ActionType;
import app.callbacks.AssessmentType;
import assessment.ui2.DialogManager;

/**
 * The screen of an assessment as its presenter drives it: one question at a time, its cards,
 * the question count, navigation and the next button, loading and error dialogs. The abstract
 * members are the screen's own (assessment.view.AssessmentFragment implements them); the default
 * members are the forms the quiz presenter calls them in.
 */
public interface AssessmentView {

    boolean isAttached();

    void setLoading(boolean isLoading);

    void setFullScreenLoading(Boolean isLoading);

    void setControlsEnabled(boolean enable, boolean prevEnabled);

    void showItems(DisplayItems displayItems);

    /** A question that is not native opens in a web view at the object's url. */
    void onBrixLoaded(BrixObject brixObject);

    void setQuestionProgress(int current, int total);

    void showQuestionCount(int current, int total);

    void showProgress(int current, int total);

    void setNavigationFlags(Boolean hasPrevious, Boolean hasNext);

    void setNextButtonState(boolean enabled, boolean hasNextQuestion, boolean isLastQuestion);

    void onNavigationState(boolean canGoPrevious, boolean canGoNext, boolean canSubmit, int position, int totalItems, boolean isLoading);

    boolean canSubmit();

    void setCompletionState(String assessmentState);

    void onQuestionsLoaded(AssessmentQuestionsResponse questions);

    void onAnswersLoaded(ArrayList<AnswerData> answers, DisplayItems displayItems);

    void onSummaryLoaded(ACSAssessmentSummaryResponse summaryResponse);

    void onLoadStarted();

    void onLoadingChanged(boolean isLoading);

    void onServerError(ServerErrorResponse serverErrorResponse);

    void onAnalyticsEvent(ActionType action, AssessmentType assessmentType, CiteGAEventData data);

    void clearAdapterState();

    void onClear();

    void onCloseClicked();

    void onCloseRequested();

    void onComplete();

    void onFinish2();

    default boolean isViewAttached() {
        return isAttached();
    }

    default void showDisplayItems(DisplayItems displayItems) {
        showItems(displayItems);
    }

    default void showBrixObject(BrixObject brixObject) {
        onBrixLoaded(brixObject);
    }

    default void setNavigationEnabled(boolean previousEnabled, boolean nextEnabled) {
        setNavigationFlags(previousEnabled, nextEnabled);
    }

    default void updateNextButton(boolean enabled, boolean isLastActivity, boolean isEmbeddedQuiz) {
        setNextButtonState(enabled, isLastActivity, isEmbeddedQuiz);
    }

    /** Shows an error dialog with the given title and message on the screen's context. */
    default void showErrorDialog(int titleRes, int messageRes) {
        Context context = this instanceof Fragment ? ((Fragment) this).getContext() : null;
        if (context != null) {
            DialogManager.getInstance().showDialogWithoutListener(context, context.getString(titleRes),
                    context.getString(messageRes), DialogManager.DialogType.OTHERS, true);
        }
    }

    default void onHomeClicked() {
        onCloseClicked();
    }

    /** The quiz's last question is passed: the screen closes (its host's onDone). */
    default void onQuizEnd() {
        onCloseRequested();
    }

    default void onNavigationFinished() {
        onFinish2();
    }
}
