/*
 * Shows one survey question. newInstance packs the survey, the question's position and the
 * question into the fragment arguments. onViewCreated unpacks them and wires the question card to
 * this fragment, and onViewStateRestored fills the card with the host's stored selections. Choice
 * toggles and submissions from the card go to the host listener set up by SurveyFragment, which
 * records answers and moves on. A back press or the activity's next action clears the card's
 * checked choices through resetCard.
 */
package app.survey;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.collection.ArraySet;

import com.dratetia.aquila.basics.R;
import com.dratetia.aquila.basics.survey.data.Question;
import com.dratetia.aquila.basics.survey.data.Survey;
import com.dratetia.aquila.basics.survey.ui.widget.HintCardView;
import com.dratetia.aquila.basics.survey.ui.widget.QuestionCardView;

public class QuestionFragment extends SurveyFragment implements QuestionCardView.SubmissionListener {

    private HintCardView hintCard;
    private QuestionCardView questionCard;

    Survey survey;
    int questionPosition;
    String questionId;
    Question question;

    /**
     * The argument keys written here must match those read in onViewCreated; arguments survive
     * recreation, so the fragment rebuilds its fields from them each time its view is created.
     */
    public static QuestionFragment newInstance(@NonNull Survey survey, int questionPosition, Question question) {
        QuestionFragment fragment = new QuestionFragment();
        Bundle args = new Bundle();
        args.putParcelable("surveyQuestionFragment.survey", survey);
        args.putInt("surveyQuestionFragment.questionPosition", questionPosition);
        args.putParcelable("surveyQuestionFragment.question", question);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_survey_question, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            survey = args.getParcelable("surveyQuestionFragment.survey");
            questionPosition = args.getInt("surveyQuestionFragment.questionPosition");
            question = args.getParcelable("surveyQuestionFragment.question");
            // Runs only when arguments exist; without them survey and question stay null and
            // onViewStateRestored skips binding entirely.
            questionId = survey.getQuestionId(questionPosition);
        }

        hintCard = view.findViewById(R.id.hint_card);

        questionCard = view.findViewById(R.id.question_card);
        questionCard.setSubmissionListener(this);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Binding is done here rather than in onViewCreated because the host listener is assigned
        // in onActivityCreated, which runs between the two; the host hands back a copy of the
        // stored selections, or null.
        if (question != null) {
            ArraySet<String> selectedAnswers = listener != null ? listener.getSelectedAnswers(questionId) : null;
            hintCard.setValues(question.getBanner());

            // Put up the appropriate button text based on whether or not we're at the end.
            boolean atEndOfSurvey = (survey.questionCount() - 1) == questionPosition;
            // Example: with 5 questions, position 4 gets the review-answers label and positions 0
            // to 3 get the next label.
            int buttonText = atEndOfSurvey ? R.string.survey_review_answers : R.string.next;
            questionCard.bindQuestion(questionId, question, selectedAnswers, buttonText);
        }
    }

    protected void resetCard() {
        questionCard.clearCheckedChoices();
    }

    @Override
    protected boolean interceptBackPress() {
        // Clears the card, then returns the base result, which is false, so the activity still
        // treats the back press as a move to the previous question.
        resetCard();
        return super.interceptBackPress();
    }

    @Override
    public void onSubmit(@NonNull String questionId, ArraySet<String> selectedChoices) {
        if (listener != null) {
            listener.submitAnswers(questionId, selectedChoices);
        }
    }

    @Override
    public void onChoiceChanged(@NonNull String questionId, @NonNull String choice, boolean isChecked) {
        if (listener != null) {
            listener.recordAnswer(questionId, choice, isChecked);
        }
    }
}
