/*
 * Card for one multiple-choice question. bind builds one radio or checkbox button per choice, and
 * onCheckedChanged keeps the set of checked choice ids before calling updateState. updateState
 * enables buttons, shows Submit and, once a submit has set showFeedback, grades the first checked
 * id, marks the button, fills the feedback view and reports to the listener. onClick alternates
 * Submit between grading (which counts an attempt) and resetting for another try, while Next only
 * notifies the listener. The checked ids, attempt count and flags are kept in a Bundle across view
 * recreation.
 */
package com.dratetia.aquila.quiz.mcq.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.ArraySet;

import accessibility.AccessibilityUtils;

import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;
import com.dratetia.aquila.common.ui.widget.math.MathMlView;
import com.dratetia.aquila.quiz.R;
import com.dratetia.aquila.quiz.mcq.data.Choice;
import com.dratetia.aquila.quiz.mcq.data.Content;
import com.dratetia.aquila.quiz.widget.QuizFeedbackView;

import java.util.Collections;
import java.util.List;

public class McqCardView extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private MathMlTextView questionView;
    private RadioGroup choiceContainer;

    private TextView submitButton;
    private QuizFeedbackView feedbackView;
    private TextView nextButton;

    private Content content;
    /**
     * Created on the first check and null until then. Unchecking a button in resetChoices fires
     * onCheckedChanged, which removes that id from the set.
     */
    private ArraySet<String> checkedChoices;
    private String correctAnswer;
    private String contentId;

    private boolean isLastQuestion;
    /**
     * Set by a Submit click; while it is true, updateState disables the choices and grades the
     * checked one.
     */
    private boolean showFeedback;
    /**
     * True after a graded submit, so the next Submit click resets the attempt instead of grading
     * again.
     */
    private boolean isTryAgain;
    /**
     * Counts graded submissions; with n choices the tries left are n - 1 - attempts, so 4 choices
     * after 1 submission leave 2.
     */
    private int attempts;
    /**
     * Once a graded answer is correct, updateState no longer shows Submit.
     */
    private boolean isSuccessfulAttempt;

    /**
     * Callbacks for each choice toggle, each Next click, and each graded answer together with its
     * attempt count.
     */
    public interface SubmissionListener {
        void onChoiceChanged(@NonNull String contentId, @NonNull String choiceId, boolean isChecked);
        void onNextClicked(@NonNull String contentId);
        void onAnswerEvaluated(@NonNull String contentId, @NonNull String answer,
                               boolean isCorrect, int attemptCount);
    }

    private SubmissionListener submissionListener;

    public McqCardView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * A checkbox layout is used when maxChoices is above 1, otherwise a radio layout; the inflated
     * view is also cast to MathMlView to set the choice content. The tag carries the choice id
     * used by onCheckedChanged and grading. The checked state comes from checkedChoices and is set
     * before bind attaches the listener, so restored selections reappear without firing callbacks.
     */
    private CompoundButton createChoiceButton(@NonNull Choice choice, int maxChoices) {
        CompoundButton b = null;
        List<com.dratetia.aquila.common.data.Content> question = choice.content;
        int layout = maxChoices > 1 ? R.layout.view_choice_checkbox : R.layout.view_choice_radio;
        b = (CompoundButton) LayoutInflater.from(getContext())
            .inflate(layout, choiceContainer, false);
        ((MathMlView)b).setContent(question);
        b.setTag(choice.id);
        b.setChecked(checkedChoices != null ? checkedChoices.contains(choice.id)
            : false
        );
        return b;
    }

    /**
     * Each uncheck here goes through onCheckedChanged, since the listener is attached. clearCheck
     * then also clears the RadioGroup's own single selection.
     */
    private void resetChoices() {
        for (int i = 0; i < choiceContainer.getChildCount(); i++) {
            final CompoundButton b = (CompoundButton)choiceContainer.getChildAt(i);
            b.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            b.setChecked(false);
        }
        choiceContainer.clearCheck();
    }

    /**
     * Submit, Next and feedback start hidden; Submit appears once a choice is checked.
     */
    private void initViews(@NonNull Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_mcq_card, this, true);
        questionView = findViewById(R.id.question);
        choiceContainer = findViewById(R.id.choice_container);
        submitButton = findViewById(R.id.action_submit);
        feedbackView = findViewById(R.id.feedback);
        nextButton = findViewById(R.id.action_next);

        submitButton.setOnClickListener(this);
        submitButton.setVisibility(GONE);

        nextButton.setOnClickListener(this);
        nextButton.setVisibility(GONE);

        feedbackView.setVisibility(GONE);
    }

    /**
     * The label becomes "done" for the last question and "next" otherwise.
     */
    private void showNextButton() {
        submitButton.setVisibility(GONE);
        nextButton.setText(isLastQuestion ? R.string.mcq_done : R.string.mcq_next);
        nextButton.setVisibility(VISIBLE);
    }

    /**
     * Marks the button whose tag equals correctAnswer, ignoring case, with the green icon and a
     * spoken description. It then swaps Submit for Next; updateState calls it once no tries
     * remain.
     */
    private void showCorrectAnswer() {
        for (int i = 0; i < choiceContainer.getChildCount(); i++) {
            final CompoundButton b = (CompoundButton)choiceContainer.getChildAt(i);
            final Object t = b.getTag();
            final String id = t != null && t instanceof String ? (String)t : null;
            if (id.equalsIgnoreCase(correctAnswer)) {
                b.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_correct_green_24dp, 0);
                b.setContentDescription(getResources().getString(
                        R.string.mcq_ally_feedback_correct_answer, b.getText()));
            }
        }
        showNextButton();
    }

    /**
     * showFeedback is cleared before resetChoices because each uncheck calls updateState, which
     * would otherwise grade again and keep choices disabled. attempts is not reset, so tries keep
     * counting down.
     */
    private void resetAttempt() {
        this.showFeedback = false;
        resetChoices();
        submitButton.setText(R.string.mcq_submit);
        feedbackView.setVisibility(GONE);
        submitButton.setVisibility(GONE);
        setEnableChoices(true);
        this.isTryAgain = false;
    }

    private void setEnableChoices(boolean enable) {
        for (int i = 0; i < choiceContainer.getChildCount(); i++) {
            final View v = choiceContainer.getChildAt(i);
            if (v != null) {
                v.setEnabled(enable);
            }
        }
    }

    /**
     * Replaces every choice button for the new content. checkedChoices is kept as it is, so ids
     * restored from saved state show as checked.
     */
    public void bind(@NonNull Content content, boolean lastQuestion) {
        this.content = content;
        this.isLastQuestion = lastQuestion;
        questionView.setContent(content.getQuestion());
        this.correctAnswer = content.getCorrectAnswer();
        this.contentId = content.id;
        choiceContainer.removeAllViews();
        if (content.choices != null) {
            for (int i = 0; i < content.choices.size(); i++) {
                final CompoundButton b = createChoiceButton(content.choices.get(i), content.maxChoices);
                b.setOnCheckedChangeListener(this);
                // The RadioGroup tracks its single selection by child id, so the buttons get ids 0
                // to n-1.
                b.setId(i);
                choiceContainer.addView(b, i);
            }
        }
        // The container is hidden when the content has no choices.
        final boolean hasChoices = choiceContainer.getChildCount() > 0;
        choiceContainer.setVisibility(hasChoices ? VISIBLE : GONE);
        updateState();
    }

    /**
     * Called after every check change, submit and bind. For each button it sets enabled state and
     * text colour, may show Submit, and grades when feedback is due.
     */
    public void updateState() {
        final int totalChoices = choiceContainer.getChildCount();
        final int checked = checkedChoices != null ? checkedChoices.size() : 0;
        // With more than one choice, unchecked buttons stay enabled only while fewer than all
        // choices are checked; for example, with 3 of 3 checked, only the checked buttons remain
        // enabled.
        final boolean allowAll = totalChoices == 1 || totalChoices > checked;
        for (int i = 0; i < totalChoices; i++) {
            final View c = choiceContainer.getChildAt(i);
            if (c != null && c instanceof CompoundButton) {
                final CompoundButton b = (CompoundButton)c;
                final boolean selected = b.isChecked();
                b.setEnabled(selected || allowAll);
                final int color = selected ? R.color.mcq_selected_choice_text : R.color.mcq_choice_text;
                b.setTextColor(getResources().getColor(color));
                // For example, 3 choices and 1 graded attempt leave 1 try; at 0, Submit is not
                // shown again and the correct answer is revealed.
                final int remainingTries = totalChoices - 1 - attempts;
                final boolean hasUserAnswered = checkedChoices != null && checkedChoices.size() > 0;
                // Submit is shown only when something is checked, tries remain and no correct
                // answer has been given yet.
                if (hasUserAnswered && submitButton.getVisibility() != VISIBLE
                    && remainingTries != 0 && !isSuccessfulAttempt) {
                    submitButton.setVisibility(VISIBLE);
                }
                setEnableChoices(!showFeedback);
                if (showFeedback && selected) {
                    // The graded id is the first element of checkedChoices in its iteration order,
                    // or an empty string when nothing is checked. With a radio group that is the
                    // single selected choice.
                    final String choiceId = checkedChoices != null && checkedChoices.size() > 0
                        ? String.valueOf(checkedChoices.toArray(new String[0])[0]) : "";
                    // The comparison ignores case; a null correctAnswer makes every answer
                    // incorrect.
                    this.isSuccessfulAttempt = choiceId.equalsIgnoreCase(correctAnswer);
                    if (submissionListener != null) {
                        submissionListener.onAnswerEvaluated(this.contentId, choiceId,
                            this.isSuccessfulAttempt, attempts);
                    }
                    final int drawableRight = isSuccessfulAttempt ?
                        R.drawable.ic_correct_green_24dp : R.drawable.ic_incorrect_red_24dp;
                    b.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRight, 0);
                    final Resources resources = getResources();
                    final String feedback = resources.getString(isSuccessfulAttempt ? R.string.correct : R.string.incorrect);
                    final String descriptionText = resources.getString(R.string.a11y_quiz_option_feedback, b.getText().toString(), feedback);
                    b.setContentDescription(descriptionText);
                    final String announcementText = resources.getString(R.string.a11y_quiz_feedback_announcement, feedback);
                    AccessibilityUtils.announceForAccessibility(getContext(), announcementText);
                    final int titleRes = isSuccessfulAttempt ? R.string.mcq_feedback_correct_title :
                        R.string.mcq_feedback_incorrect_title;
                    // The tries-left text exists only after a wrong answer and uses remainingTries
                    // as both the plural quantity and the shown number.
                    final String tryAgainText = !isSuccessfulAttempt ? resources.getQuantityString(
                        R.plurals.quiz_numberOfTriesLeft, remainingTries, remainingTries) : null;
                    feedbackView.setVisibility(VISIBLE);
                    // The feedback view gets the outcome title, the answer's own feedback or the
                    // default feedback from Content.getFeedback, and the tries-left line only when
                    // it is non-empty.
                    feedbackView.setFeedback(com.dratetia.aquila.common.data.Content.from(resources.getString(titleRes)),
                        com.dratetia.aquila.common.data.Content.from(content.getFeedback(choiceId)),
                        TextUtils.isEmpty(tryAgainText) ? null : com.dratetia.aquila.common.data.Content.from(tryAgainText),
                        isSuccessfulAttempt ? QuizFeedbackView.FeedbackOutcome.SUCCESSFUL :
                            QuizFeedbackView.FeedbackOutcome.UNSUCCESSFUL
                    );
                    // A correct answer shows Next, running out of tries reveals the answer, and
                    // otherwise Submit becomes "try again" so the next press resets the attempt.
                    if (isSuccessfulAttempt) {
                        showNextButton();
                    } else if (remainingTries == 0) {
                        showCorrectAnswer();
                    } else {
                        submitButton.setText(R.string.mcq_try_again);
                    }
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton choice, boolean isChecked) {
        if (choice != null) {
            final Object id = choice.getTag();
            final String choiceId = id != null && id instanceof String ? (String)id : null;
            if (TextUtils.isEmpty(choiceId)) {
                return;
            }
            if (isChecked) {
                checkedChoices = checkedChoices == null ? new ArraySet<>() : checkedChoices;
                checkedChoices.add(choiceId);
            } else if (checkedChoices != null) {
                checkedChoices.remove(choiceId);
            }
            if (submissionListener != null) {
                submissionListener.onChoiceChanged(contentId, choiceId, isChecked);
            }
        }
        // Submit is shown after a change that leaves a choice checked and hidden otherwise, then
        // updateState re-checks it against attempts and success.
        submitButton.setVisibility(checkedChoices != null && !checkedChoices.isEmpty() ? VISIBLE : GONE);
        updateState();
    }

    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            if (!isTryAgain) {
                showFeedback = true;
                isTryAgain = true;
                attempts++;
                updateState();
            } else {
                resetAttempt();
            }
        }
        if (v == nextButton) {
            if (submissionListener != null) {
                submissionListener.onNextClicked(contentId);
            }
        }
    }

    /**
     * Bundle keys; the parent's own saved state is nested under STATE_PARENT.
     */
    private static final String STATE_PARENT = "mcqCardView.parentState";
    private static final String STATE_CHECKED = "mcqCardView.checkedChoices";
    private static final String STATE_IS_SUCCESSFUL = "mcqCardView.isSuccessfulAttempt";
    private static final String STATE_SHOW_FEEDBACK = "mcqCardView.showFeedback";
    private static final String STATE_IS_TRY_AGAIN = "mcqCardView.isTryAgain";
    private static final String STATE_ATTEMPTS = "mcqCardView.attempts";

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            final Bundle savedState = (Bundle) state;
            Parcelable parentState = savedState.getParcelable(STATE_PARENT);
            if (parentState == null) {
                parentState = BaseSavedState.EMPTY_STATE;
            }
            super.onRestoreInstanceState(parentState);

            final String[] checked = savedState.getStringArray(STATE_CHECKED);
            // When no ids were saved, checkedChoices is left as it was.
            if (checked != null) {
                checkedChoices = new ArraySet<>();
                Collections.addAll(checkedChoices, checked);
            }

            isSuccessfulAttempt = savedState.getBoolean(STATE_IS_SUCCESSFUL);
            showFeedback = savedState.getBoolean(STATE_SHOW_FEEDBACK);
            isTryAgain = savedState.getBoolean(STATE_IS_TRY_AGAIN);
            attempts = savedState.getInt(STATE_ATTEMPTS);

        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Bundle state = new Bundle();
        state.putParcelable(STATE_PARENT, super.onSaveInstanceState());

        if (checkedChoices != null && checkedChoices.size() > 0) {
            final String[] checked = new String[checkedChoices.size()];
            int i = 0;
            for (String s: checkedChoices) {
                checked[i] = s;
                i++;
            }
            state.putStringArray(STATE_CHECKED, checked);
        }
        state.putBoolean(STATE_IS_SUCCESSFUL, isSuccessfulAttempt);
        state.putBoolean(STATE_SHOW_FEEDBACK, showFeedback);
        state.putBoolean(STATE_IS_TRY_AGAIN, isTryAgain);
        state.putInt(STATE_ATTEMPTS, attempts);
        return state;
    }

    /**
     * The listener may stay null; every callback site checks it before calling.
     */
    public void setSubmissionListener(SubmissionListener submissionListener) {
        this.submissionListener = submissionListener;
    }
}
