/*
 * Callback contract for term-based quiz feedback: selection, updates, toggling, dismissal, score
 * changes and feedback keyed by string. Only onTermSelected has a default, an empty body, so
 * implementers may skip it.
 */
package quiz.feedback;

import androidx.annotation.NonNull;

import com.dratetia.aquila.common.data.TermDef;
import com.dratetia.aquila.quiz.common.Feedback;

import java.util.Map;

public interface TermFeedbackListener {
    default void onTermSelected(@NonNull TermDef currentTermDef) {}
    void onTermUpdated(@NonNull TermDef updatedTermDef, String featureId, boolean enable, int groupIndex);
    void onTermToggled(@NonNull TermDef term, boolean selected);
    void onScoreChanged(int noOfRightTerms, int totalTerms);
    void onFeedbackReceived(Map<String, Feedback> feedback);
    void onTermDismissed(@NonNull TermDef term);
}
