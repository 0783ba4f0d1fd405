/*
 * Shows one writing prompt with a text box, a character counter and a submit button, for either a
 * journal or a shared-writing activity. onViewCreated reads the launch arguments into fields and
 * then calls bindActivity, which fills the views and wires clicks, touches and the text watcher.
 * Each edit runs updateCountMessage, which checks the length against the minimum and the optional
 * maximum, recolours the counter, enables or disables submit and announces the count. The text
 * goes to a SubmissionListener resolved in onActivityCreated, and back presses pass through
 * isBusy, which saves either the draft or the progress.
 */
package app.writing;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dratetia.assessment.R;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.writing.view.MediaView;

import org.jetbrains.annotations.NotNull;

import app.ui.utils2.ContextUtils;
import app.callbacks.ScreenName;
import app.assessment.display.QuestionContentHelper;
import submission.SubmissionListener;
import app.di2.AssessmentSdk;
import assessment.ui.AssessmentBaseActivity;
import assessment.ui.BaseAssessmentFragment;
import assessment.ui2.ThemeState;
import assessment.ui2.ViewUtils2;

/**
 * Writer screen for a shared-writing or journal activity.
 */
public class WriterFragment extends BaseAssessmentFragment implements TextWatcher {

    /**
     * These view fields are bound in onViewCreated, so they stay null whenever onCreateView
     * returns no view, as it does in dialog mode.
     */
    TextView titleView, pointsView, journalResponseView, submittedAtView, autoSaveView;
    TextView instructionsToggle, instructionsView, earnedPointsView, countView;
    CardView journalResponseLayout;
    Button submitButton;
    EditText responseInput;
    MediaView questionView, problemStatement;
    View questionSeparator;
    LinearLayout questionLayout, responseLayout, writingLayout;
    ScrollView scrollLayout;

    private Activity activity;
    private Context context;
    /**
     * defaultEntry is shown only in the read-only card, hintText becomes the editor placeholder
     * for shared writing, and userEntry pre-fills the editor.
     */
    private String defaultEntry, hintText, userEntry;
    private SubmissionListener listener;
    private AssignmentAsset asset;
    /**
     * Starts true and is flipped by toggleInstructions after each visibility update.
     */
    private boolean instructionsHidden = true;
    private boolean hasReplyTo, isJournal, readOnly;
    /**
     * maxCharacters at -1 (or any value up to 0) means no upper limit, because updateCountMessage
     * tests maxCharacters > 0. lastLength holds the length seen by the last counter update so that
     * unchanged lengths can be skipped.
     */
    private int maxCharacters = -1, minCharacters, lastLength;

    /**
     * Every "/" in the text becomes the word "slash" before it is handed to the accessibility
     * announcer, so a screen reader speaks the word instead of the symbol.
     */
    private void announceThis (String text){
        String spokenText = text.replace("/","slash" );
        ContextUtils.announceForAccessibility(AssessmentSdk.getInstance().getContext(),spokenText);
    }

    /**
     * The caller's arguments are copied into a fresh Bundle, so later changes to the caller's
     * Bundle object do not reach this fragment. A null args still yields an empty, non-null
     * arguments Bundle.
     */
    public static WriterFragment newInstance(boolean isDialog, Bundle args) {
        Bundle fragArgs = new Bundle();
        if (args != null) {
            fragArgs.putAll(args);
        }

        WriterFragment fragment = new WriterFragment();
        fragment.setArguments(fragArgs);
        fragment.setShowsDialog(isDialog);
        return fragment;
    }

    /**
     * Stops any audio playing in the problem statement; it runs before saving, on detach, and on a
     * read-only back press.
     */
    public void releaseMedia() {
        if (problemStatement != null)
            problemStatement.stopAudio();
    }

    /**
     * Audio is stopped before the listener is told, so playback does not outlive the screen the
     * listener may close.
     */
    private void saveResponse(String response) {
        releaseMedia();
        if (listener != null) {
            listener.onFinishWithEntry(response);
        }
    }

