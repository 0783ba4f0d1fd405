/*
 * A quiz card that shows a question above a set of tappable image choices, lets the user pick one,
 * submit it, read feedback and either retry or move on. setContent builds one frame per choice and
 * then draws state through updateChoiceStates, and onClick routes taps from the buttons, the
 * choice frames and the zoom icons. The fields checkedChoice, attemptCount, showFeedback and
 * tryAgain are shared by all these paths and are saved to and restored from a Bundle. Restoring
 * only sets these fields; the views show them again the next time updateChoiceStates runs, which
 * setContent does with submitAction false.
 */
package com.dratetia.aquila.quiz.imageid.ui.widget;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;
import com.dratetia.aquila.media.gallery.ImageLightboxActivity;
import com.dratetia.aquila.media.gallery.data.ImageItem;
import com.dratetia.aquila.quiz.R;
import com.dratetia.aquila.quiz.imageid.data.Choice;
import com.dratetia.aquila.quiz.imageid.data.ImageIdContent;
import com.dratetia.aquila.quiz.widget.QuizFeedbackView;

import accessibility.AccessibilityUtils;
import app.content.ImageLoader;

import java.util.Collections;
import java.util.List;

/**
 * View for an Image Identifier card. It displays the question and its respective image
 * choices. A choice image can be zoomed in a lightbox.
 */
public class ImageIdentifierCardView extends FrameLayout implements View.OnClickListener {

    /**
     * Bundle keys are prefixed with the class name so they do not clash with other entries in the
     * same Bundle.
     */
    private static final String KEY_STATE_NO_OF_ATTEMPTS = "ImageIdentifierCardView.noOfAttempts";
    private static final String KEY_STATE_CHECKED_CHOICE = "ImageIdentifierCardView.checkedChoice";
    private static final String KEY_STATE_SHOW_FEEDBACK = "ImageIdentifierCardView.showFeedback";
    private static final String KEY_STATE_TRY_AGAIN = "ImageIdentifierCardView.tryAgain";
    private static final String KEY_STATE_PARENT = "ImageIdentifierCardView.parentState";

    private ImageIdContent content;
    private RadioGroup choiceContainer;
    private QuizFeedbackView feedbackView;
    private MathMlTextView questionView;
    /**
     * Holds null before any pick or after resetState, an empty string after the user deselects,
     * and otherwise the tag of the picked frame, compared case-insensitively.
     */
    private String checkedChoice;
    private int choiceCount;
    /**
     * Counts submits; resetState leaves it alone, so wrong answers add up across retries until
     * choiceCount - 1 is reached.
     */
    private int attemptCount;
    private boolean showFeedback;
    /**
     * When true, the next tap on the submit button clears the board through resetState instead of
     * checking the answer.
     */
    private boolean tryAgain;
    private TextView submitButton;
    private TextView nextButton;
    private SubmissionListener submissionListener;

    public ImageIdentifierCardView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private View createChoiceView(@NonNull Choice choice) {

        // Inflated without attaching so the container's layout params apply while setContent adds
        // the frame at its own index.
        View choiceFrame = LayoutInflater.from(getContext())
                .inflate(R.layout.view_image_id_card_choice, choiceContainer, false);
        ImageButton zoomButton = choiceFrame.findViewById(R.id.component_zoom_icon);

        ImageView imageView = choiceFrame.findViewById(R.id.choice_image);

        String src = choice.getSrc();
        if (!TextUtils.isEmpty(src)) {
            ImageLoader.loadImage(src, imageView, true, true);
        }

        // The frame and its zoom button carry the same choice id as a tag, so onClick can find the
        // choice from either view.
        zoomButton.setTag(choice.id);
        choiceFrame.setTag(choice.id);
        choiceFrame.setOnClickListener(this);
        choiceFrame.setSelected(false);
        zoomButton.setOnClickListener(this);

        return choiceFrame;
    }

