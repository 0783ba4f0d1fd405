/*
 * Renders one survey question as a card: the prompt, a list of choice buttons built from the
 * question's choices, and an action button that appears once anything is checked. Checked choice
 * ids live in one set that the button builder, the check listener, the enable logic and the saved
 * state all share. Each toggle and each action-button tap is reported to the SubmissionListener.
 * Because bindQuestion keeps an existing set, choices checked or restored earlier survive a rebind
 * unless clearCheckedChoices is called first.
 */
package com.dratetia.aquila.basics.survey.ui.widget;

import android.animation.LayoutTransition;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.collection.ArraySet;

import com.dratetia.aquila.basics.R;
import com.dratetia.aquila.basics.survey.data.Question;
import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.ui.widget.math.MathMlView;
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;

import java.util.Collections;
import java.util.List;

import app.ui2.ViewExtensionsKt;

public class QuestionCardView extends FrameLayout
        implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Receives one onChoiceChanged for each button toggle and an onSubmit when the action button
     * is tapped; the submitted set is null if no choice was ever checked, restored or passed in.
     */
    public interface SubmissionListener {
        void onChoiceChanged(@NonNull String questionId,
                             @NonNull String choiceId,
                             boolean checked);

        void onSubmit(@NonNull String questionId,
                      @Nullable ArraySet<String> checkedChoices);
    }

    private SubmissionListener submissionListener;

    private MathMlTextView questionView;
    private RadioGroup choiceContainer;
    private TextView actionButton;

    private Question question;
    private String questionId;
    /**
     * Ids of checked choices, taken from each button's tag; null until a choice is checked,
     * restored or passed to bindQuestion.
     */
    private ArraySet<String> checkedChoices;

    public QuestionCardView(@NonNull Context context,
                            @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    @NonNull
    private CompoundButton createChoiceButton(@NonNull Content textId, int maxChoices) {
        List<Content> text = textId.content;

        int layoutId = R.layout.view_choice_radio;
        if (maxChoices > 1) {
            layoutId = R.layout.view_choice_checkbox;
        }
        CompoundButton choiceView = (CompoundButton) LayoutInflater
                .from(getContext())
                .inflate(layoutId, choiceContainer, false);

        if (text != null) {
            ((MathMlView) choiceView).setContent(text);
        }
        choiceView.setTag(textId.id);
        choiceView.setChecked(checkedChoices != null && checkedChoices.contains(textId.id));
        return choiceView;
    }

    private void initViews(@NonNull Context context) {
        LayoutInflater
                .from(context)
                .inflate(R.layout.view_survey_card_question, this, true);

        questionView = findViewById(R.id.question);
        choiceContainer = findViewById(R.id.choice_container);
        actionButton = findViewById(R.id.action);
        actionButton.setOnClickListener(this);
        actionButton.setVisibility(GONE);

        // Animates layout changes in the container over 200 ms, except that appearing views show
        // at once.
        ViewGroup containerView = (LinearLayout) findViewById(R.id.container);
        LayoutTransition transition = new LayoutTransition();
        transition.setDuration(200);
        transition.setDuration(LayoutTransition.APPEARING, 0);
        containerView.setLayoutTransition(transition);
    }

    private void announceTapToContinue() {
        String msg = getContext().getString(R.string.a11y_survey_tap_to_continue, actionButton.getText());
        ViewExtensionsKt.announceForAccessibility(actionButton, msg);
    }

    /**
     * Enables or disables every choice button and colours its text from its checked state. With
     * maxChoices 3 and 3 checked, allowMoreSelection is false, so unchecked buttons are disabled
     * while checked ones stay enabled and can be unchecked; with 2 checked, all stay enabled. With
     * no question, maxChoices is 0 and only checked buttons stay enabled. The action button is
     * shown once any choice is checked and is never hidden here.
     */
    private void updateChoiceStates() {
        int maxChoices = question != null
                ? question.getMaxChoices()
                : 0;
        int checkedChoiceCount = checkedChoices != null
                ? checkedChoices.size()
                : 0;
        // if max choice is 1 or current number of checked choices is less than max, the user may select any other option
        boolean allowMoreSelection = maxChoices == 1 || maxChoices > checkedChoiceCount;
        int numChoices = choiceContainer.getChildCount();
        for (int i = 0; i < numChoices; i++) {
            View view = choiceContainer.getChildAt(i);
            if (view != null) {
                if (view instanceof CompoundButton) {
                    CompoundButton choiceButton = (CompoundButton) view;
                    // allow uncheck
                    boolean checked = choiceButton.isChecked();
                    choiceButton.setEnabled(checked || allowMoreSelection);
                    choiceButton.setTextColor(getResources().getColor(checked
                            ? R.color.survey_selected_choice_text
                            : R.color.survey_choice_text
                    ));
                }
            }
        }
        boolean hasChecked = checkedChoices != null && checkedChoices.size() > 0;
        if (hasChecked && actionButton.getVisibility() != VISIBLE) {
            actionButton.setVisibility(VISIBLE);
        }
    }

    /**
     * Only drops the set; buttons keep their checked state until the next bindQuestion rebuilds
     * them unchecked.
     */
    public void clearCheckedChoices() {
        checkedChoices = null;
    }

    public void bindQuestion(@NonNull String questionId,
                             @Nullable Question question,
                             @Nullable ArraySet<String> checkedChoices,
                             @StringRes int buttonTextId) {

        this.questionId = questionId;
        this.question = question;
        // A set the view already holds, for example one restored from saved state, wins over the
        // argument; the argument is used only when the view has none.
        this.checkedChoices = this.checkedChoices != null
                ? this.checkedChoices
                : checkedChoices;

        boolean hasQuestionText = false;
        boolean hasChoices = false;

        if (question != null) {
            Content textId = question.getPrompt();
            List<Content> text = textId != null
                    ? textId.content
                    : null;
            hasQuestionText = text != null;

            // Old buttons are removed only when a question is given; with a null question they
            // remain, but the container is hidden below.
            choiceContainer.removeAllViews();

            int maxChoices = question.getMaxChoices();
            List<Content> choices = question.getChoices();
            if (choices != null) {
                for (int i = 0; i < choices.size(); i++) {
                    Content choice = choices.get(i);
                    // Skips entries that are null, have an empty id, report no content, or whose
                    // type is not "choice" in any letter case.
                    if (choice == null
                            || TextUtils.isEmpty(choice.id)
                            || choice.size() <= 0
                            || !"choice".equalsIgnoreCase(choice.type))
                        continue;
                    CompoundButton choiceButton = createChoiceButton(choice, maxChoices);
                    choiceButton.setOnCheckedChangeListener(this);
                    // The view id is the index in the full list, so skipped entries leave gaps in
                    // the ids.
                    choiceButton.setId(i);
                    choiceContainer.addView(choiceButton);
                }
            }
            hasChoices = choiceContainer.getChildCount() > 0;

            if (text != null) {
                questionView.setContent(text);
            }
        }
        questionView.setVisibility(hasQuestionText
                ? VISIBLE
                : GONE);
        choiceContainer.setVisibility(hasChoices
                ? VISIBLE
                : GONE);

        actionButton.setText(buttonTextId);

        updateChoiceStates();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView != null) {
            Object tag = buttonView.getTag();
            String choiceId = tag != null && tag instanceof String
                    ? (String) tag
                    : null;
            if (TextUtils.isEmpty(choiceId)) {
                return;
            }
            if (isChecked) {
                checkedChoices = checkedChoices != null
                        ? checkedChoices
                        : new ArraySet<>();
                checkedChoices.add(choiceId);
            } else if (checkedChoices != null) {
                checkedChoices.remove(choiceId);
            }
            if (submissionListener != null) {
                submissionListener.onChoiceChanged(questionId, choiceId, isChecked);
            }
        }
        actionButton.setVisibility(VISIBLE);
        updateChoiceStates();
        postDelayed(this::announceTapToContinue, 1000);
    }

    @Override
    public void onClick(View v) {
        // Submits the shared set itself, which may be null; later toggles change the same set the
        // listener received.
        if (v == actionButton) {
            if (submissionListener != null) {
                submissionListener.onSubmit(questionId, checkedChoices);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle is unpacked as this view's saved state; a missing parent state is replaced
        // with the empty state. The restored set replaces the field only when an array was saved,
        // and bindQuestion then keeps it.
        if (state instanceof Bundle) {
            Bundle bundleState = (Bundle) state;
            Parcelable parentState = bundleState.getParcelable("questionCardView.parentState");
            super.onRestoreInstanceState(parentState != null ? parentState : BaseSavedState.EMPTY_STATE);
            String[] checkedChoices = bundleState.getStringArray("questionCardView.checkedChoices");
            if (checkedChoices != null) {
                ArraySet<String> checkedChoicesSet = new ArraySet<>();
                Collections.addAll(checkedChoicesSet, checkedChoices);
                this.checkedChoices = checkedChoicesSet;
            }
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("questionCardView.parentState", super.onSaveInstanceState());
        // The array is written only for a non-empty set, so restoring a view that had no checks
        // leaves its current set unchanged.
        if (this.checkedChoices != null && this.checkedChoices.size() > 0) {
            String[] chosenChoices = new String[checkedChoices.size()];
            int i = 0;
            for (String val : checkedChoices) {
                chosenChoices[i] = val;
                i++;
            }
            bundle.putStringArray("questionCardView.checkedChoices", chosenChoices);
        }
        return bundle;
    }

    public void setSubmissionListener(SubmissionListener listener) {
        submissionListener = listener;
    }
}