    /**
     * Disabled look: disabled drawable, themed disabled text colour and alpha 0.9. Both the
     * enabled flag and the clickable flag are cleared, so taps are ignored.
     */
    private void disableSubmitButton(Button button) {
        button.setBackground(ContextCompat.getDrawable(context,
                R.drawable.assessment_submit_button_disabled));
        button.setTextColor(QuestionContentHelper
                .getThemeColor(context, R.attr.assessmentPrimaryButtonDisabledTextColor));
        button.setAllCaps(false);
        button.setEnabled(false);
        button.setClickable(false);
        button.setAlpha(0.9f);
    }

    /**
     * Reverses disableSubmitButton, restoring the normal drawable, the text colour, clickability
     * and full opacity.
     */
    private void enableSubmitButton(Button button) {
        button.setBackground(ContextCompat.getDrawable(context,
                R.drawable.cite_assessment_quiz_button));
        button.setTextColor(ContextCompat.getColor(context,
                R.color.assessment_button_text_color));
        button.setAllCaps(false);
        button.setEnabled(true);
        button.setClickable(true);
        button.setAlpha(1);
    }

    /**
     * Scrolls toward the submit button's bottom edge; ScrollView limits the target to its maximum
     * scroll, so in practice this reaches the end of the form.
     */
    private void scrollToBottom() {
        if (scrollLayout != null) {
            scrollLayout.smoothScrollTo(0, submitButton.getBottom());
        }
    }

    /**
     * Same scroll as scrollToBottom, plus moving focus into the editor.
     */
    private void scrollToEditor() {
        if (scrollLayout != null) {
            scrollLayout.smoothScrollTo(0, submitButton.getBottom());
            responseInput.requestFocus();
        }
    }

    /**
     * Posts scrollToEditor 500 ms later on the scroll view. Each call posts a separate runnable,
     * so several fast edits queue several scrolls.
     */
    private void scheduleScrollToEditor() {
        scrollLayout.postDelayed(WriterFragment.this::scrollToEditor, 500);
    }

    /**
     * The content description is the visible toggle label with the text_button string appended, so
     * it must be refreshed whenever the label changes.
     */
    private void updateToggleDescription() {
        String toggleDescription = instructionsToggle.getText().toString();
        toggleDescription += getResources().getString(R.string.text_button);
        instructionsToggle.setContentDescription(toggleDescription);
    }