    /**
     * Resets all the choices as per default state.
     */
    private void resetChoiceViews() {
        // Unlike markCorrectChoice, this also clears each frame's content description and selected
        // flag, so no old feedback stays for accessibility services.
        for (int i = 0; i < choiceContainer.getChildCount(); i++) {
            View choiceFrame = choiceContainer.getChildAt(i);
            if (choiceFrame != null) {
                ImageButton correctnessIconView = choiceFrame.findViewById(
                        R.id.correctness_icon);

                View choiceBgView = choiceFrame.findViewById(R.id.choice_bg_view);

                correctnessIconView.setVisibility(GONE);
                choiceBgView.setBackground(ContextCompat.getDrawable(getContext(),
                        R.drawable.bg_image_id_default_choice_frame));
                choiceFrame.setContentDescription(null);
                choiceFrame.setSelected(false);
            }
        }
    }

    /**
     * Enables or disables all the choices.
     */
    private void setChoicesEnabled(boolean enabled) {
        // The zoom buttons are switched along with the frames, so once feedback is shown the
        // lightbox can no longer be opened.
        for (int i = 0; i < choiceContainer.getChildCount(); i++) {
            View choiceFrame = choiceContainer.getChildAt(i);
            if (choiceFrame != null) {
                ImageButton zoomButton = choiceFrame.findViewById(R.id.component_zoom_icon);

                choiceFrame.setEnabled(enabled);
                zoomButton.setEnabled(enabled);
            }
        }
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_image_id_card_question, this, true);

        questionView = findViewById(R.id.question);
        feedbackView = findViewById(R.id.feedback);
        choiceContainer = findViewById(R.id.choice_container);
        submitButton = findViewById(R.id.action);
        nextButton = findViewById(R.id.action_next);

        submitButton.setOnClickListener(this);
        submitButton.setVisibility(GONE);

        nextButton.setOnClickListener(this);
        nextButton.setVisibility(GONE);

        LinearLayout container = findViewById(R.id.container);

