package app.survey;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.collection.ArraySet;
import androidx.fragment.app.Fragment;

import com.dratetia.aquila.basics.survey.data.Question;

/**
 * Base for the intro, question and summary screens. The activity checks which subclass is in the
 * container to decide the stage, the menu and what back does.
 */
public abstract class SurveyFragment extends Fragment {

    /**
     * The listener that handles the interactions events between the current fragment and the parent.
     */
    protected SurveyHost listener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host is taken from the activity. Any other activity leaves listener null, so
        // subclasses must check it before every call.
        if (getActivity() instanceof SurveyHost) {
            listener = (SurveyHost) getActivity();
        } else {
            listener = null;
        }
    }

    /**
     * Whether the back press should be handled by the current question fragment.
     * @return true to prevent back press handling.
     */
    protected boolean interceptBackPress() {
        // False lets the activity pop the back stack. Overrides may run their own work first and
        // still return this.
        return false;
    }

    /**
     * Interface to communicate between a {@link SurveyActivity} and a {@link SurveyFragment}.
     */
    public interface SurveyHost {

        /***
         * Get the question associated with the specified id.
         * @return the question, or {@code null} if none was found.
         */
        Question getQuestion(@NonNull String questionId);

        /**
         * Record an answer.
         */
        void recordAnswer(@NonNull String questionId, @NonNull String choice, boolean isChecked);

        /**
         * Get the current selected answers for the question specified.
         */
        ArraySet<String> getSelectedAnswers(@NonNull String questionId);

        /**
         * Submit the answers for a question.
         */
        void submitAnswers(@NonNull String questionId, ArraySet<String> answers);

        void onSurveyClosed();

        void onIntroChosen(boolean startNewAttempt);

    }
}
