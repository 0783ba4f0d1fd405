/*
 * Renders one video-quiz question as a card with single- or multi-answer choices, a submit/next
 * action, back and forward arrows and a feedback panel, and reports the learner's actions to a
 * SubmissionListener. Two quiz modes drive it: FORMATIVE, where each answer gets feedback and a
 * fixed or unlimited number of retries, and the other mode, where a pending-question count leads
 * to a final confirmation dialog. bindQuestion fills the card from an Interaction, setRevealed or
 * applySavedAnswer then refine it, and updateUiState recomputes the rendering after every change.
 * onCheckedChanged records the checked content ids, onClick moves between questions or submits,
 * and onAction receives the dialog result. The position, counts, quiz type, retry settings,
 * current Interaction and listener are static, so they are shared by every instance, and
 * bindQuestion must run before the other methods read them.
 */
package com.dratetia.assessment.mediashare.solbevo.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.collection.ArraySet;
import androidx.core.content.ContextCompat;

import app.config.AppConfig;
import app.config.ConfirmDialog;
import accessibility.AccessibilityUtils;
import assessment.ui2.ActivityUtils;
import media.playback.PlaybackVolumeListener;

import com.dratetia.assessment.R;
import com.dratetia.assessment.mediashare.service.models.solbevo.SaveQuiz;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.QuizPollOption;
import com.dratetia.assessment.mediashare.solbevo.data.Content;
import com.dratetia.assessment.mediashare.solbevo.data.Interaction;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Listens to its own buttons, to its choice buttons' checked changes, to confirm-dialog actions
 * and to playback loading changes, so all user input for one question passes through this class.
 */
public class VideoMcqQuestionCard extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ConfirmDialog.ActionListener, PlaybackVolumeListener {

    private TextView questionText;
    private RadioGroup choiceContainer;
    private RadioGroup lastChoiceGroup;
    private LinearLayout startingMsgLayout;
    private CardView questionCard;
    private ImageView previousButton;
    private ImageView nextImageButton;
    private ScrollView answerScroll;
    private TextView feedbackHeading;
    private TextView feedbackDescription;
    private ImageView feedbackDropdown;
    private TextView questionNumberText;
    private TextView nextButton;
    private TextView defaultText;
    private TextView submitButton;
    private TextView triesText;
    private LinearLayout feedbackLayout;
    private String questionId;
    /**
     * Static, so the Interaction bound last by any card is the one every card reads when it
     * renders, checks answers or saves.
     */
    private static Interaction currentInteraction;

    /**
     * Content ids of the checked choices. bindQuestion adopts the caller's set only while this is
     * null, onCheckedChanged adds and removes ids, and the set is handed to the listener on each
     * save.
     */
    private ArraySet<String> checkedIds;
    /**
     * Static despite the this. prefix in its writers. It is true after a check event and reset to
     * false by bindQuestion and by every navigation; a summative submit on the last question
     * lowers pendingCount once more while it is true.
     */
    static boolean lastCheckedState = false;
    /**
     * Whether the question text and choices are shown; while false, the card shows the starting
     * message instead.
     */
    private boolean revealed = false;
    /**
     * Set from Interaction.shouldShowFeedback on submit or on a dialog action, and forced true for
     * completed questions; while true, choice buttons are disabled and drawn with correct or
     * incorrect markers.
     */
    private boolean showFeedback = false;
    private static SubmissionListener listener;
    /**
     * Zero-based index of the question on screen, shared by all cards; -1 until the first bind.
     * Submit and the forward arrow add one, the back arrow subtracts one, and reaching
     * questionCount marks the end of the quiz.
     */
    private static int currentIndex = -1;
    /**
     * Set only by a bind whose type flag is true; updateUiState compares currentIndex with it to
     * decide how stored selections are drawn.
     */
    public static int anchorIndex = 0;
    /**
     * Furthest question index treated as reached; the forward arrow is enabled only for questions
     * behind it.
     */
    static int maxReachedIndex = -1;
    private static int questionCount = 1;
    /**
     * Count of questions still unanswered, replaced by each bind's qnCount and lowered by the
     * first check of a summative question; at 0 the button label becomes the submit-quiz label.
     */
    static int pendingCount = 0;
    /**
     * Written only by onLoadingChanged; the choice container's enabled flag is set in the same
     * call.
     */
    public static boolean choicesEnabled = false;
    /**
     * Taken from the first default content of the bound Interaction; a later bind whose content
     * has no quiz type keeps the earlier value.
     */
    private static String quizType;
    private static String FORMATIVE_TYPE = "FORMATIVE";
    private static String SUMMATIVE_TYPE = "SUMMATIVE";
    private static String FIXED_TYPE = "FIXED";
    private static String UNLIMITED_TYPE = "UNLIMITED";
    /**
     * Poll options holding retry settings (type and number of attempts), shared by all cards.
     * bindQuestion reloads it for formative content that has an attempt count, and
     * applySavedAnswer reloads it from the prompt.
     */
    private static QuizPollOption quizOption;
    /**
     * Latched to true by bindQuestion (from canContinue), by onCheckedChanged when pendingCount
     * reaches 0 and by submit when pendingCount is 0; nothing in this class resets it.
     */
    boolean allAnswered = false;
    boolean canContinue = false;
    /**
     * True right after bindQuestion so updateUiState draws the stored selections, false after any
     * user check so it draws the live checked state instead.
     */
    boolean answerChanged = false;
    /**
     * Latched true in updateUiState as soon as any option is already marked selected;
     * onCheckedChanged then stops lowering pendingCount for this card.
     */
    boolean anyCorrect = false;
    /**
     * Set true on the first check and never cleared here; bindQuestion and the formative
     * no-selection branch of updateUiState read it to enable submit.
     */
    boolean hasSelection = false;
    boolean submitOnLast = false;
    boolean startingMessageShown = false;
    /**
     * Guards pendingCount so one bound question lowers it at most once; bindQuestion clears it.
     */
    boolean pendingCounted = false;

    /**
     * Only a Context constructor exists, so the card is created from code rather than declared in
     * an XML layout.
     */
    public VideoMcqQuestionCard(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Inflates the card layout into this view, finds the child views, routes their clicks to
     * onClick and sizes the card for the current orientation. Submit starts hidden and becomes
     * visible once createChoiceButton builds a choice.
     */
    private void initViews(@NonNull Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.tdx_view_video_mcq_card_question, this,true);
        previousButton = findViewById(R.id.vqPreviousButton);
        nextImageButton = findViewById(R.id.vqNextButton);
        answerScroll = findViewById(R.id.default_answer_scroll);
        questionText = findViewById(R.id.question);
        triesText = findViewById(R.id.number_of_tries);
        questionNumberText = findViewById(R.id.question_number_vq);
        defaultText = findViewById(R.id.default_quiz_text);
        startingMsgLayout = findViewById(R.id.starting_msg_layout);
        questionCard= findViewById(R.id.question_vq_card);
        choiceContainer = findViewById(R.id.tdx_choice_container);
        submitButton = findViewById(R.id.action_submit);
        nextButton = findViewById(R.id.action_next);
        feedbackLayout=findViewById(R.id.vqFeedbackLayout);
        feedbackHeading=findViewById(R.id.feedbackHeading);
        feedbackDescription=findViewById(R.id.feedbackDescription);
        feedbackDropdown=findViewById(R.id.feedbackDropdownButton);
        feedbackDropdown.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        submitButton.setVisibility(View.GONE);
        previousButton.setOnClickListener(this);
        nextImageButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        nextButton.setVisibility(View.VISIBLE);
        submitButton.setEnabled(true);
        // Orientations other than portrait and landscape leave the sizes from the layout file in
        // place.
        switch (getContext().getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                // Aspect ratio of the system display, taller than wide in portrait. For 2400 by
                // 1080 pixels it is about 2.22, which takes the first branch below.
                double aspectRatio = (double) (Resources.getSystem().getDisplayMetrics().heightPixels)
                        / (Resources.getSystem().getDisplayMetrics().widthPixels);
                    int cardHeightPortrait = Resources.getSystem().getDisplayMetrics().heightPixels / 5;

                int cardHeight;
                if(aspectRatio >= 1.85) {
                    // The fifth of the height is taken with integer division before scaling: 2400
                    // / 5 = 480, times 2.5 gives 1200 pixels of card height.
                    cardHeight = (int)((Resources.getSystem().getDisplayMetrics().heightPixels / 5) * 2.5);
                }
                else if(aspectRatio >= 1.5) {
                    cardHeight = (int)((Resources.getSystem().getDisplayMetrics().heightPixels / 5) * 2.0);
                }
                else if(aspectRatio >= 1.35) {
                    cardHeight = (int)((Resources.getSystem().getDisplayMetrics().heightPixels / 5) * 1.8);
                }
                else if(aspectRatio >= 1.3) {
                    cardHeight = (int)((Resources.getSystem().getDisplayMetrics().heightPixels / 5) * 1.6);
                }
                else
                    cardHeight = (int)((Resources.getSystem().getDisplayMetrics().heightPixels / 5) * 1.4);

                LinearLayout.LayoutParams paramsPortrait = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        cardHeight

                );
                // The starting-message area takes the fixed fraction written here of the default
                // display height; for 2400 pixels that is 2400 × 0.32933… ≈ 790.4, truncated to
                // 790.
                int startingMsgHeight=(int)(VideoMcqQuestionCard.getScreenHeight(getContext())*0.3293333333333333);
                LinearLayout.LayoutParams paramsForStartingMsgPortrait = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        startingMsgHeight
                );
                questionCard.setLayoutParams(paramsPortrait);
                startingMsgLayout.setLayoutParams(paramsForStartingMsgPortrait);
                break;

            case Configuration.ORIENTATION_LANDSCAPE:

