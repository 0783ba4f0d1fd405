/*
 * Shows one multiple-choice question as a card. Until setReveal(true) it shows a placeholder
 * image; after that it shows the prompt and one button per choice, check boxes when more than one
 * choice may be picked and radio buttons otherwise. bind builds the buttons and adopts a selection
 * set, and onCheckedChanged keeps that set in step with the buttons. updateViewState derives
 * enabled states, icons, feedback and visibility from the reveal and showFeedback flags and the
 * selection. Submit and next clicks go to the SubmissionListener, and the selection and both flags
 * are carried through saved instance state.
 */
package quiz.video.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.ArraySet;

import app.ui2.ContextExtensionsKt;

import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;
import com.dratetia.aquila.common.ui.widget.math.MathMlView;
import com.dratetia.aquila.quiz.R;
import com.dratetia.aquila.quiz.video.data.Interaction;
import com.dratetia.aquila.quiz.widget.QuizFeedbackView;

import java.util.Collections;
import java.util.List;
import java.util.Set;

@Deprecated
public class VideoMcqQuestionCard extends LinearLayout implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private TextView submitButton;
    private TextView nextButton;

    private RadioGroup choiceContainer;
    private MathMlTextView questionText;
    private ImageView placeholderImage;

    private QuizFeedbackView feedbackView;
    private SubmissionListener listener;

    private Interaction interaction;
    private String questionId;
    /**
     * Ids of the checked choices, read from each button's tag; when bind adopts the caller's set,
     * checks and unchecks change that set in place.
     */
    private ArraySet<String> checkedChoiceIds;
    private boolean reveal = false;
    /**
     * Set by a submit click when the interaction has validation; it locks the choices and shows
     * the correctness icons, the feedback and the next button.
     */
    private boolean showFeedback = false;

    // Re-enables the action buttons after a click
    private Runnable enableButtonsRunnable = new Runnable() {
        @Override
        public void run() {
            if (submitButton != null) {
                submitButton.setEnabled(true);
            }

            if (nextButton != null) {
                nextButton.setEnabled(true);
            }
        }
    };

    public VideoMcqQuestionCard(Context context) {
        super(context);
        initViews(context);
    }

    private CompoundButton createChoiceButton(@NonNull Content choice, int maxChoices) {
        List<Content> contents = choice.content;

        int viewResPicker = maxChoices > 1 ?
                R.layout.view_choice_checkbox :
                R.layout.view_choice_radio;

        CompoundButton button = (CompoundButton) LayoutInflater.from(getContext())
                .inflate(viewResPicker, choiceContainer, false);

        // The inflated view is cast to both CompoundButton and MathMlView, so both choice layouts
        // must inflate to a view of both types.
        MathMlView mathMlView = (MathMlView) button;
        mathMlView.setContent(contents);

        button.setTag(choice.id);
        // The checked state is set before bind attaches this card as change listener, so restoring
        // a selection does not run onCheckedChanged or reach the SubmissionListener.
        button.setChecked(checkedChoiceIds != null && checkedChoiceIds.contains(choice.id));

        return button;
    }

    private void initViews(@NonNull Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_video_mcq_card_question,
                this,
                true);

        placeholderImage = (ImageView) findViewById(R.id.placeholder);
        questionText = (MathMlTextView) findViewById(R.id.question);
        choiceContainer = (RadioGroup) findViewById(R.id.choice_container);
        feedbackView = (QuizFeedbackView) findViewById(R.id.feedback);

        submitButton = (TextView) findViewById(R.id.action_submit);
        nextButton = (TextView) findViewById(R.id.action_next);

        submitButton.setOnClickListener(this);
        submitButton.setVisibility(GONE);

        nextButton.setOnClickListener(this);
        nextButton.setVisibility(GONE);
    }

    private void updateViewState() {
        // Choice Container
        boolean expectSingleChoice;

        {
            int maxChoices = interaction != null ? interaction.maxChoices() : 0;
            int checkedButtonCount = checkedChoiceIds != null ? checkedChoiceIds.size() : 0;
            // True while another choice may still be picked: with maxChoices 3, two checked leaves
            // it true and three make it false; a single-choice question always keeps it true, and
            // with no interaction maxChoices is 0, so it is false.
            expectSingleChoice = maxChoices == 1 || maxChoices > checkedButtonCount;
        }

        Resources resources = getResources();

        // Correctness is evaluated only once feedback is shown, and for the whole selection, so
        // every checked button gets the same icon.
        boolean isCorrectChoice = showFeedback &&
                interaction != null &&
                interaction.evaluate(checkedChoiceIds);

        if (reveal) {
            final int choiceCount = choiceContainer.getChildCount();

            for (int i = 0; i < choiceCount; i++) {
                View choice = choiceContainer.getChildAt(i);

                if (choice != null && choice instanceof CompoundButton) {
                    CompoundButton button = (CompoundButton) choice;
                    boolean checked = button.isChecked();

                    // Once feedback is shown every choice is locked; before that, when the choice
                    // limit is reached only the checked buttons stay enabled, so they can still be
                    // unchecked.
                    button.setEnabled(!showFeedback && (checked || expectSingleChoice));
                    button.setTextColor(resources.getColor(checked ?
                            R.color.video_mcq_selected_choice_text :
                            R.color.video_mcq_choice_text));

                    // Checked buttons get a correct or incorrect icon at the end, a content
                    // description naming their text and the outcome, and an accessibility
                    // announcement of the outcome; every other button loses any end icon.
                    if (showFeedback && checked) {
                        int drawable = isCorrectChoice ?
                                R.drawable.ic_correct_green_24dp :
                                R.drawable.ic_incorrect_red_24dp;

                        button.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);

                        int a11yFeedbackTextRes = isCorrectChoice ? R.string.correct : R.string.incorrect;

                        String a11yFeedbackText = resources.getString(a11yFeedbackTextRes);
                        String a11yText = resources.getString(R.string.a11y_quiz_option_feedback,
                                button.getText().toString(),
                                a11yFeedbackText);

                        button.setContentDescription(a11yText);

                        String feedbackAnnoucement = resources.getString(R.string.a11y_quiz_feedback_announcement,
                                a11yFeedbackText);

                        ContextExtensionsKt.announceForAccessibility(this.getContext(), feedbackAnnoucement);

                    } else {
                        button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                }
            }
        }

        // Action Buttons
        boolean hasSelected = checkedChoiceIds != null && checkedChoiceIds.size() > 0;

        // Submit is shown once something is selected; nothing here hides it when the selection
        // empties again, only the visibility rules at the end of this method.
        if (hasSelected && submitButton.getVisibility() != VISIBLE) {
            submitButton.setVisibility(VISIBLE);
        }

        // Feedback
        if (showFeedback && reveal) {
            int feedbackTextRes = isCorrectChoice ?
                    R.string.video_mcq_feedback_correct :
                    R.string.video_mcq_feedback_incorrect;

            // Feedback text comes from index 0 of the ArraySet, which with several selections
            // follows the set's storage order rather than the order of picking.
            List<Content> feedbackContentList = hasSelected ?
                    interaction.getFeedback(checkedChoiceIds.valueAt(0)) :
                    null;

            String feedbackText = resources.getString(feedbackTextRes);

            feedbackView.setFeedback(Content.from(feedbackText),
                    Content.from(feedbackContentList),
                    null,
                    isCorrectChoice ?
                            QuizFeedbackView.FeedbackOutcome.SUCCESSFUL :
                            QuizFeedbackView.FeedbackOutcome.UNSUCCESSFUL);
        }

        // Reveal answer set
        placeholderImage.setVisibility(reveal ? GONE : VISIBLE);
        questionText.setVisibility(reveal ? VISIBLE : GONE);
        choiceContainer.setVisibility(reveal ? VISIBLE : GONE);

        feedbackView.setVisibility(showFeedback && reveal ? VISIBLE : GONE);
        // Before feedback is shown, a revealed submit button keeps the visibility set above or by
        // onCheckedChanged; before reveal or while feedback is shown, it is hidden.
        submitButton.setVisibility(!showFeedback && reveal ? submitButton.getVisibility() : GONE);
        nextButton.setVisibility(showFeedback && reveal ? VISIBLE : GONE);
    }

    public void setReveal(boolean reveal) {
        this.reveal = reveal;
        updateViewState();
    }

    public void bind(@NonNull String questionId, Interaction interaction,
                     ArraySet<String> checked,
                     int nextLabelRes) {
        this.questionId = questionId;
        this.interaction = interaction;
        // A selection already held, such as one restored by onRestoreInstanceState, wins over the
        // checked argument.
        this.checkedChoiceIds = checkedChoiceIds != null ? checkedChoiceIds : checked;

        List<Content> promptContents = null;
        boolean hasChoices = false;

        if (interaction != null) {
            promptContents = InteractionContents.getPromptContents(interaction);

            choiceContainer.removeAllViews();

            int maxChoices = interaction.maxChoices();
            List<Content> choices = interaction.choices();

            if (choices != null) {
                for (int i = 0; i < choices.size(); i++) {
                    Content choice = choices.get(i);

                    // Choices that are null, have an empty id or report a size of zero or less get
                    // no button.
                    if (choice == null || TextUtils.isEmpty(choice.id) || choice.size() <= 0) {
                        continue;
                    }

                    CompoundButton button = createChoiceButton(choice, maxChoices);
                    button.setOnCheckedChangeListener(this);
                    // The id is the choice's index in the full list, so skipped choices leave
                    // gaps; RadioGroup tracks its checked radio button by this id.
                    button.setId(i);

                    choiceContainer.addView(button);
                }
            }

            hasChoices = choiceContainer.getChildCount() > 0;
            questionText.setContent(promptContents);

            submitButton.setText(interaction.hasValidation() ?
                    R.string.submit :
                    R.string.Continue);
        }

        questionText.setVisibility(promptContents != null ? View.VISIBLE : View.GONE);
        choiceContainer.setVisibility(hasChoices ? View.VISIBLE : View.GONE);
        nextButton.setText(nextLabelRes);

        updateViewState();
    }

    /**
     * Applies the same enabled flag to submit and to every choice button, so disabling also
     * freezes the selection; a later updateViewState while revealed recomputes the choices'
     * enabled state.
     */
    public void setSubmitState(int textRes, boolean enabled) {
        submitButton.setEnabled(enabled);
        submitButton.setText(textRes);

        int childCount = choiceContainer.getChildCount();

        for (int i=0; i<childCount; i++) {
            View view = choiceContainer.getChildAt(i);

            if (view != null && view instanceof CompoundButton) {
                ((CompoundButton)view).setEnabled(enabled);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView != null) {
            final Object tagObj = buttonView.getTag();
            // Only buttons tagged with a non-empty String choice id change the selection or reach
            // the listener.
            final String choiceId = tagObj != null && tagObj instanceof String ?
                    (String) tagObj :
                    null;

            if (TextUtils.isEmpty(choiceId)) {
                return;
            }

            if (isChecked) {
                if (checkedChoiceIds == null) {
                    checkedChoiceIds = new ArraySet<>();
                }

                checkedChoiceIds.add(choiceId);

            } else if (checkedChoiceIds != null) {
                checkedChoiceIds.remove(choiceId);
            }

            if (listener != null) {
                listener.onOptionChecked(buttonView, questionId, choiceId, isChecked);
            }
        }

        // Shown after any change, even one that empties the selection, before updateViewState
        // applies the reveal and feedback rules.
        submitButton.setVisibility(VISIBLE);

        updateViewState();
    }

    @Override
    public void onClick(View view) {
        boolean expireButton = true;

        // A submit click relies on bind having supplied an interaction; with validation it turns
        // on feedback and reports showFeedback true, without validation the card stays as it is
        // and reports false.
        if (view == submitButton) {
            submitButton.setEnabled(false);
            expireButton = interaction.hasValidation();
            showFeedback = expireButton;

            updateViewState();

            if (listener != null) {
                listener.onSubmit(questionId, checkedChoiceIds, showFeedback);
            }
        } else if (view == nextButton) {
            nextButton.setEnabled(false);

            if (listener != null) {
                listener.onNext(questionId);
            }
        }

        // Next is always re-enabled 500ms later, but submit only when the interaction has
        // validation; a submit without validation leaves the button disabled.
        if (expireButton) {
            postDelayed(enableButtonsRunnable, 500L);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops a pending re-enable so that it does not run after the card has left the window.
        removeCallbacks(enableButtonsRunnable);

        super.onDetachedFromWindow();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            Parcelable parcelable = bundle.getParcelable("VideoMcqQuestionCard.parentState");
            super.onRestoreInstanceState(parcelable != null ? parcelable : BaseSavedState.EMPTY_STATE);

            String[] choices = bundle.getStringArray("VideoMcqQuestionCard.checkedChoiceIds");

            // A restored selection replaces the current set; if bind runs afterwards, it keeps
            // this set over its checked argument.
            if (choices != null) {
                checkedChoiceIds = new ArraySet<String>();
                Collections.addAll(checkedChoiceIds, choices);
            }

            // Both flags read false when their keys are absent, which is the case whenever nothing
            // was checked at save time.
            reveal = bundle.getBoolean("VideoMcqQuestionCard.reveal");
            showFeedback = bundle.getBoolean("VideoMcqQuestionCard.showFeedback");

        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("VideoMcqQuestionCard.parentState", super.onSaveInstanceState());

        // With no checked choice only the parent state is saved, so reveal and showFeedback come
        // back false.
        if (checkedChoiceIds != null && checkedChoiceIds.size() > 0) {
            String[] array = new String[checkedChoiceIds.size()];
            int i = 0;

            for (String choiceId : checkedChoiceIds) {
                array[i] = choiceId;
                i++;
            }

            bundle.putStringArray("VideoMcqQuestionCard.checkedChoiceIds", array);
            bundle.putBoolean("VideoMcqQuestionCard.reveal", reveal);
            bundle.putBoolean("VideoMcqQuestionCard.showFeedback", showFeedback);
        }

        return bundle;
    }

    public void setSubmissionListener(SubmissionListener listener) {
        this.listener = listener;
    }

    /**
     * Reports each choice toggle, each submit with the current selection and whether feedback is
     * now shown, and each next click, all tagged with the questionId given to bind.
     */
    public interface SubmissionListener {
        void onOptionChecked(@NonNull CompoundButton button,
                             @NonNull String questionId, @NonNull String choiceId,
                             boolean isChecked);

        void onSubmit(@NonNull String questionId, Set<String> checkedChoiceIds, boolean showFeedback);

        void onNext(@NonNull String questionId);
    }
}
