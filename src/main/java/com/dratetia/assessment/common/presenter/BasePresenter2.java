package com.dratetia.assessment.common.presenter;

import com.dratetia.assessment.models.Assessment;
import com.dratetia.assessment.models.Data;

/**
 * What an assessment screen asks of its presenter: take the assessment, load the current question,
 * submit an answer, move between questions and record leaving a question.
 */
public interface BasePresenter2 {

    void loadAssessment(Assessment assessment);

    void loadCurrentQuestion();

    void onAnswerSubmitted(Data answer);

    void onNavigationClick(int id);

    void goNext();

    void goPrevious();

    void recordUnload();
}