        // Layout changes animate over 200 ms, but views that appear show at once because APPEARING
        // is set to 0.
        LayoutTransition layoutTransition = new LayoutTransition();
        layoutTransition.setDuration(200);
        layoutTransition.setDuration(LayoutTransition.APPEARING, 0);
        container.setLayoutTransition(layoutTransition);
    }

    private void onChoiceClicked(View choiceFrame) {

        // Tapping the choice that is already checked counts as a deselect, which clears
        // checkedChoice to an empty string and hides the submit button.
        boolean choiceDeselected = !TextUtils.isEmpty(checkedChoice) && checkedChoice.equalsIgnoreCase(
                ((String) choiceFrame.getTag()));

        checkedChoice = choiceDeselected ? "" : ((String) choiceFrame.getTag());

        boolean submitButtonVisible = !choiceDeselected;
        submitButton.setVisibility(submitButtonVisible ? VISIBLE : GONE);

        // Every frame is reset before the tapped one is restyled, so at most one frame looks
        // selected.
        resetChoiceViews();

        choiceFrame.findViewById(R.id.choice_bg_view).setBackground(ContextCompat.getDrawable(getContext(),
                choiceDeselected ? R.drawable.bg_image_id_default_choice_frame
                        : R.drawable.bg_image_id_selected_choice_frame));

        // Restores the Submit label, since after a wrong answer the same button reads Try again.
        submitButton.setText(R.string.submit);

        if (submissionListener != null) {
            // On a deselect the listener receives the empty checkedChoice with choiceSelected
            // false.
            submissionListener.onChoiceToggled(content.id(), checkedChoice, !choiceDeselected);
        }

        // The selected flag drives the checked state reported by the accessibility delegate set in
        // setContent.
        choiceFrame.setSelected(!choiceDeselected);
    }

    /**
     * Called from the Try again tap: it clears the pick, feedback and buttons and re-enables
     * choices, but keeps attemptCount so the remaining tries keep shrinking.
     */
    private void resetState() {
        resetChoiceViews();
        feedbackView.setVisibility(GONE);
        submitButton.setVisibility(GONE);
        nextButton.setVisibility(GONE);
        setChoicesEnabled(true);
        showFeedback = false;
        checkedChoice = null;
        tryAgain = false;
    }

    private void showZoomedImage(View view) {
        String choiceId = (String) view.getTag();
        Choice choice = content.getChoice(choiceId);
        // Only the first content item of the choice is shown; if the choice or that item is
        // missing, no lightbox opens.
        ImageItem imageItem = choice != null && choice.content != null && choice.content.get(0) != null
                ? choice.content.get(0) : null;

        if (imageItem != null) {
            // The lightbox gets a one-item list starting at index 0.
            getContext().startActivity(
                    ImageLightboxActivity.createIntent(getContext(), Collections.singletonList(imageItem),
                            0, ImageLightboxActivity.class, null, null, null, false));
        }
    }

    /**
     * Styles only the frame whose tag matches the correct answer, ignoring case; the wrongly
     * checked frame keeps its incorrect styling from updateChoiceStates.
     */
    private void markCorrectChoice() {
        for (int i = 0; i < choiceContainer.getChildCount(); i++) {
            View choiceFrame = choiceContainer.getChildAt(i);
            if (choiceFrame != null) {
                ImageButton correctnessIcon = choiceFrame.findViewById(R.id.correctness_icon);
                View choiceBgView = choiceFrame.findViewById(R.id.choice_bg_view);

                String choiceId = (String) choiceFrame.getTag();

                if (content.getCorrectAnswer().equalsIgnoreCase(choiceId)) {
                    choiceBgView.setBackground(ContextCompat.getDrawable(getContext(),
                            R.drawable.bg_image_id_correct_choice_frame));
                    correctnessIcon.setVisibility(VISIBLE);
                    correctnessIcon.setImageResource(R.drawable.ic_correct_circle_32dp);
                    correctnessIcon.setContentDescription(getResources().getString(R.string.correct));
                    // This description uses the choice title, while updateChoiceStates builds its
                    // descriptions from the alt text.
                    choiceFrame.setContentDescription(
                            getResources().getString(R.string.image_id_a11y_feedback_correct_answer,
                                    content.getChoice((String) choiceFrame.getTag()).getTitle()));
                }
            }
        }
    }

    /**
     * Redraws the checked frame: with submitAction true it first counts an attempt and turns
     * feedback on, and with false it only draws the current state, for example after a restore.
     * Frames that are not checked are left as they are.
     */
    private void updateChoiceStates(boolean submitAction) {
        int choicesCount = choiceContainer.getChildCount();
        for (int i = 0; i < choicesCount; i++) {
            View choiceFrame = choiceContainer.getChildAt(i);
            if (choiceFrame != null) {
                ImageButton correctnessIcon = choiceFrame.findViewById(R.id.correctness_icon);
                View choiceBgView = choiceFrame.findViewById(R.id.choice_bg_view);


                // A null or empty checkedChoice matches no frame, so nothing is drawn.
                if (!TextUtils.isEmpty(checkedChoice) && checkedChoice.equalsIgnoreCase(
                        ((String) choiceFrame.getTag()))) {
                    if (submitAction) {
                        attemptCount++;
                        showFeedback = true;
                    }

                    Context context = getContext();
                    Resources resources = getResources();

                    if (showFeedback) {
                        String correctChoiceId = content.getCorrectAnswer();

                        boolean isCorrect = correctChoiceId.equalsIgnoreCase(checkedChoice);

                        // The listener is told again each time this runs with showFeedback set,
                        // including the redraw from setContent.
                        if (submissionListener != null) {
                            submissionListener.onAnswerChecked(content.id(), checkedChoice, isCorrect);
                        }

                        choiceBgView.setBackground(ContextCompat.getDrawable(context, isCorrect
                                ? R.drawable.bg_image_id_correct_choice_frame
                                : R.drawable.bg_image_id_incorrect_choice_frame));

                        correctnessIcon.setVisibility(VISIBLE);
                        correctnessIcon.setImageResource(isCorrect
                                ? R.drawable.ic_correct_circle_32dp
                                : R.drawable.ic_incorrect_circle_32dp);

                        int feedbackResId = isCorrect
                                ? R.string.image_id_feedback_correct
                                : R.string.image_id_feedback_incorrect;

                        // Example with 4 choices: after the first wrong submit attemptCount is 1,
                        // so 4 - 1 - 1 = 2 tries are left.
                        int numberOfTriesLeft = choicesCount - 1 - attemptCount;
                        String tryCount = null;
                        // The tries-left line is built only for wrong answers; for a correct one
                        // tryCount stays null and no third content is passed.
                        if (!isCorrect) {
                            tryCount = resources.getQuantityString(
                                    R.plurals.quiz_numberOfTriesLeft,
                                    numberOfTriesLeft,
                                    numberOfTriesLeft);
                        }

                        feedbackView.setVisibility(VISIBLE);

                        // Specify feedback display data
                        feedbackView.setFeedback(Content.from(resources.getString(feedbackResId)),
                                Content.from(content.getFeedback(checkedChoice)),
                                TextUtils.isEmpty(tryCount) ? null : Content.from(tryCount),
                                isCorrect ? QuizFeedbackView.FeedbackOutcome.SUCCESSFUL : QuizFeedbackView.FeedbackOutcome.UNSUCCESSFUL);

                        String feedbackTitle = resources.getString(isCorrect
                                ? R.string.correct : R.string.incorrect);

                        // Trigger accessibility announcement of feedback
                        AccessibilityUtils.announce(context, resources.getString(
                                R.string.a11y_quiz_feedback_announcement, feedbackTitle));

                        // Falls back to an empty title when the tag matches no choice, so the
                        // description still formats.
                        Choice checkedChoiceItem = content.getChoice((String) choiceFrame.getTag());
                        String choiceTitle = checkedChoiceItem == null ? "" : checkedChoiceItem.getAltText();

                        // Update image content descriptions based on correctness
                        choiceFrame.setContentDescription(resources.getString(R.string.a11y_quiz_option_feedback,
                                choiceTitle, feedbackTitle));
                        correctnessIcon.setContentDescription(feedbackTitle);

                        if (isCorrect) {
                            submitButton.setVisibility(GONE);
                            nextButton.setVisibility(VISIBLE);
                        } else {
                            // With 4 choices, wrong attempts 1 and 2 offer Try again (1 < 3, 2 <
                            // 3); the third wrong attempt (3 < 3 is false) ends the card and
                            // reveals the correct answer.
                            if (attemptCount < choiceCount - 1) {
                                submitButton.setVisibility(VISIBLE);
                                submitButton.setText(R.string.try_again);
                                tryAgain = true;
                            } else {
                                submitButton.setVisibility(GONE);
                                nextButton.setVisibility(VISIBLE);
                                markCorrectChoice();
                            }
                        }
                        // All choices are locked once feedback shows; only resetState, through Try
                        // again, unlocks them.
                        setChoicesEnabled(false);
                    } else {
                        // Without feedback the checked frame is drawn as selected and Submit is
                        // offered, matching what onChoiceClicked shows after a tap.
                        choiceBgView.setBackground(ContextCompat.getDrawable(context,
                                R.drawable.bg_image_id_selected_choice_frame));
                        submitButton.setVisibility(VISIBLE);
                        submitButton.setText(R.string.submit);
                        feedbackView.setVisibility(GONE);
                    }
                }
            }
        }
    }

    /**
     * Replaces all choice frames, so any earlier selection styling is lost and then redrawn from
     * the state fields by updateChoiceStates(false).
     */
    public void setContent(ImageIdContent content, final int nextBtnTextResId) {
        this.content = content;
        // choiceCount comes from the content list, while updateChoiceStates counts the child
        // views; both match once every frame is added.
        choiceCount = this.content.choices().size();
        this.questionView.setContent(this.content.getQuestion());

        choiceContainer.removeAllViews();

        final List<Choice> choices = this.content.choices();
        if (choices != null) {
            for (int i = 0; i < choices.size(); i++) {
                final Choice choice = choices.get(i);
                View choiceFrame = createChoiceView(choice);

                // Each delegate captures its own choice, so the spoken text always belongs to the
                // frame it is attached to.
                choiceFrame.setAccessibilityDelegate(new AccessibilityDelegate() {
                    @Override
                    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                        super.onInitializeAccessibilityEvent(host, event);
                        event.setChecked(host.isSelected());
                    }

                    @Override
                    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        // Each frame is reported as a checkable item whose checked state mirrors
                        // isSelected, set by onChoiceClicked and cleared by resetChoiceViews.
                        info.setCheckable(true);
                        info.setChecked(host.isSelected());

                        // An empty alt text falls back to a default name string, so the frame is
                        // never announced without a label.
                        String choiceDescription = TextUtils.isEmpty(choice.getAltText())
                                ? getResources().getString(R.string.image_id_a11y_default_name) :
                                choice.getAltText();

                        info.setText(choiceDescription);
                    }

                    @Override
                    public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
                        super.onPopulateAccessibilityEvent(host, event);

                        String choiceDescription = TextUtils.isEmpty(choice.getAltText())
                                ? getResources().getString(R.string.image_id_a11y_default_name) :
                                choice.getAltText();

                        event.getText().add(choiceDescription);
                    }
                });
                choiceContainer.addView(choiceFrame, i);
            }
        }
        nextButton.setText(nextBtnTextResId);
        updateChoiceStates(false);
    }

    /**
     * Buttons are matched by identity first; other views are routed by id, and a choice frame or
     * zoom icon must carry its choice id as a tag for the handlers to read.
     */
    @Override
    public void onClick(View view) {
        if (view == submitButton) {
            // The submit button does two jobs: it checks the answer, or it starts a retry when
            // tryAgain is set.
            if (!tryAgain) {
                updateChoiceStates(true);
            } else {
                resetState();
            }
        } else if (view == nextButton) {
            if (submissionListener != null) {
                submissionListener.onNextClicked(content.id());
            }
        } else if (view.getId() == R.id.component_clickable_frame) {
            onChoiceClicked(view);
        } else if (view.getId() == R.id.component_zoom_icon) {
            showZoomedImage(view);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the Glide request tied to the choice container when the card leaves the window.
        Glide.with(this).clear(choiceContainer);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle, as built by onSaveInstanceState, is read; the parent's saved state is
        // unwrapped from it and replaced by EMPTY_STATE when absent.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;

            Parcelable parentState = bundle.getParcelable(KEY_STATE_PARENT);
            super.onRestoreInstanceState(parentState != null ? parentState : BaseSavedState.EMPTY_STATE);

            this.checkedChoice = bundle.getString(KEY_STATE_CHECKED_CHOICE);
            this.attemptCount = bundle.getInt(KEY_STATE_NO_OF_ATTEMPTS);
            this.showFeedback = bundle.getBoolean(KEY_STATE_SHOW_FEEDBACK);
            this.tryAgain = bundle.getBoolean(KEY_STATE_TRY_AGAIN);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The superclass state is nested under its own key because the Bundle itself is returned
        // in its place.
        bundle.putParcelable(KEY_STATE_PARENT, super.onSaveInstanceState());
        bundle.putString(KEY_STATE_CHECKED_CHOICE, checkedChoice);
        bundle.putInt(KEY_STATE_NO_OF_ATTEMPTS, attemptCount);
        bundle.putBoolean(KEY_STATE_SHOW_FEEDBACK, showFeedback);
        bundle.putBoolean(KEY_STATE_TRY_AGAIN, tryAgain);

        return bundle;
    }

    public void setSubmissionListener(SubmissionListener submissionListener) {
        this.submissionListener = submissionListener;
    }

    /**
     * Callbacks for the host: a choice toggled, an answer checked after feedback is drawn, and the
     * next button tapped, each with the card id from the content.
     */
    public interface SubmissionListener {
        void onChoiceToggled(@NonNull String cardId, @NonNull String choiceId, boolean choiceSelected);

        void onAnswerChecked(@NonNull String cardId, @NonNull String choiceId, boolean isCorrect);

        void onNextClicked(@NonNull String cardId);
    }
}
