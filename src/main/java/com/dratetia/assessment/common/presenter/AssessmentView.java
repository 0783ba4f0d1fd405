package com.dratetia.assessment.common.presenter;

import com.dratetia.assessment.models.BrixObject;
import com.dratetia.assessment.models.DisplayItems;

/**
 * The screen of an assessment as its presenter drives it: one question at a time, its cards,
 * the question count, navigation and the next button, loading and error dialogs.
 */
public interface AssessmentView {

    boolean isViewAttached();

    void setLoading(boolean isLoading);

    void showDisplayItems(DisplayItems displayItems);

    /** A question that is not native opens in a web view at the object's url. */
    void showBrixObject(BrixObject brixObject);

    void setQuestionProgress(int current, int total);

    void setNavigationEnabled(boolean previousEnabled, boolean nextEnabled);

    void updateNextButton(boolean enabled, boolean isLastActivity, boolean isEmbeddedQuiz);

    void showErrorDialog(int titleRes, int messageRes);

    void onHomeClicked();

    void onQuizEnd();

    void onNavigationFinished();
}