    /**
     * Needs the fields from onViewCreated (isJournal, hintText, userEntry, readOnly and asset) to
     * be set before it runs.
     */
    private void bindActivity(com.dratetia.assessment.revelassessment.model.quiz.Activity activity, Bundle extras) {
        ViewUtils2.show(writingLayout);
        if (activity != null) {
            titleView.setText(activity.title);
        }

        // Points appear only for shared writing that is worth more than zero points. For example,
        // a journal entry, or a shared-writing asset worth 0 points, hides the points view.
        if (!isJournal && asset.getPoints() > 0) {
            pointsView.setText(getString(R.string.shared_writing_points, asset.getPoints()));
        } else {
            pointsView.setVisibility(View.GONE);
        }
        problemStatement.accept(activity);

        // Removes the margins and padding from the first child of the problem statement so its
        // content lines up flush with the rest of the form.
        ViewGroup.MarginLayoutParams llViewDimens = new
                LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        llViewDimens.setMargins(0,0,0,0);
        if (problemStatement.getChildCount() > 0) {
            View view = problemStatement.getChildAt(0);
            view.setPadding(0,0,0,0);
            view.setLayoutParams(llViewDimens);
        }

        // Only problemStatement shows the prompt here; the separate question view is always
        // hidden.
        ViewUtils2.hide(questionView);

        instructionsView.setText(isJournal ?
                getString(R.string.default_journal_instruction) :
                getString(R.string.default_sw_instruction));

        if (!isJournal) {
            responseInput.setHint(hintText);
        }

        // The prefill happens before the watcher is added on the following lines, so it does not
        // trigger updateCountMessage here; onResume runs that update instead.
        if (!TextUtils.isEmpty(userEntry)) {
            responseInput.setText(userEntry, TextView.BufferType.EDITABLE);
        }

        responseInput.setEnabled(!readOnly);
        responseInput.setFocusable(!readOnly);
        responseInput.addTextChangedListener(this);
        // The counter starts at 0 against the minimum, and submit starts disabled until the first
        // count update decides otherwise.
        countView.setText(getResources().getString(R.string.journal_input_count_min, 0, minCharacters));
        disableSubmitButton(submitButton);

        // Read-only mode hides the points, the editor and submit, and shows the stored entry in
        // the card instead. If defaultEntry is empty, the card's existing text is left unchanged.
        if (readOnly) {
            ViewUtils2.hideAll(pointsView, responseLayout, submitButton);
            ViewUtils2.show(journalResponseLayout);
            if (!TextUtils.isEmpty(defaultEntry)) {
                journalResponseView.setText(defaultEntry);
            }
            ViewUtils2.show(journalResponseView);
        }

        instructionsToggle.setOnClickListener(this::toggleInstructions);

        submitButton.setOnClickListener(view -> submitFromButton(extras, view));

        // The touch listener always returns false, so the EditText still handles the touch itself.
        responseInput.setOnTouchListener((v, event) -> {
            return onResponseTouched(v, event);
        });
    }

    /**
     * The visibility is applied from the flag's current value and only then flipped. With the
     * initial value of true, the first click hides the instructions and labels the toggle "show",
     * and the second click shows them.
     */
    private void toggleInstructions(View v) {
        updateInstructionsVisibility();
        instructionsHidden = !instructionsHidden;
    }

    private void updateInstructionsVisibility() {
        if (instructionsHidden) {
            ViewUtils2.hide(instructionsView);
            ViewUtils2.hide(questionSeparator);
            instructionsToggle.setText(getResources().getString(R.string.show_instructions));
        } else {
            ViewUtils2.showAll(instructionsView, questionSeparator);
            instructionsToggle.setText(getResources().getString(R.string.hide_instructions));
        }
        updateToggleDescription();
    }

    /**
     * When the length is above zero and equals lastLength, the method returns early. For example,
     * replacing one letter with another keeps a length of 12, so nothing is recoloured or
     * re-announced. A length of 0 always runs the full update.
     */
    private void updateCountMessage() {
        int length = responseInput.getText().toString().length();
        if (length > 0 && length == lastLength) {
            return;
        }

        // Below the minimum, submit is always disabled. For example, with a minimum of 10 and a
        // length of 4, the count is shown in the primary text colour and announced, while an empty
        // box shows the count but announces nothing.
        if (length < minCharacters) {
            countView.setText(getResources().getString(R.string.journal_input_count_min,
                    length, minCharacters));
            countView.setTextColor(ContextCompat.getColor(this.context, QuestionContentHelper
                    .getPrimaryTextColorRes()));
            disableSubmitButton(submitButton);
            //variable socialText allows Voice over to speak the dynamic content
            String socialText;
            if (length > 0) {
                socialText = getResources().getString(R.string.journal_input_count_min, length, minCharacters);
                announceThis(socialText);
            }
        } else {
            // With a positive maximum, a length from the minimum up to the maximum enables submit.
            // For example, with a maximum of 500, a length of 500 enables submit and a length of
            // 501 disables it and switches to the max colour.
            if (maxCharacters > 0) {
                if (length <= maxCharacters) {
                    countView.setText(getResources().getString(R.string.journal_input_count_max,
                            length, maxCharacters));
                    countView.setTextColor(ContextCompat.getColor(this.context, R.color.journal_response_count_min));
                    enableSubmitButton(submitButton);
                    String socialText;
                    if (length > 0) {
                        socialText = getResources().getString(R.string.journal_input_count_max, length, maxCharacters);
                        announceThis(socialText);
                    }
                } else {
                    countView.setText(getResources().getString(R.string.journal_input_count_max,
                            length, maxCharacters));
                    countView.setTextColor(ContextCompat.getColor(this.context, R.color.journal_response_count_max));
                    disableSubmitButton(submitButton);
                    String socialText;
                    if (length > 0) {
                        socialText = getResources().getString(R.string.journal_input_count_max, length, maxCharacters);
                        announceThis(socialText);
                    }
                }
            } else {
                // With no maximum, reaching the minimum is enough to enable submit.
                countView.setText(getResources().getString(R.string.journal_input_count_min,
                        length, minCharacters));
                countView.setTextColor(ContextCompat.getColor(this.context, R.color.journal_response_count_min));
                enableSubmitButton(submitButton);
                String socialText;
                if (length > 0) {
                    socialText = getResources().getString(R.string.journal_input_count_min, length, minCharacters);
                    announceThis(socialText);
                }
            }
        }
        lastLength = length;
        // The auto-save label is shown only while the box holds any text.
        autoSaveView.setVisibility(length > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Each edit schedules a delayed scroll back to the editor.
        scheduleScrollToEditor();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateCountMessage();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            Fragment is = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            if (is instanceof SharedWritingFragment) {
                listener = (SubmissionListener) is;
            } else if (activity instanceof SubmissionListener) {
                listener = (SubmissionListener) activity;
            }
        }
    }

