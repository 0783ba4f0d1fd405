/*
 * Defines callbacks for assessment events: recorded answers, feedback keyed by string, page
 * changes, option picks and resets, with page and question counts passed alongside.
 */
package quiz.listener;

import androidx.annotation.NonNull;

import com.dratetia.aquila.quiz.common.Feedback;

import java.util.Map;

public interface AssessmentListener {

    void onAnswerRecorded(@NonNull String answer, int pageIndex, int questionIndex, int optionsSize);

    void onFeedbackReceived(Map<String, Feedback> feedbackMap, int totalPages, int totalQuestions);

    void onPageChanged(int page, int totalPages);

    void onOptionSelected(int option);

    void onReset();
}