                // In landscape only the question card is resized, to 13/30 of the screen width; a
                // 2400-pixel width gives 2400 × 13 / 30 = 1040 pixels. The starting-message layout
                // keeps its XML size.
                int screenWidth = (int) getScreenWidth(getContext());
                int cardHeightLandscape = (int) (screenWidth * (13.0 /30.0));
                LinearLayout.LayoutParams paramsLandscape = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        cardHeightLandscape
                        );
                questionCard.setLayoutParams(paramsLandscape);

                break;
        }
    }

    /**
     * Reads the default display's metrics through WindowManager and returns the height in pixels
     * as a float, or -1 when the window service is unavailable.
     */
    public static float getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) return -1;
        Display display = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Same lookup as getScreenHeight, returning the width in pixels, or -1 without a
     * WindowManager.
     */
    public static float getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) return -1;
        Display display = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }
    /**
     * Builds one choice button for a Content: a checkbox when the question needs more than one
     * answer, a radio button otherwise. The button is inflated against choiceContainer without
     * being attached, so the caller adds it.
     */
    private CompoundButton createChoiceButton(@NonNull Content content, int numberOfAnswers)  {
        List<Content> contentList = content.children;

        int layoutRes = numberOfAnswers > 1 ? R.layout.tdx_view_choice_checkbox : R.layout.tdx_view_choice_radio;

        CompoundButton button = (CompoundButton) LayoutInflater.from(getContext())
                .inflate(layoutRes, choiceContainer, false);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
        params.setMargins(40, 0, 0, 0);
        button.setLayoutParams(params);

        // These wrap-content parameters replace the ones adjusted just above.
        button.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        ((ContentHost) button).setContent(contentList, getContext());
        // The content id is stored as the tag; onCheckedChanged reads it back to know which choice
        // changed.
        button.setTag(content.id);
        // The checked state is restored here, before bindQuestion attaches the change listener, so
        // restoring a saved choice does not count as a new answer.
        button.setChecked(checkedIds != null && checkedIds.contains(content.id));

        button.setGravity(4);

        submitButton.setVisibility(View.VISIBLE);

        return button;
    }
    /**
     * Posted 500 ms after every click handled in onClick to re-enable submit and next, and removed
     * when the view detaches.
     */
    private Runnable resetEnabledRunnable = new Runnable() {
        @Override
        public void run() {

            if (submitButton != null) submitButton.setEnabled(true);
            if (nextButton != null) nextButton.setEnabled(true);
        }
    };

    /**
     * Recomputes everything that depends on state: the look and enabled state of each choice, the
     * back and forward arrows, the submit button's label and enabled state, and which parts of the
     * card are visible. bindQuestion, onCheckedChanged and setRevealed call it after they change
     * state.
     */
    private void updateUiState() {
        int requiredAnswers = (currentInteraction != null) ? currentInteraction.getAnswerCount() : 0;
        int selectedCount = (checkedIds != null) ? checkedIds.size() : 0;

        // With one required answer every choice stays selectable. With several, choices are
        // selectable only while fewer are checked than required: requiring 2 with 2 checked gives
        // false, so below unchecked buttons are disabled while checked ones stay enabled.
        boolean hasAtleastOne = requiredAnswers == 1 || requiredAnswers > selectedCount;
        boolean correct = false;

        // Correctness is only worked out when feedback is being shown.
        if (showFeedback && currentInteraction != null) {
            correct = currentInteraction.isCorrect(checkedIds);
        }

        if (revealed) {
            // The reached mark grows by one per call while the current question lies beyond it.
            if (currentIndex > maxReachedIndex) maxReachedIndex = maxReachedIndex + 1;

            LinearLayout.LayoutParams layoutParams;
            int childCount = choiceContainer.getChildCount();

            // Child position i is read against position i of currentInteraction.options throughout
            // this loop.
            for (int i = 0; i < childCount; i++) {
                final View childAt = choiceContainer.getChildAt(i);
                new TextView(getContext());

                layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(5, 0, 10, 0);
                childAt.setLayoutParams(layoutParams);

                if (childAt instanceof CompoundButton) {
                    CompoundButton button = (CompoundButton) childAt;
                    button.setTextSize(15);
                    button.setGravity(4);
                    boolean newstate = button.isChecked();
                    // Disabled whenever feedback is shown; otherwise enabled if checked or if more
                    // answers may still be chosen.
                    button.setEnabled(!showFeedback && (newstate || hasAtleastOne));

                    // In this method answerStatus is whether the option is marked selected in the
                    // model and optionCorrection is whether it is a correct option.
                    boolean answerStatus = currentInteraction.options.get(i).selected;
                    if(answerStatus)
                        anyCorrect=true;
                    boolean optionCorrection = currentInteraction.options.get(i).correct;
                    List<Content> contentList = InteractionContents.getDefaultContents(currentInteraction);
                    String state = optionCorrection ? getResources().getString(R.string.correct) : getResources().getString(R.string.incorrect);

                    boolean retry = false;
                    Integer numberavailabletries = null;
                    String typeoftries = null;
                    // Retry rules apply only to formative questions; remaining tries are the
                    // configured attempts minus the attempts already used, e.g. 3 − 1 = 2.
                    if(FORMATIVE_TYPE.equals(contentList.get(0).quizType)) {
                        retry = true;
                        if(quizOption!=null && quizOption.getRetrySettings()!=null && quizOption.getRetrySettings().getAttempts()!=null) {
                            numberavailabletries=quizOption.getRetrySettings().getAttempts()-contentList.get(0).attempts;
                            typeoftries=quizOption.getRetrySettings().getType();
                        }
                    }

                    // flag is true once any option is both correct and selected, i.e. the correct
                    // answer has already been chosen.
                    boolean flag=false;
                    for (Content content1 : currentInteraction.options) {
                        if (content1.correct && content1.selected) {
                            flag=true;
                            break;
                        }
                    }

                    // With feedback, a selected correct option is drawn green, a selected wrong
                    // one red, an unselected correct one green, and the rest neutral; each marked
                    // option also gets a spoken description.
                    if (showFeedback) {
                        if (answerStatus) {

                            if (optionCorrection) {
                                button.setSelected(true);
                                button.setTypeface(null, Typeface.NORMAL);
                                button.setButtonDrawable(R.drawable.ic_vq_green_white_radio);
                                button.setContentDescription(getContext().getString(R.string.correct_answer_vq));

                            } else if (optionCorrection != true) {
                                button.setSelected(true);
                                button.setTypeface(null, Typeface.NORMAL);
                                button.setButtonDrawable(R.drawable.ic_vq_red_radio);
                                button.setContentDescription(getContext().getString(R.string.incorrect_answer_vq));

                            } else {
                                button.setTypeface(null, Typeface.NORMAL);
                                button.setButtonDrawable(R.drawable.ic_vq_notselected_tick);
                            }

                        } else {

                            if (optionCorrection) {
                                button.setTypeface(null, Typeface.NORMAL);
                                button.setButtonDrawable(R.drawable.ic_vq_green_white_radio);
                                button.setContentDescription(getContext().getString(R.string.correct_answer_vq));

                            } else {
                                button.setTypeface(null, Typeface.NORMAL);
                                button.setButtonDrawable(R.drawable.ic_vq_notselected_tick);
                            }
                        }
                    }
                    else {
                        // Without feedback, away from the anchor question, answerChanged decides
                        // the source: right after a bind the stored selection is drawn, and after
                        // a user check the live checked state is drawn and written back into
                        // options.selected.
                        if(currentIndex!=anchorIndex)
                        {
                            if(answerChanged==true)
                            {
                                if (answerStatus) {

                                    button.setTypeface(null, Typeface.BOLD);
                                    button.setButtonDrawable(R.drawable.ic_vq_black_radio);
                                    currentInteraction.options.get(i).selected=true;
                                }
                                else {
                                    button.setTypeface(null, Typeface.NORMAL);
                                    button.setButtonDrawable(R.drawable.ic_vq_notselected_tick);
                                    currentInteraction.options.get(i).selected=false;
                                }
                            }
                            else {
                                // The stored mark is cleared first and then replaced by the live
                                // checked state, so the model ends up matching the button.
                                if (answerStatus) {
                                    button.setTypeface(null, Typeface.NORMAL);
                                    button.setButtonDrawable(R.drawable.ic_vq_notselected_tick);
                                    currentInteraction.options.get(i).selected=false;
                                }
                                if (newstate) {
                                    button.setTypeface(null, Typeface.BOLD);
                                    button.setButtonDrawable(R.drawable.ic_vq_black_radio);
                                    currentInteraction.options.get(i).selected=true;
                                } else {
                                    button.setTypeface(null, Typeface.NORMAL);
                                    button.setButtonDrawable(R.drawable.ic_vq_notselected_tick);
                                    currentInteraction.options.get(i).selected=false;
                                }
                            }
                        }
                        else {
                            // On the anchor question the live checked state is drawn and saved
                            // first; right after a bind the stored selection then overrides it.
                            if(newstate)
                            {
                                button.setTypeface(null, Typeface.BOLD);
                                button.setButtonDrawable(R.drawable.ic_vq_black_radio);
                                currentInteraction.options.get(i).selected=true;
                            }
                            else
                            {
                                button.setTypeface(null, Typeface.NORMAL);
                                button.setButtonDrawable(R.drawable.ic_vq_notselected_tick);
                                currentInteraction.options.get(i).selected=false;
                            }
                            if(answerChanged==true)
                            {
                                if (answerStatus) {

                                    button.setTypeface(null, Typeface.BOLD);
                                    button.setButtonDrawable(R.drawable.ic_vq_black_radio);
                                    currentInteraction.options.get(i).selected=true;
                                }
                                else {
                                    button.setTypeface(null, Typeface.NORMAL);
                                    button.setButtonDrawable(R.drawable.ic_vq_notselected_tick);
                                    currentInteraction.options.get(i).selected=false;
                                }
                            }
                        }

                    }
                    // Locks the choice when a fixed-retry question has no tries left or already
                    // has its correct answer, when an unlimited question reaches a correct option,
                    // or whenever the correct answer is already chosen. For example, 3 attempts
                    // with 3 used gives 0 left and locks every choice.
                    if (retry) {
                        if ((typeoftries != null && typeoftries.equals(FIXED_TYPE) && (numberavailabletries == 0 || flag == true)) || (typeoftries != null && typeoftries.equals(UNLIMITED_TYPE) && optionCorrection)|| (flag == true)) {
                            button.setEnabled(false);
                            button.setClickable(false);
                            button.setTextSize(15);
                            button.setPadding(0, 5, 20, 35);
                            button.setTypeface(null, Typeface.NORMAL);
                            if (answerStatus) {
                                button.setSelected(true);
                                // The drawable is chosen by comparing the state string loaded from
                                // resources with these words.
                                if (state.equals("Correct")) {
                                    button.setButtonDrawable(R.drawable.ic_vq_green_white_radio);
                                } else if (state.equals("Incorrect")) {
                                    button.setButtonDrawable(R.drawable.ic_vq_red_radio);
                                }
                            } else {
                                if (optionCorrection) {
                                    button.setButtonDrawable(R.drawable.ic_vq_green_white_radio);
                                } else {
                                    button.setButtonDrawable(R.drawable.ic_vq_notselected_tick);
                                }
                            }
                            // A locked choice also reveals the feedback panel.
                            feedbackLayout.setVisibility(VISIBLE);
                        }
                    }

                    // Compound drawables are cleared so only the button drawable set above marks
                    // the choice.
                    button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    button.isChecked();
                }
            }
        }
        lastChoiceGroup = choiceContainer;

        // The first question has no previous question, so the back arrow is greyed and disabled;
        // spoken descriptions are only updated while accessibility is on.
        if (currentIndex == 0) {
            if (getContext() != null && ActivityUtils.isAccessibilityEnabled(getContext())) {
                previousButton.setContentDescription(getContext().getString(R.string.disabled_choice_previous_button));
            }
            if (getContext() != null) {
                previousButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_quizcard_back));
            }
            previousButton.setClickable(false);
            previousButton.setEnabled(false);
        }
        else {
            if (getContext() != null && ActivityUtils.isAccessibilityEnabled(getContext())) {
                previousButton.setContentDescription(getContext().getString(R.string.choice_previous_button));
            }
            if (getContext() != null) {
                previousButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_quizcard_previous_back));
            }
            previousButton.setClickable(true);
            previousButton.setEnabled(true);
        }

        // The forward arrow is greyed on the last question, and on the furthest reached question
        // while no feedback shows; it is enabled for questions behind the furthest one. With
        // questionCount 5, maxReachedIndex 3 and currentIndex 1 the third branch enables it.
        if (currentIndex == questionCount - 1) {
            if (getContext() != null && ActivityUtils.isAccessibilityEnabled(getContext())) {
                nextImageButton.setContentDescription(getContext().getString(R.string.disabled_choice_next_button));
            }
            if (getContext() != null) {
                nextImageButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_questioncard_next_gray));
            }
            nextImageButton.setClickable(false);
            nextImageButton.setEnabled(false);

        } else if (maxReachedIndex == currentIndex && !showFeedback) {
            if (getContext() != null && ActivityUtils.isAccessibilityEnabled(getContext())) {
                nextImageButton.setContentDescription(getContext().getString(R.string.disabled_choice_next_button));
            }
            if (getContext() != null) {
                nextImageButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_questioncard_next_gray));
            }
            nextImageButton.setClickable(false);
            nextImageButton.setEnabled(false);

        } else if (maxReachedIndex > currentIndex && !showFeedback) {
            if (getContext() != null && ActivityUtils.isAccessibilityEnabled(getContext())) {
                nextImageButton.setContentDescription(getContext().getString(R.string.choice_next_button));
            }
            if (getContext() != null) {
                nextImageButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_quizcard_forward));
            }
            nextImageButton.setClickable(true);
            nextImageButton.setEnabled(true);

        } else if (currentIndex == anchorIndex && !showFeedback) {
            if (maxReachedIndex > currentIndex) {
                if (getContext() != null && ActivityUtils.isAccessibilityEnabled(getContext())) {
                    nextImageButton.setContentDescription(getContext().getString(R.string.choice_next_button));
                }
                nextImageButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_quizcard_forward));
                nextImageButton.setClickable(true);
                nextImageButton.setEnabled(true);

            } else {
                if (getContext() != null && ActivityUtils.isAccessibilityEnabled(getContext())) {
                    nextImageButton.setContentDescription(getContext().getString(R.string.disabled_choice_next_button));
                }
                if (getContext() != null) {
                    nextImageButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_questioncard_next_gray));
                }
                nextImageButton.setClickable(false);
                nextImageButton.setEnabled(false);
            }

        } else {
                nextImageButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_quizcard_forward));
                nextImageButton.setClickable(true);
                nextImageButton.setEnabled(true);

        }

        // This local shadows the hasSelection field and is true only when checkedIds holds at
        // least one id.
        boolean hasSelection = checkedIds != null && checkedIds.size() > 0;


        // Retry type and attempt count default to empty and 0 when the retry settings are missing.
        String type = "";
        Integer numberoftries = 0;

        if (currentInteraction != null && currentInteraction.prompt.children.size() > 0 && (quizOption!=null && quizOption.getRetrySettings() != null) && quizOption.getRetrySettings().getType() != null) {
            type = quizOption.getRetrySettings().getType();
        }
        if(quizOption!=null && quizOption.getRetrySettings()!=null && quizOption.getRetrySettings().getAttempts() != null)
        {
            numberoftries = quizOption.getRetrySettings().getAttempts();
        }
        // Picks the action label for a formative question with a selection. With nothing pending
        // and submitOnLast set it is the submit-quiz label. Once the prompt has an answer: an
        // unlimited question that is correct moves on (next, or submit-quiz on the last question)
        // and an incorrect one offers submit again; a fixed question offers submit while tries
        // remain and the answer is wrong, e.g. 3 attempts with 1 used, and otherwise moves on.
        if (hasSelection) {
            if (quizType != null && quizType.equals(FORMATIVE_TYPE)) {

                if (pendingCount == 0 && submitOnLast) {
                    submitButton.setText(R.string.video_quiz_card_button_submit);
                    submitButton.setContentDescription(getContext().getString(R.string.video_quiz_card_submit_quiz_button));
                    submitButton.setEnabled(true);
                }
                else {
                    if(currentInteraction.prompt.children.get(0).selected) {
                        if (type.equals(UNLIMITED_TYPE)) {

                            if (currentInteraction.prompt.children.get(0).correct) {
                                if (currentIndex == questionCount - 1) {
                                    submitButton.setText(R.string.video_quiz_card_button_submit);
                                    submitButton.setContentDescription(getContext().getString(R.string.video_quiz_card_submit_quiz_button));
                                    submitButton.setEnabled(true);
                                } else {
                                    submitButton.setText(R.string.next);
                                    submitButton.setContentDescription(getContext().getString(R.string.video_quiz_card_next_button));
                                    submitButton.setEnabled(true);
                                }
                            } else {
                                submitButton.setText(R.string.submit);
                                submitButton.setContentDescription(getContext().getString(R.string.video_quiz_card_submit_button));
                                submitButton.setEnabled(true);

                            }
                        } else {
                            if((numberoftries-currentInteraction.prompt.children.get(0).attempts != 0) && !currentInteraction.prompt.children.get(0).correct) {
                                submitButton.setText(R.string.submit);
                                submitButton.setContentDescription(getContext().getString(R.string.video_quiz_card_submit_button));
                                submitButton.setEnabled(true);
                            }
                            else if (currentIndex == questionCount - 1) {
                                submitButton.setText(R.string.video_quiz_card_button_submit);
                                submitButton.setContentDescription(getContext().getString(R.string.video_quiz_card_submit_quiz_button));
                                submitButton.setEnabled(true);

                            } else {
                                submitButton.setText(R.string.next);
                                submitButton.setContentDescription(getContext().getString(R.string.video_quiz_card_next_button));
                                submitButton.setEnabled(true);

                            }

                        }


                    }
                    else {
                        // Before any answer is recorded, submit follows the hasSelection field,
                        // which becomes true on the first check.
                        submitButton.setEnabled(this.hasSelection);
                        submitButton.setText(R.string.submit);
                        submitButton.setContentDescription(getContext().getString(R.string.video_quiz_card_submit_button));

                    }
                }
            }
            else {
                // For the other mode the label is next while the learner cannot continue and this
                // is not the last question, otherwise submit-quiz; a pendingCount of 0 overrides
                // it to submit-quiz, and the button is always enabled.
                if (!canContinue && (currentIndex != questionCount - 1) ) {
                    submitButton.setText(R.string.video_quiz_card_button_next);
                    submitButton.setContentDescription(getContext().getString(R.string.video_quiz_card_alertMessage_continue_btn_description));
                } else {
                    submitButton.setText(R.string.video_quiz_card_button_submit);
                    submitButton.setContentDescription(getContext().getString(R.string.video_quiz_card_submit_quiz_button));
                }
                if(pendingCount==0)
                {
                    submitButton.setText(R.string.video_quiz_card_button_submit);
                    submitButton.setContentDescription(getContext().getString(R.string.video_quiz_card_submit_quiz_button));
                }
                else if(currentIndex == questionCount)
                {
                    submitButton.setText(R.string.video_quiz_card_button_submit);
                    submitButton.setContentDescription(getContext().getString(R.string.video_quiz_card_submit_quiz_button));
                }
                submitButton.setEnabled(true);
            }

        } else {
            // Without a selection, formative submit stays disabled until the prompt has a recorded
            // answer, except when nothing is pending and this is the single last question.
            if (quizType != null && quizType.equals(FORMATIVE_TYPE)) {

                if (pendingCount == 0 && submitOnLast) {
                    submitButton.setText(R.string.video_quiz_card_button_submit);
                    submitButton.setContentDescription(getContext().getString(R.string.video_quiz_card_submit_quiz_button));
                    submitButton.setEnabled(true);
                }
                else {
                    if (!currentInteraction.prompt.children.get(0).selected) {
                        submitButton.setEnabled(false);
                        submitButton.setText(R.string.submit);
                        submitButton.setContentDescription(getContext().getString(R.string.video_quiz_card_submit_button));
                    }
                    else {
                        submitButton.setEnabled(true);

                    }
                }
            }
        }


        // The formative label is also passed to the listener, which receives the text currently on
        // the button.
        if(quizType != null && quizType.equals(FORMATIVE_TYPE) && listener != null)
        {

            listener.setSubmitLabel(submitButton.getText().toString());
        }
        // When feedback is shown for a revealed card, the first checked id is passed to
        // selectChoice on the Interaction.
        if (showFeedback && this.revealed) {
            int correctMessage = correct ? R.string.video_mcq_feedback_correct : R.string.video_mcq_feedback_incorrect;

            if (hasSelection) {
                currentInteraction.selectChoice(checkedIds.valueAt(0));
            }

            getResources().getString(correctMessage);


        }

        // Question number and arrows appear only once the question is revealed.
        if (this.revealed) {
            questionNumberText.setVisibility(View.VISIBLE);
            previousButton.setVisibility(View.VISIBLE);
            nextImageButton.setVisibility(View.VISIBLE);
        } else {
            questionNumberText.setVisibility(View.GONE);
            previousButton.setVisibility(View.GONE);
            nextImageButton.setVisibility(View.GONE);

        }

        // While unrevealed, the default text stands in for the question. In portrait the
        // starting-message area is shown and the card hidden; in landscape both are hidden. On the
        // first question the default text is set to the beginning message.
        defaultText.setVisibility(this.revealed ? View.GONE : View.VISIBLE);

        if (defaultText.getVisibility() == View.VISIBLE) {
            if (currentIndex == 0) {
                startingMsgLayout.setVisibility(View.VISIBLE);
                defaultText.setText(R.string.video_quiz_question_card_beginning);
            }

            int orientation = getContext().getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {


                if (startingMsgLayout.getVisibility() == View.GONE) {
                    startingMsgLayout.setVisibility(View.VISIBLE);
                }

                if (questionCard.getVisibility() == View.VISIBLE) {
                    questionCard.setVisibility(View.GONE);
                }

            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

                startingMsgLayout.setVisibility(View.GONE);
                questionCard.setVisibility(View.GONE);
            }

        } else {

            if (startingMsgLayout.getVisibility() == View.VISIBLE) {
                startingMsgLayout.setVisibility(View.GONE);

            }
            if (startingMsgLayout.getVisibility() == View.GONE) {
                questionCard.setVisibility(View.VISIBLE);

            }

        }
        // For formative quizzes startingMessageShown overrides the above, showing the beginning
        // message even after reveal, or hiding its area otherwise.
        if (quizType != null && quizType.equals(FORMATIVE_TYPE)) {
            if(startingMessageShown) {
                startingMsgLayout.setVisibility(View.VISIBLE);
                defaultText.setText(R.string.video_quiz_question_card_beginning);
                defaultText.setVisibility(View.VISIBLE);
            }
            else {
                startingMsgLayout.setVisibility(View.GONE);
            }
        }
        questionText.setVisibility(this.revealed ? View.VISIBLE : View.GONE);
        choiceContainer.setVisibility(this.revealed ? View.VISIBLE : View.GONE);

        // Only a GONE submit button is touched here; it becomes visible when the question is
        // revealed and no feedback shows, and a button that is already visible stays so.
        if (submitButton.getVisibility() != View.VISIBLE && submitButton.getVisibility() == View.GONE) {
            submitButton.setVisibility(showFeedback || !this.revealed ? View.GONE : View.VISIBLE);

        }

        // The separate next button appears only while feedback is shown on a revealed card.
        nextButton.setVisibility(showFeedback && this.revealed ? View.VISIBLE : View.GONE);
    }

    /**
     * Handles the choice made in a ConfirmDialog. SUBMIT saves with an empty navigation tag and
     * asks the listener to advance 300 ms later on the main thread; GOBACK and CONTINUE save with
     * the tag "CONTINUE". Every path ends with refreshState, and the listener must already be set.
     */
    @Override
    public void onAction(ConfirmDialog.DialogAction action) {
        boolean correct = currentInteraction.shouldShowFeedback();
        showFeedback = correct;

        if (action.equals(ConfirmDialog.DialogAction.SUBMIT)) {
            listener.saveAnswer(questionId, checkedIds, correct, "", showFeedback);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.advanceQuestion();
                }
            }, 300);
        } else if (action.equals(ConfirmDialog.DialogAction.GOBACK)) {

            listener.saveAnswer(questionId, checkedIds, correct, "CONTINUE", showFeedback);

        } else if (action.equals(ConfirmDialog.DialogAction.CONTINUE)) {

            listener.saveAnswer(questionId, checkedIds, correct, "CONTINUE", showFeedback);
        }
        listener.refreshState();
    }

    /**
     * Loading callback from playback: choices are enabled only when the question should be shown.
     */
    @Override
    public void onLoadingChanged(boolean shouldTransitionToQuestion) {
        this.choicesEnabled = shouldTransitionToQuestion;
        choiceContainer.setEnabled(shouldTransitionToQuestion);
    }

    /**
     * Replaces the dropdown's click handler set in initViews. The expanded flag starts false on
     * each call, so the first tap hides the description with a down arrow and the next tap shows
     * it with an up arrow; calling this again restarts that cycle.
     */
    public void setupFeedbackToggle() {
        final boolean[] isExpanded = {false}; // final array to allow modification in inner class

        feedbackDropdown.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isExpanded[0]) {
                            feedbackDropdown.setImageResource(R.drawable.ic_arrow_up);
                            feedbackDescription.setVisibility(VISIBLE);
                            feedbackDropdown.setContentDescription("hide feedback");
                            isExpanded[0] = false;
                        } else {
                            feedbackDropdown.setImageResource(R.drawable.ic_arrow_down);
                            feedbackDropdown.setContentDescription("show feedback");
                            feedbackDescription.setVisibility(GONE);
                            isExpanded[0] = true;
                        }
                    }
                }
        );
    }

    /**
     * Callbacks for the screen hosting the cards. saveAnswer's navigation argument in this class
     * is "", "CONTINUE", "CHECK_BUTTONS_CHANGE", "PAST" or "NEXT", telling the host why the answer
     * is being saved.
     */
    public interface SubmissionListener {
        public void refreshState();

        void onChoiceChecked(@NonNull CompoundButton buttonView, @NonNull String questionId, @NonNull String contentId, boolean isChecked);

        void onNextPressed(@NonNull String questionId, boolean enabled);

        void saveAnswer(@NonNull String questionId, Set<String> checkedIds, boolean correct, String navigation, boolean showfeedback);

        void advanceQuestion();

        void onQuizFinished();

        void setSubmitLabel(String submitlabel);

    }

    /**
     * Shows or hides the question. An Interaction whose status is "Completed", compared ignoring
     * case, gets the read-only result view; anything else goes through updateUiState.
     */
    public void setRevealed(boolean reveal) {
        this.revealed = reveal;
        boolean isCompleted = currentInteraction != null &&
                "Completed".equalsIgnoreCase(currentInteraction.status);

        if (isCompleted) {
            showCompletedState();
        } else {
            updateUiState();
        }
    }

    /**
     * Draws a completed question as a read-only result: every choice is checked as stored,
     * disabled and marked correct or incorrect, the feedback heading and text are shown, and the
     * action buttons are hidden.
     */
    private void showCompletedState() {

        showFeedback = true;
        int childCount = choiceContainer.getChildCount();
        // Completed choices are locked, so their listeners are detached before the stored state
        // is set.
        for (int i = 0; i < childCount; i++) {
            if (choiceContainer.getChildAt(i) instanceof CompoundButton) {
                ((CompoundButton) choiceContainer.getChildAt(i)).setOnCheckedChangeListener(null);
            }
        }

        List<Content> contentList = InteractionContents.getDefaultContents(currentInteraction);

        for (int i = 0; i < childCount; i++) {
            View view = choiceContainer.getChildAt(i);

            if (view instanceof CompoundButton) {


                CompoundButton button = (CompoundButton) view;
                Resources res = getResources();

                // Here the names are the other way round from updateUiState: optionCorrection is
                // whether the option was selected and answerStatus is whether it is correct.
                boolean optionCorrection = currentInteraction.options.get(i).selected;
                boolean answerStatus = currentInteraction.options.get(i).correct;

                // The listeners were detached above, so setChecked here does not reach
                // onCheckedChanged and neither lowers pendingCount nor saves the answer.
                button.setChecked(optionCorrection);

                button.setEnabled(false);
                button.setClickable(false);
                button.setTextSize(15);
                button.setPadding(0, 5, 20, 35);

                // State is the correct or incorrect string by whether the option itself is
                // correct, whether or not it was chosen.
                String state = answerStatus ?
                        res.getString(R.string.correct) :
                        res.getString(R.string.incorrect);

                // A selected correct option is green and a selected wrong one red; an unselected
                // correct option is green and other unselected options are neutral.
                if (optionCorrection) {
                    if (state.equals("Correct")) {
                        button.setTypeface(null, Typeface.NORMAL);
                        button.setButtonDrawable(R.drawable.ic_vq_green_white_radio);
                    } else if (state.equals("Incorrect")) {
                        if (answerStatus != true) {
                            button.setTypeface(null, Typeface.NORMAL);
                            button.setButtonDrawable(R.drawable.ic_vq_red_radio);
                        }
                    } else {
                        button.setTypeface(null, Typeface.NORMAL);
                        button.setButtonDrawable(R.drawable.ic_vq_notselected_tick);
                    }
                } else {
                    if (answerStatus) {
                        button.setTypeface(null, Typeface.NORMAL);
                        button.setButtonDrawable(R.drawable.ic_vq_green_white_radio);
                    } else {
                        button.setTypeface(null, Typeface.NORMAL);
                        button.setButtonDrawable(R.drawable.ic_vq_notselected_tick);
                    }
                }

                // The spoken description combines the choice text with its state, and each choice
                // button also triggers its own announcement.
                String contentDesc = res.getString(
                        R.string.a11y_quiz_option_feedback,
                        button.getText().toString(),
                        state
                );

                button.setContentDescription(contentDesc);

                String message = res.getString(R.string.a11y_quiz_feedback_announcement, state);
                AccessibilityUtils.announceForAccessibility(getContext(), message);

                // The visibility steps below run once per choice with the same inputs, so the card
                // ends in the same layout whatever the number of choices.
                defaultText.setVisibility(revealed ? GONE : VISIBLE);

                if (defaultText.getVisibility() == View.VISIBLE) {
                    if (currentIndex == 0) {
                        defaultText.setText(R.string.video_quiz_question_card_beginning);
                    }
                    int orientation = getContext().getResources().getConfiguration().orientation;
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {


                        if (startingMsgLayout.getVisibility() == View.GONE) {
                            startingMsgLayout.setVisibility(View.VISIBLE);
                        }

                        if (questionCard.getVisibility() == View.VISIBLE) {
                            questionCard.setVisibility(View.GONE);
                        }

                    } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

                        if (startingMsgLayout.getVisibility() == View.VISIBLE) {
                            startingMsgLayout.setVisibility(View.GONE);
                        }

                        if (questionCard.getVisibility() == View.VISIBLE) {
                            questionCard.setVisibility(View.GONE);
                        }
                    }

                } else {
                    if (startingMsgLayout.getVisibility() == View.VISIBLE) {
                        startingMsgLayout.setVisibility(View.GONE);
                    }

                    if (questionCard.getVisibility() == View.GONE) {
                       questionCard.setVisibility(View.VISIBLE);
                    }
                }

                questionText.setVisibility(revealed ? VISIBLE : GONE);
                choiceContainer.setVisibility(revealed ? VISIBLE : GONE);
                triesText.setVisibility(GONE);

                feedbackLayout.setVisibility(VISIBLE);
                feedbackHeading.setVisibility(VISIBLE);

                // Because this runs for every choice, the heading ends as set by the last selected
                // choice: good job when it is correct, incorrect otherwise; unselected choices
                // leave the heading alone.
                if (optionCorrection && answerStatus) {
                    feedbackHeading.setText(R.string.good_job_vq);
                    feedbackHeading.setTextColor(res.getColor(R.color.vq_correct_feedback_heading_color));
                } else if (optionCorrection) {
                    feedbackHeading.setText(R.string.incorrect_vq);
                    feedbackHeading.setTextColor(res.getColor(R.color.vq_incorrect_feedback_heading_color));
                }


                // The feedback text comes from the first default content; without it, the
                // description and its dropdown are hidden.
                if (contentList.get(0).feedback == null) {
                    feedbackDescription.setVisibility(View.GONE);
                    feedbackDropdown.setVisibility(View.GONE);

                } else {
                    feedbackDropdown.setVisibility(View.VISIBLE);
                    feedbackDescription.setVisibility(View.VISIBLE);
                    feedbackDescription.setText(contentList.get(0).feedback);
                }

                // showFeedback is true here, so both the submit and next buttons are hidden on a
                // completed card.
                submitButton.setVisibility((showFeedback || !revealed) ? GONE : submitButton.getVisibility());
                nextButton.setVisibility(showFeedback || !revealed ? GONE : VISIBLE);
            }
        }
        setupFeedbackToggle();
    }

    /**
     * Fills the card for one question and resets per-question state. currentQuizQuestion becomes
     * currentIndex, questionCount and qnCount set the shared totals, type marks the anchor
     * question, and lastQuestionSingle becomes submitOnLast. It rebuilds the choice buttons, the
     * feedback panel, the tries text and the submit label, then ends with updateUiState.
     */
    public void bindQuestion(@NonNull String id, Interaction questionTuple, ArraySet<String> checkedIds, int questionIndex, int currentQuizQuestion, int questionCount, int anchorIndex, boolean type, boolean canContinue, int qnCount, boolean lastQuestionSingle) {


        this.answerChanged = true;
        this.lastCheckedState = false;
        this.questionId = id;
        this.currentInteraction = questionTuple;
        this.canContinue = canContinue;

        // A card that already has a set keeps it; otherwise the caller's set is stored by
        // reference, so later adds and removes here change that same set.
        if (this.checkedIds == null) {
            this.checkedIds = checkedIds;
        }

        this.submitOnLast = lastQuestionSingle;
        // Binding the anchor question resets both the anchor and the furthest reached index to
        // anchorIndex.
        if(type) {
            this.anchorIndex = anchorIndex;
            maxReachedIndex=anchorIndex;
        }
        else
            this.anchorIndex = this.anchorIndex;
        // Uses the anchorIndex parameter, not the field: the reached mark is raised to at least
        // one before it, e.g. anchorIndex 3 with maxReachedIndex 1 gives 2.
        int previousQuestionValue = anchorIndex - 1;
        if (previousQuestionValue >= maxReachedIndex) {
            maxReachedIndex = previousQuestionValue;
        }
        // The pending count is replaced, not adjusted, on each bind, and pendingCounted is cleared
        // so this question may lower it once.
        pendingCount = qnCount;
        this.pendingCounted = false;
        // currentQuizQuestion is zero-based, so index 2 of 5 reads "QUESTION 3 OF 5".
        questionNumberText.setText("QUESTION " + (currentQuizQuestion + 1) + " OF " + questionCount);
        currentIndex = currentQuizQuestion;
        this.questionCount = questionCount;


        int childCount = 0;

        List<Content> contentList = null;
        if (questionTuple != null) {
            contentList = InteractionContents.getDefaultContents(currentInteraction);

            if(contentList.get(0).quizType !=null)
                quizType = contentList.get(0).quizType;
            // For formative quizzes the starting message shows only when this bind is for the
            // anchor question.
            if (FORMATIVE_TYPE.equals(quizType)) {
                startingMessageShown = type;
            }

            // Old choice buttons are removed before the new ones are built, so rebinding does not
            // stack choices.
            choiceContainer.removeAllViews();

            int numberOfAnswers = questionTuple.getAnswerCount();

            List<Content> choices = currentInteraction.getChoices();
            if (choices != null) {
                for (int i = 0; i < choices.size(); i++) {
                    Content choice = choices.get(i);
                    // Choices without an id or without child content are skipped and get no
                    // button.
                    if (choice == null || TextUtils.isEmpty(choice.id) || choice.getChildCount() <= 0) {
                        continue;
                    }

                    CompoundButton choiceButton = createChoiceButton(choice, numberOfAnswers);
                    choiceButton.setPadding(25,0,0,50);
                    // The listener is attached only after createChoiceButton has restored the
                    // checked state, so the restore does not reach onCheckedChanged.
                    choiceButton.setOnCheckedChangeListener(this);
                    // The view id is the choice's position in the choices list.
                    choiceButton.setId(i);
                    choiceContainer.addView(choiceButton);

                }
            }


            childCount = choiceContainer.getChildCount();

            questionText.setText(contentList.get(0).text);
            Resources res = getResources();

            String type1 = "";

            // Reads the retry type from quizOption as it stands now, which may still hold a value
            // from an earlier bind or saved answer; it is reloaded further down for formative
            // content.
            if (currentInteraction.prompt.children.size() > 0 && (quizOption!=null && quizOption.getRetrySettings() != null) && quizOption.getRetrySettings().getType() != null) {
                type1 = quizOption.getRetrySettings().getType();
            }

            // A formative question shows the feedback panel only once its prompt has a recorded
            // answer. A correct answer gets the good-job heading; an incorrect one gets try-again
            // under unlimited retries, and under fixed retries incorrect when no tries remain (2
            // attempts, 2 used) or try-again otherwise.
            if (quizType != null && quizType.equals(FORMATIVE_TYPE)) {

                feedbackLayout.setVisibility(VISIBLE);

                if(currentInteraction.prompt.children.get(0).selected)
                {

                    if (currentInteraction.prompt.children.get(0).feedback != null) {
                        if (currentInteraction.prompt.children.get(0).correct) {
                            feedbackHeading.setVisibility(VISIBLE);
                            feedbackHeading.setText(R.string.good_job_vq);
                            feedbackHeading.setTextColor(res.getColor(R.color.vq_correct_feedback_heading_color));
                        } else {

                            if (type1.equals(UNLIMITED_TYPE)) {
                                feedbackHeading.setText(R.string.incorrect_try_again_vq);
                            } else if(quizOption!=null && quizOption.getRetrySettings()!=null && quizOption.getRetrySettings().getAttempts() != null) {
                                int availabletries = quizOption.getRetrySettings().getAttempts() - currentInteraction.prompt.children.get(0).attempts;
                                if (availabletries == 0) {
                                    feedbackHeading.setText(R.string.incorrect_vq);
                                } else {
                                    feedbackHeading.setText(R.string.incorrect_try_again_vq);
                                }
                            }
                            feedbackHeading.setVisibility(VISIBLE);
                            feedbackHeading.setTextColor(res.getColor(R.color.vq_incorrect_feedback_heading_color));
                        }
                        // With feedback text present the description and its dropdown are shown
                        // and the toggle is reset; without it only the heading stays.
                        String message = currentInteraction.prompt.children.get(0).feedback;
                        feedbackDescription.setVisibility(VISIBLE);
                        feedbackDropdown.setVisibility(VISIBLE);
                        feedbackHeading.setVisibility(VISIBLE);
                        feedbackDescription.setText(message);
                        setupFeedbackToggle();

                    }
                    else {

                        if (currentInteraction.prompt.children.get(0).correct) {
                            feedbackHeading.setVisibility(VISIBLE);
                            feedbackHeading.setText(R.string.good_job_vq);
                            feedbackHeading.setTextColor(res.getColor(R.color.vq_correct_feedback_heading_color));
                        } else {

                            if (type1.equals(UNLIMITED_TYPE)) {
                                feedbackHeading.setText(R.string.incorrect_try_again_vq);
                            } else if(quizOption!=null && quizOption.getRetrySettings()!=null && quizOption.getRetrySettings().getAttempts() != null) {
                                int availabletries = quizOption.getRetrySettings().getAttempts() - currentInteraction.prompt.children.get(0).attempts;
                                if (availabletries == 0) {
                                    feedbackHeading.setText(R.string.incorrect_vq);
                                } else {
                                    feedbackHeading.setText(R.string.incorrect_try_again_vq);
                                }
                            }
                            feedbackHeading.setVisibility(VISIBLE);
                            feedbackHeading.setTextColor(res.getColor(R.color.vq_incorrect_feedback_heading_color));
                        }
                        feedbackDescription.setVisibility(View.GONE);
                        feedbackDropdown.setVisibility(View.GONE);
                    }
                }

                else
                {
                    feedbackLayout.setVisibility(View.GONE);
                }
            }

            Integer numberOfTries = 0;
            Integer availableTries = 0;

            // Shows tries left for formative content that records attempts. Fixed retries show the
            // remainder, e.g. 3 attempts with 2 used reads "1" plus the singular label; with none
            // left it shows 0 and disables the choices through onLoadingChanged(false). Any other
            // retry type shows the unlimited label.
            if(FORMATIVE_TYPE.equals(quizType) && contentList.get(0).attempts != null)
            {
                quizOption=contentList.get(0).pollOption;
                if (quizOption.getRetrySettings() != null && quizOption.getRetrySettings().getType() != null) {
                    type1 = quizOption.getRetrySettings().getType();
                }
                if(type1.equals(FIXED_TYPE))
                {
                    if(quizOption!=null && quizOption.getRetrySettings()!=null && quizOption.getRetrySettings().getAttempts() != null) {
                        numberOfTries = quizOption.getRetrySettings().getAttempts();
                    }
                    Integer currentTries = currentInteraction.prompt.children.get(0).attempts;

                    if(numberOfTries>currentTries) {
                        availableTries = numberOfTries-currentTries;
                        if(availableTries==1)
                            setTriesCount(String.valueOf(availableTries) + " " + getResources().getString(R.string.try_left));
                        else
                            setTriesCount(String.valueOf(availableTries) + " " + getResources().getString(R.string.tries_left));

                    }
                    else {
                        availableTries = 0;
                        setTriesCount(String.valueOf(availableTries) + " " + getResources().getString(R.string.tries_left));
                        onLoadingChanged(false);
                    }
                }
                else
                {
                    availableTries=0;
                    setTriesCount(getResources().getString(R.string.unlimited_tries_left));
                }
            }

            Context ctx = getContext();
            if(ctx != null && ActivityUtils.isAccessibilityEnabled(ctx) && !contentList.isEmpty())
            {
                questionText.setContentDescription(contentList.get(0).text);
            }

            currentInteraction.shouldShowFeedback();

            // allAnswered only ever turns on here.
            if(!this.allAnswered) {
                this.allAnswered = canContinue;
            }
            // The host is given the button text as it is before the label is set below.
            if (quizType != null && quizType.equals(FORMATIVE_TYPE) && listener != null) {
                listener.setSubmitLabel(submitButton.getText().toString());
            }
            // The other mode shows continue until the learner may continue or reaches the last
            // question, then the submit-quiz label.
            if(quizType != null && !quizType.equals(FORMATIVE_TYPE)) {
                if (!canContinue && (currentIndex != questionCount - 1)) {
                    submitButton.setText(R.string.continue_button);
                    submitButton.setContentDescription(getContext().getString(R.string.video_quiz_card_alertMessage_continue_btn_description));
                } else {
                    submitButton.setText(R.string.video_quiz_card_button_submit);
                    submitButton.setContentDescription(getContext().getString(R.string.video_quiz_card_submit_quiz_button));
                }
            }
            else {
                // For formative quizzes submit starts disabled on the anchor question, then
                // follows the same label rules as updateUiState using availableTries from above,
                // which is 0 for anything but fixed retries with tries remaining.
                if(type)
                    submitButton.setEnabled(false);

                if (pendingCount == 0 && lastQuestionSingle) {
                    submitButton.setText(R.string.video_quiz_card_button_submit);
                    submitButton.setContentDescription(getContext().getString(R.string.video_quiz_card_submit_quiz_button));
                    submitButton.setEnabled(true);
                }
                else {

                    if(currentInteraction.prompt.children.get(0).selected)
                    {
                        if (type1.equals(UNLIMITED_TYPE)) {

                            if (currentInteraction.prompt.children.get(0).correct) {
                                if (currentIndex == questionCount - 1) {
                                    submitButton.setText(R.string.video_quiz_card_button_submit);
                                    submitButton.setContentDescription(getContext().getString(R.string.video_quiz_card_submit_quiz_button));
                                    submitButton.setEnabled(true);
                                } else {
                                    submitButton.setText(R.string.next);
                                    submitButton.setContentDescription(getContext().getString(R.string.video_quiz_card_next_button));
                                    submitButton.setEnabled(true);
                                }
                            } else {
                                submitButton.setText(R.string.submit);
                                submitButton.setContentDescription(getContext().getString(R.string.video_quiz_card_submit_button));
                                submitButton.setEnabled(true);

                            }
                        } else {
                            if(availableTries != 0 && !currentInteraction.prompt.children.get(0).correct) {
                                submitButton.setText(R.string.submit);
                                submitButton.setContentDescription(getContext().getString(R.string.video_quiz_card_submit_button));
                                submitButton.setEnabled(true);
                            }
                            else if (currentIndex == questionCount - 1) {
                                submitButton.setText(R.string.video_quiz_card_button_submit);
                                submitButton.setContentDescription(getContext().getString(R.string.video_quiz_card_submit_quiz_button));
                                submitButton.setEnabled(true);

                            } else {
                                submitButton.setText(R.string.next);
                                submitButton.setContentDescription(getContext().getString(R.string.video_quiz_card_next_button));
                                submitButton.setEnabled(true);

                            }

                        }

                    }
                    else {
                        // The hasSelection field stays true once anything was checked on this
                        // card.
                        if (hasSelection) {

                            submitButton.setEnabled(true);
                        } else {
                            submitButton.setEnabled(false);
                        }
                    }
                }
            }

        }
        // The question text shows whenever an Interaction was given; the choice area hides when no
        // valid choice produced a button.
        questionText.setVisibility(questionTuple != null ? View.VISIBLE : View.GONE);
        choiceContainer.setVisibility(childCount == 0 ? View.GONE : View.VISIBLE);
        updateUiState();
    }

    /**
     * Records a choice change. The content id comes from the button's tag, and untagged or empty
     * tags are ignored. A check adds the id and a clear removes it; both set answerChanged false
     * so updateUiState draws the live state. Ends with updateUiState even when buttonView is null.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        if (buttonView != null) {

            String contentId = null;
            Object tag = buttonView.getTag();
            if (tag != null && tag instanceof String) {
                contentId = (String) tag;
            }

            if (TextUtils.isEmpty(contentId)) {
                return;
            }

            if (isChecked) {
                this.hasSelection = true;
                // A formative check enables submit and hides feedback from a previous attempt.
                if (quizType != null && quizType.equals(FORMATIVE_TYPE)) {
                    submitButton.setEnabled(true);
                    feedbackLayout.setVisibility(View.GONE);
                }

                else
                {
                    // Summative: the first check on this question while anyCorrect is false
                    // lowers pendingCount. updateUiState latches anyCorrect once it reads an
                    // option already marked selected. At 0 the label becomes submit-quiz and
                    // allAnswered is set.
                    if(anyCorrect==false && !pendingCounted) {
                        pendingCounted = true;
                        pendingCount--;
                        if(pendingCount==0) {
                            submitButton.setText(R.string.video_quiz_card_button_submit);
                            this.allAnswered = true;
                        }
                    }
                }
                if (this.checkedIds == null) {
                    this.checkedIds = new ArraySet<String>();
                }

                this.checkedIds.add(contentId);
                this.lastCheckedState = isChecked;
                this.answerChanged = false;
            } else {
                if (this.checkedIds != null) {
                    this.checkedIds.remove(contentId);
                    this.lastCheckedState = isChecked;
                    this.answerChanged = false;
                }
            }

            // Formative answers are not saved on check, only on submit; the other mode reports the
            // change and saves at once with "CHECK_BUTTONS_CHANGE". Either way the container is
            // disabled until updateUiState and the delayed reset run.
            if (listener != null) {
                if (quizType != null && quizType.equals(FORMATIVE_TYPE)) {
                    choiceContainer.setEnabled(false);
                    submitButton.setEnabled(true);
                } else {
                    listener.onChoiceChecked(buttonView, questionId, contentId, isChecked);
                    listener.saveAnswer(questionId, checkedIds, currentInteraction.shouldShowFeedback(), "CHECK_BUTTONS_CHANGE", showFeedback);
                    choiceContainer.setEnabled(false);
                }
            }
        }

        updateUiState();
    }

    /**
     * Handles the submit, next, back and forward buttons, then schedules resetEnabledRunnable 500
     * ms later for every click.
     */
    @Override
    public void onClick(View view) {
        if (view == submitButton) {
             if(pendingCount==0)
             this.allAnswered= true;

            // Submit moves the index forward, capped at questionCount, so on the last question it
            // becomes questionCount: with 5 questions, index 4 becomes 5, which the branches below
            // treat as the end of the quiz.
            if (currentIndex != questionCount)
            {
                currentIndex = currentIndex + 1;
            }

            this.lastCheckedState = false;
            submitButton.setEnabled(false);
            boolean correct = currentInteraction.shouldShowFeedback();
            showFeedback = correct;

            // Needs quizType to be set by a bind. In summative mode, at the end, a fully answered
            // quiz gets the final-declaration dialog; otherwise the dialog warns about the pending
            // questions, and onQuizFinished is called right after the dialog is shown.
            if(quizType.equals(SUMMATIVE_TYPE))
            {
                if (currentIndex == questionCount) {
                    if(allAnswered)
                    {
                        ConfirmDialog finalDeclaration_dialog=new ConfirmDialog(getContext(),0,getContext().getString(R.string.video_quiz_card_alertMessage_alertMessage_finalDeclaration),getContext().getString(R.string.video_quiz_card_alertMessage_finalDeclaration_title));
                        finalDeclaration_dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        finalDeclaration_dialog.setActionListener(this);
                        finalDeclaration_dialog.show();
                    }
                else {
                        // A check on this last question not yet reflected in pendingCount is
                        // counted before the dialog is chosen.
                        if(lastCheckedState==true)
                        {

                            pendingCount--;
                        }
                        ConfirmDialog pendingDialog;
                        // More than one pending question shows the multiple-question warning with
                        // the count in its title, e.g. 3 gives the first part followed by "3
                        // questions"; exactly one shows the single-question warning, and 0 or less
                        // the final declaration.
                        if(pendingCount>1) {
                            pendingDialog= new ConfirmDialog(getContext(),1,getContext().getString(R.string.video_quiz_card_alertMessage_alertMessage_forMultipleQuesToAnswer),getContext().getString(R.string.video_quiz_card_button_skipMultipleQues_firstPart)+" "+pendingCount+" questions");
                            pendingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            pendingDialog.setActionListener(this);
                        }
                        else if(pendingCount==1){
                            pendingDialog= new ConfirmDialog(getContext(),1,getContext().getString(R.string.video_quiz_card_alertMessage_forSingleQues),getContext().getString(R.string.video_quiz_card_button_skipSingleQuestion));
                            pendingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            pendingDialog.setActionListener(this);
                        }
                        else {
                            pendingDialog=new ConfirmDialog(getContext(),0,getContext().getString(R.string.video_quiz_card_alertMessage_alertMessage_finalDeclaration),getContext().getString(R.string.video_quiz_card_alertMessage_finalDeclaration_title));
                            pendingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            pendingDialog.setActionListener(this);
                            pendingDialog.show();
                        }
                        pendingDialog.show();
                    }
                    listener.onQuizFinished();

                } else {

                    // Before the end, a fully answered quiz jumps straight to the final
                    // declaration; otherwise the answer is saved and the host refreshed.
                    if (this.allAnswered) {
                        ConfirmDialog finalDeclaration_dialog1 = new ConfirmDialog(getContext(), 0, getContext().getString(R.string.video_quiz_card_alertMessage_alertMessage_finalDeclaration), getContext().getString(R.string.video_quiz_card_alertMessage_finalDeclaration_title));
                        finalDeclaration_dialog1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        finalDeclaration_dialog1.setActionListener(this);
                        finalDeclaration_dialog1.show();
                        listener.onQuizFinished();
                    } else {

                        if (listener != null) {
                            listener.saveAnswer(questionId, checkedIds, correct, "", showFeedback);
                            listener.refreshState();
                        }

                    }
                }
            } else {

                if (listener != null) {

                    // Outside summative mode, when the last event was not a check, checkedIds is
                    // rebuilt from the options marked selected so the saved answer matches what
                    // updateUiState wrote into the model.
                    if (!this.lastCheckedState) {

                        for (Content content : currentInteraction.options) {
                            if (content.selected) {
                                if (this.checkedIds == null) {
                                    this.checkedIds = new ArraySet<String>();
                                }
                                this.checkedIds.add(content.id);
                            }
                        }
                    }
                    // Before the end, a single last question advances after 300 ms without saving,
                    // and any other question saves its answer.
                    if (currentIndex != questionCount) {
                        if(submitOnLast)
                        {
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    listener.advanceQuestion();
                                }
                            }, 300);

                        }
                        else {
                            listener.saveAnswer(questionId, checkedIds, correct, "", showFeedback);

                        }
                    }
                    else
                    {
                        // At the end, retry rules decide between saving and advancing. Unlimited
                        // retries advance after a correct answer and save otherwise. Fixed retries
                        // save while tries remain and the answer is wrong, e.g. 3 attempts with 1
                        // used leaves 2, and advance otherwise.
                        answerChanged = false;
                        Integer retries = 0;
                        if(quizOption!=null && quizOption.getRetrySettings()!=null && quizOption.getRetrySettings().getAttempts() != null) {
                            retries = quizOption.getRetrySettings().getAttempts();                        }
                        Integer currentTryNumber = currentInteraction.prompt.children.get(0).attempts;
                        Integer remainingNumber = retries - currentTryNumber;
                        String type1 = "";
                        if (currentInteraction.prompt.children.size() > 0 && (quizOption!=null && quizOption.getRetrySettings() != null) && quizOption.getRetrySettings().getType() != null) {
                            type1 = quizOption.getRetrySettings().getType();
                        }

                        if (type1.equals(UNLIMITED_TYPE)) {

                            if (currentInteraction.prompt.children.get(0).correct) {
                                if (currentIndex == questionCount) {
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.advanceQuestion();
                                        }
                                    }, 300);
                                }
                            } else {
                                listener.saveAnswer(questionId, checkedIds, correct, "", showFeedback);
                            }
                        } else {
                            if ((remainingNumber != 0) && !currentInteraction.prompt.children.get(0).correct) {
                                listener.saveAnswer(questionId, checkedIds, correct, "", showFeedback);

                            } else if (currentIndex == questionCount) {
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.advanceQuestion();
                                    }
                                }, 300);

                            }
                        }
                    }
                }
            }

        } else if (view == nextButton) {

            // The next button only notifies the host; the index does not change here.
            nextButton.setEnabled(true);
            if (listener != null) {
                listener.onNextPressed(questionId, true);
            }
        } else if (view == previousButton) {
            // Back is handled only while AppConfig's show-hints flag is true. The flag is cleared
            // while the step runs and set again afterwards, so a second press during that time
            // does nothing.
            submitButton.setEnabled(true);
            if (AppConfig.INSTANCE.getShowHints() == true) {
                AppConfig.INSTANCE.setShowHints(false);
                // Stepping back to the first question disables the arrow at once, before
                // updateUiState runs again.
                currentIndex = currentIndex - 1;
                if (currentIndex == 0) {
                    previousButton.setEnabled(false);
                    previousButton.setClickable(false);
                }
                this.lastCheckedState = false;
                boolean correct = currentInteraction.shouldShowFeedback();
                if (listener != null) {
                    // The current answer is saved with "PAST" so the host can move back.
                    listener.saveAnswer(questionId, checkedIds, correct, "PAST", showFeedback);

                }
                AppConfig.INSTANCE.setShowHints(true);

            }
        }else if (view == nextImageButton) {
            // Formative questions keep submit disabled after moving forward until an answer is
            // checked; other modes enable it.
            if (quizType != null && quizType.equals(FORMATIVE_TYPE)) {
                submitButton.setEnabled(false);
            }
            else {
                submitButton.setEnabled(true);
            }
            if (AppConfig.INSTANCE.getShowHints() == true) {
                AppConfig.INSTANCE.setShowHints(false);
                // Moving forward beyond the last index disables the forward arrow; the answer is
                // then saved with "NEXT", and any exception from the host is printed rather than
                // thrown.
                currentIndex = currentIndex + 1;
                if (currentIndex == questionCount) {
                    nextImageButton.setEnabled(false);
                    nextImageButton.setClickable(false);
                }
                this.lastCheckedState = false;
                boolean correct = currentInteraction.shouldShowFeedback();
                try {
                    if (listener != null) {
                        listener.saveAnswer(questionId, checkedIds, correct, "NEXT", showFeedback);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AppConfig.INSTANCE.setShowHints(true);

            }
        }

        this.postDelayed(resetEnabledRunnable, 500);
    }

    /**
     * Pending resets are removed so resetEnabledRunnable does not run against a detached card.
     */
    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(resetEnabledRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * Restores the parent state stored under its own key, using EMPTY_STATE when it is absent,
     * then the checked ids and the revealed and feedback flags. Bundle.getBoolean returns false
     * for a missing key, so a card saved with no selection comes back unrevealed.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle b = (Bundle) state;
            state = b.getParcelable("VideoMcqQuestionCard.parentState");
            if (state == null) {
                state = BaseSavedState.EMPTY_STATE;
            }

            super.onRestoreInstanceState(state);

            String[] ids = b.getStringArray("VideoMcqQuestionCard.checkedChoiceIds");
            if (ids != null) {
                this.checkedIds = new ArraySet<String>();
                Collections.addAll(this.checkedIds, ids);
            }

            this.revealed = b.getBoolean("VideoMcqQuestionCard.reveal");
            this.showFeedback = b.getBoolean("VideoMcqQuestionCard.showFeedback");
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * Wraps the parent state in a Bundle. The checked ids and both flags are written only when at
     * least one id is checked.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle b = new Bundle();
        Parcelable parentState = super.onSaveInstanceState();
        b.putParcelable("VideoMcqQuestionCard.parentState", parentState);

        if (checkedIds != null && checkedIds.size() > 0) {
            String[] checkedIdsArray = new String[checkedIds.size()];
            Iterator<String> it = checkedIds.iterator();
            for (int i = 0; it.hasNext(); i++) {
                String id = it.next();
                checkedIdsArray[i] = id;
            }

            b.putStringArray("VideoMcqQuestionCard.checkedChoiceIds", checkedIdsArray);
            b.putBoolean("VideoMcqQuestionCard.reveal", this.revealed);
            b.putBoolean("VideoMcqQuestionCard.showFeedback", this.showFeedback);

        }
        return b;
    }

    /**
     * Enables or disables submit and every choice button at once, and clears the submit label.
     */
    public void setInteractionEnabled(int questionIndex, boolean interactionEnabled) {
        submitButton.setEnabled(interactionEnabled);
        submitButton.setText("");
        int count = choiceContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = choiceContainer.getChildAt(i);
            if (view != null && view instanceof CompoundButton) {
                view.setEnabled(interactionEnabled);
            }
        }
    }

    /**
     * The listener is static, so the last card to set it serves every card.
     */
    public void setSubmissionListener(SubmissionListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the tries-left text and makes it visible.
     */
    public void setTriesCount(String numberOfTries) {

        triesText.setText(numberOfTries);
        triesText.setVisibility(View.VISIBLE);

    }
    /**
     * Applies a stored answer to a formative question: answer is the chosen content id and
     * questionId the question it belongs to. It marks the prompt answered, loads retry settings,
     * marks the correct option from the saved entry, sets the action label, feedback heading and
     * tries text, then locks and colours the choices like updateUiState. Nothing happens outside
     * formative mode or when saveQuiz or answer is null.
     */
    public void applySavedAnswer(SaveQuiz saveQuiz, String answer, String questionId) {


        String type = "";
        if (quizType != null && quizType.equals(FORMATIVE_TYPE)) {

            if (saveQuiz!=null && answer !=null) {

                feedbackLayout.setVisibility(VISIBLE);

                // The prompt is marked selected and answered, and quizOption is replaced with the
                // prompt's poll option, before the saved entries are read.
                if (currentInteraction.prompt.children.size() > 0 ) {
                    currentInteraction.prompt.children.get(0).selected=true;
                    currentInteraction.prompt.children.get(0).answered=true;
                    quizOption=currentInteraction.prompt.children.get(0).pollOption;
                    if (quizOption!=null && quizOption.getRetrySettings() != null && quizOption.getRetrySettings().getType() != null) {
                        type = quizOption.getRetrySettings().getType();
                    }

                }
                // Only a saved quiz for the bound question is applied, and only the entries whose
                // question id matches.
                if (currentInteraction.id.equals(questionId)) {
                    for (SaveQuiz.SolbeVoAnswer answers : saveQuiz.answers) {

                        if (answers.getQuestionId().equals(questionId)) {

                            if (currentInteraction.prompt.children.size() > 0) {
                                currentInteraction.prompt.children.get(0).attempts = answers.getAttempts();
                            }

                            // Remaining tries are total attempts minus attempts used, e.g. 3 − 3 =
                            // 0; without retry settings all three stay 0, which the checks below
                            // treat as no tries left.
                            Integer total = 0;
                            Integer current = 0;
                            Integer remaining = 0;
                            if(quizOption!=null && quizOption.getRetrySettings()!=null && quizOption.getRetrySettings().getAttempts()!=null)
                            {
                                total = quizOption.getRetrySettings().getAttempts();
                                current = answers.getAttempts();
                                remaining = total-current;
                            }


                            // k counts positions in options so the option whose id matches the
                            // saved correct id is marked correct.
                            int k = 0;
                            if (answers.getCorrectAnswerId() != null) {
                                for (Content content : currentInteraction.options) {
                                    if (content.id.equals(answers.getCorrectAnswerId())) {
                                        currentInteraction.options.get(k).correct = true;
                                    }

                                    k++;
                                }

                                // The prompt is marked correct only when the saved correct id
                                // equals the answer being applied.
                                if (answers.getCorrectAnswerId().equals(answer) && currentInteraction.prompt.children.size() > 0) {
                                    currentInteraction.prompt.children.get(0).correct = true;

                                }
                            }

                            // Unlimited retries move on (next, or submit-quiz on the last
                            // question) only after a correct answer and offer submit otherwise.
                            // Fixed retries also move on when no tries remain.
                            if (type.equals(UNLIMITED_TYPE) && currentInteraction.prompt.children.size() > 0) {

                                if (answers.getAnswer().equals(answers.getCorrectAnswerId())) {

                                    if (currentIndex == questionCount - 1) {
                                        submitButton.setText(R.string.video_quiz_card_button_submit);
                                        submitButton.setContentDescription(getContext().getString(R.string.video_quiz_card_submit_quiz_button));
                                    } else {
                                        submitButton.setText(R.string.next);
                                        submitButton.setContentDescription(getContext().getString(R.string.video_quiz_card_next_button));
                                    }
                                } else {
                                    submitButton.setVisibility(View.VISIBLE);
                                    submitButton.setText(R.string.submit);
                                    submitButton.setContentDescription(getContext().getString(R.string.video_quiz_card_submit_button));
                                }
                            } else {

                                if (answers.getAnswer().equals(answers.getCorrectAnswerId()) || remaining==0) {

                                    if (currentIndex == questionCount - 1) {
                                        submitButton.setText(R.string.video_quiz_card_button_submit);
                                        submitButton.setContentDescription(getContext().getString(R.string.video_quiz_card_submit_quiz_button));
                                    } else {
                                        submitButton.setText(R.string.next);
                                        submitButton.setContentDescription(getContext().getString(R.string.video_quiz_card_next_button));
                                    }
                                } else {
                                    submitButton.setVisibility(View.VISIBLE);
                                    submitButton.setText(R.string.submit);
                                    submitButton.setContentDescription(getContext().getString(R.string.video_quiz_card_submit_button));
                                }
                            }
                            submitButton.setEnabled(true);
                            // The host is told the label now on the button.
                            if (FORMATIVE_TYPE.equals(quizType) && listener != null) {
                                listener.setSubmitLabel(submitButton.getText().toString());
                            }


                            // Each feedback entry of a matching answer overwrites the prompt's
                            // feedback, so the last entry's message is kept. The heading is good
                            // job for a correct answer and otherwise try-again or, with no fixed
                            // tries left, incorrect; the description opens with the up arrow.
                            if (answers.getFeedbacks() != null && answers.getFeedbacks().size() != 0) {
                                for (SaveQuiz.SolbeVoAnswer.SolbeVoFeedback feedback : answers.getFeedbacks()) {
                                    if (answers.getAnswer().equals(answer) && currentInteraction.prompt.children.size() > 0) {
                                        currentInteraction.prompt.children.get(0).feedback = feedback.getMessage();
                                        if (answers.getCorrectAnswerId() != null) {
                                            if (answers.getCorrectAnswerId().equals(answer)) {
                                                feedbackHeading.setVisibility(VISIBLE);
                                                feedbackHeading.setText(R.string.good_job_vq);
                                                feedbackHeading.setTextColor(getContext().getResources().getColor(R.color.vq_correct_feedback_heading_color));
                                            } else {

                                                if (type.equals(UNLIMITED_TYPE)) {
                                                    feedbackHeading.setText(R.string.incorrect_try_again_vq);
                                                } else if (remaining == 0) {
                                                    feedbackHeading.setText(R.string.incorrect_vq);
                                                } else {
                                                    feedbackHeading.setText(R.string.incorrect_try_again_vq);
                                                }
                                                feedbackHeading.setVisibility(VISIBLE);
                                                feedbackHeading.setTextColor(getContext().getResources().getColor(R.color.vq_incorrect_feedback_heading_color));
                                            }
                                        }
                                            else {
                                            if (type.equals(UNLIMITED_TYPE)) {
                                                feedbackHeading.setText(R.string.incorrect_try_again_vq);
                                            } else if (remaining == 0) {
                                                feedbackHeading.setText(R.string.incorrect_vq);
                                            } else {
                                                feedbackHeading.setText(R.string.incorrect_try_again_vq);
                                            }
                                            feedbackHeading.setVisibility(VISIBLE);
                                            feedbackHeading.setTextColor(getContext().getResources().getColor(R.color.vq_incorrect_feedback_heading_color));
                                        }

                                        if (feedback.getMessage() != null) {
                                            feedbackDescription.setVisibility(VISIBLE);
                                            feedbackDropdown.setVisibility(VISIBLE);
                                            feedbackDescription.setText(feedback.getMessage());
                                            feedbackDropdown.setImageResource(R.drawable.ic_arrow_up);
                                        }

                                    }
                                }
                            } else {
                                // Without feedback entries only the heading is set, and the
                                // description and dropdown are hidden.
                                if (answers.getAnswer().equals(answer)) {
                                    if(answers.getCorrectAnswerId() != null) {
                                        if (answers.getCorrectAnswerId().equals(answer)) {
                                            feedbackHeading.setVisibility(VISIBLE);
                                            feedbackHeading.setText(R.string.good_job_vq);
                                            feedbackHeading.setTextColor(getContext().getResources().getColor(R.color.vq_correct_feedback_heading_color));
                                        } else {

                                            if (type.equals(UNLIMITED_TYPE) && currentInteraction.prompt.children.size() > 0) {
                                                feedbackHeading.setText(R.string.incorrect_try_again_vq);
                                            } else if (remaining == 0) {
                                                feedbackHeading.setText(R.string.incorrect_vq);
                                            } else {
                                                feedbackHeading.setText(R.string.incorrect_try_again_vq);
                                            }
                                            feedbackHeading.setVisibility(VISIBLE);
                                            feedbackHeading.setTextColor(getContext().getResources().getColor(R.color.vq_incorrect_feedback_heading_color));
                                        }
                                    }

                                    else
                                    {
                                        if (type.equals(UNLIMITED_TYPE) && currentInteraction.prompt.children.size() > 0) {
                                            feedbackHeading.setText(R.string.incorrect_try_again_vq);
                                        } else if (remaining == 0) {
                                            feedbackHeading.setText(R.string.incorrect_vq);
                                        } else {
                                            feedbackHeading.setText(R.string.incorrect_try_again_vq);
                                        }
                                        feedbackHeading.setVisibility(VISIBLE);
                                        feedbackHeading.setTextColor(getContext().getResources().getColor(R.color.vq_incorrect_feedback_heading_color));
                                    }

                                    feedbackDescription.setVisibility(GONE);
                                    feedbackDropdown.setVisibility(GONE);

                                }
                            }

                            // With accessibility on, focus is announced on the heading so the
                            // result is read out.
                            if (getContext() != null && ActivityUtils.isAccessibilityEnabled(getContext())) {
                                feedbackHeading.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                            }
                        }


                        // Tries text is set only for the answer being applied. Fixed retries show
                        // total minus used, e.g. 3 − 1 = 2 with the plural label, 1 with the
                        // singular label, and 0 when the result exceeds the total; other retry
                        // types show the unlimited label.
                        if(answers.getAnswer().equals(answer)) {

                        if(quizOption.getRetrySettings()!=null && quizOption.getRetrySettings().getType()!=null && quizOption.getRetrySettings().getType().equals(FIXED_TYPE)) {

                                if (answers.getAttempts() != null) {
                                    Integer noOfTries = 0;
                                    Integer tries = 0;
                                    if(quizOption!=null && quizOption.getRetrySettings()!=null && quizOption.getRetrySettings().getAttempts()!=null)
                                  {
                                    noOfTries = quizOption.getRetrySettings().getAttempts();
                                    tries = noOfTries - answers.getAttempts();
                                  }

                                    if (tries > noOfTries) {
                                        setTriesCount("0 "+getResources().getString(R.string.tries_left));
                                    } else if (tries == 1) {
                                        setTriesCount(String.valueOf(tries) + " "+getResources().getString(R.string.try_left));
                                    } else  {
                                        setTriesCount(String.valueOf(tries) + " "+getResources().getString(R.string.tries_left));
                                    }
                                }
                            }
                            else {
                                setTriesCount(getResources().getString(R.string.unlimited_tries_left));
                            }

                        }
                    }
                }
                // Every child is cast to CompoundButton and paired with the option at the same
                // position. As in showCompletedState, optionCorrection is whether the option is
                // selected and answerStatus whether it is correct.
                int childCount = choiceContainer.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    CompoundButton button = (CompoundButton) choiceContainer.getChildAt(i);
                    button.setGravity(4);
                    boolean optionCorrection = currentInteraction.options.get(i).selected;
                    boolean answerStatus = currentInteraction.options.get(i).correct;
                    List<Content> contentList = InteractionContents.getDefaultContents(currentInteraction);

                    // flag is true once any option is both correct and selected.
                    boolean flag=false;
                    for (Content content1 : currentInteraction.options) {
                        if (content1.correct && content1.selected) {
                            flag=true;
                            break;
                        }
                    }

                    boolean retry = false;
                    String retryType = null;
                    Integer availableNoOfTries = null;
                    if (contentList.get(0) != null && FORMATIVE_TYPE.equals(contentList.get(0).quizType)) {
                        retry = true;
                        if(quizOption!=null && quizOption.getRetrySettings()!=null && quizOption.getRetrySettings().getAttempts() != null)
                         {
                             availableNoOfTries = quizOption.getRetrySettings().getAttempts() - contentList.get(0).attempts;
                             retryType = quizOption.getRetrySettings().getType();
                         }
                    }
                    if (retry) {

                        // Same locking rule as updateUiState: fixed retries with none left or the
                        // correct answer chosen, unlimited retries on a correct option, or any
                        // chosen correct answer.
                        if((retryType != null && retryType.equals(FIXED_TYPE) && (availableNoOfTries == 0 || flag == true))||(retryType != null && retryType.equals(UNLIMITED_TYPE) && answerStatus)|| flag==true)
                        {
                            button.setEnabled(false);
                            button.setClickable(false);
                            button.setTextSize(15);
                            button.setPadding(0, 5, 20, 35);
                            button.setTypeface(null, Typeface.NORMAL);
                            // A locked selected option is drawn green or red by correctness and
                            // its spoken description says which; an unselected correct option is
                            // unchecked but drawn green, and other options are neutral.
                            if(optionCorrection)
                            {
                                button.setSelected(true);
                                if(answerStatus)
                                {
                                    button.setButtonDrawable(R.drawable.ic_vq_green_white_radio);
                                    button.setContentDescription("Correct Answer" + button.getText());    
                                }
                                else
                                {
                                    button.setButtonDrawable(R.drawable.ic_vq_red_radio);
                                    button.setContentDescription("InCorrect Answer" + button.getText());  
                                }
                                
                            }
                            else
                            {
                                if(answerStatus)
                                {
                                    button.setSelected(false);
                                    button.setChecked(false);
                                    button.setButtonDrawable(R.drawable.ic_vq_green_white_radio);
                                    button.setContentDescription("Correct answer" + button.getText());
                                }
                                else
                                {
                                    button.setButtonDrawable(R.drawable.ic_vq_notselected_tick);
                                }
                            }
                            // Locking any choice also shows the feedback panel.
                            feedbackLayout.setVisibility(VISIBLE);
                        }
                    }
                    button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                // The dropdown toggle is reset after the feedback content is set.
                setupFeedbackToggle();
            }
        }
    }
}