    @Override
    public boolean isBackHandled() {
        return isBusy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The Context is cached here because the button styling and the counter colour lookups use
        // it later.
        context = getContext();
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        if (getShowsDialog()) {
            return null;
        }

        LayoutInflater pxeInflater = inflater.cloneInContext(
                new ContextThemeWrapper(getActivity(),
                        QuestionContentHelper.getAssessmentsViewStyle
                                (ThemeState.INSTANCE.getPrimaryTheme())));
        return pxeInflater.inflate(R.layout.pxe_fragment_writers, container, false);
    }

    @Override
    public void onDetach() {
        // Stops audio before the fragment loses its activity.
        releaseMedia();
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the counter for any pre-filled text. The watcher is re-added here because
        // onStop removes it.
        updateCountMessage();

        responseInput.addTextChangedListener(this);

        // Inside a SharedWritingFragment, the editor gives up focus and hides its cursor. In a
        // standalone host, it keeps focus with a visible cursor. Both paths hide the keyboard,
        // which opens only after a touch through onResponseTouched.
        if (!readOnly) {
            AppCompatActivity sActivity = (AppCompatActivity) getActivity();
            if (sActivity != null) {
                Fragment is = sActivity.getSupportFragmentManager().findFragmentById(R.id.container);
                if (is instanceof SharedWritingFragment) {
                    responseInput.clearFocus();
                    responseInput.setCursorVisible(false);
                    ViewUtils2.hideKeyboard(getActivity());
                } else if (sActivity instanceof SubmissionListener) {
                    responseInput.requestFocus();
                    responseInput.setCursorVisible(true);
                    ViewUtils2.hideKeyboard(getActivity());
                }
            }
        }

        // animate the response input field
        if (this.hasReplyTo) {
            scheduleScrollToEditor();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        responseInput.removeTextChangedListener(this);
    }

    /**
     * Hands the live Editable, not a String copy, to the listener together with the launch extras.
     * The keyboard is hidden through the activity cached in onViewCreated.
     */
    private void submitFromButton(Bundle extras, View view) {
        if (activity != null) {
            ViewUtils2.hideKeyboard(activity);
        }
        listener.onEntryChanged(responseInput.getText(), extras);
    }

    /**
     * Acts only on ACTION_UP in editable mode. It focuses the editor, shows the cursor and the
     * keyboard, and scrolls to the bottom after 500 ms.
     */
    private boolean onResponseTouched(View v, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }

        if (readOnly) {
            return false;
        }

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        responseInput.requestFocus();
        responseInput.setCursorVisible(true);
        ViewUtils2.showKeyboard(activity);
        scrollLayout.postDelayed(WriterFragment.this::scrollToBottom, 500);
        return false;
    }

    @Override
    public void onViewCreated(@NotNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();

        scrollLayout = (ScrollView) view.findViewById(R.id.writerLayoutParent);
        writingLayout = (LinearLayout) view.findViewById(R.id.writingView);

        titleView = (TextView) view.findViewById(R.id.title);
        pointsView = (TextView) view.findViewById(R.id.pointsTitle);

        problemStatement = (MediaView) view.findViewById(R.id.problemStatement);
        questionView = (MediaView) view.findViewById(R.id.question);

        questionSeparator = view.findViewById(R.id.questionSeparator);
        instructionsToggle = (TextView) view.findViewById(R.id.instructorMessageToggle);
        instructionsView = (TextView) view.findViewById(R.id.instructorMessage);
        responseInput = (EditText) view.findViewById(R.id.userResponse);
        countView = (TextView) view.findViewById(R.id.responseCount);
        autoSaveView = (TextView) view.findViewById(R.id.autoSaveText);
        submitButton = (Button) view.findViewById(R.id.submit);
        journalResponseView = (TextView) view.findViewById(R.id.pxeJournalResponse);
        earnedPointsView = (TextView) view.findViewById(R.id.earnedPoints);
        submittedAtView = (TextView) view.findViewById(R.id.submittedAt);
        questionLayout = (LinearLayout) view.findViewById(R.id.questionLayout);
        responseLayout = (LinearLayout) view.findViewById(R.id.writeResponseLayout);
        journalResponseLayout = (CardView) view.findViewById(R.id.pxeJournalResponseLayout);

        Bundle extras = getArguments();
        com.dratetia.assessment.revelassessment.model.quiz.Activity mcqActivity = null;
        if (extras != null) {
            hasReplyTo = extras.getParcelable("REPLY_TO") != null;
            defaultEntry = extras.getString("DEFAULT_ENTRY");
            asset = extras.getParcelable("ASSIGNMENT");

            // The minimum defaults to 1 and is raised to at least 1. For example, 0 or -5 becomes
            // 1, so empty text never enables submit.
            minCharacters = extras.getInt("MIN_CHARACTERS", 1);
            minCharacters = minCharacters < 1 ? 1 : minCharacters;
            // The minimum is used both to pick the plural form and as the number inserted into the
            // hint.
            String hintText = context.getResources().getQuantityString(R.plurals.shared_writing_editor_hint_plurals,
                    minCharacters, minCharacters);
            this.hintText = hintText;

            readOnly = extras.getBoolean("IS_READ_ONLY", false);

            isJournal = extras.getBoolean("isJournal", false);
            userEntry = extras.getString("user_entry");

            mcqActivity = extras.getParcelable("mcq_activity");
        }

        bindActivity(mcqActivity, extras);

        // The screen view is logged only when the host is an AssessmentBaseActivity.
        AppCompatActivity appActivity = (AppCompatActivity) getActivity();
        if (appActivity instanceof AssessmentBaseActivity) {
            ((AssessmentBaseActivity) appActivity).logScreenView(ScreenName.WriterFragment.getScreenName(), asset);
        }

        // Sets the toggle's content description from its label as laid out, since no toggle click
        // has updated it yet.
        updateToggleDescription();
    }

    @Override
    public boolean isBusy() {
        responseInput.clearFocus();
        ViewUtils2.hideKeyboard(getActivity());
        String response = responseInput.getText().toString();
        if (!readOnly) {
            saveResponse(response);
            return true;
        } else {
            releaseMedia();
            if (listener != null) {
                listener.saveProgress();
            }
            return false;
        }
    }
}
