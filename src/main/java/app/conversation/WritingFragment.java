/*
 * Shows a writing prompt and an editor for the user's answer, counts the answer's characters
 * against item limits to enable or disable submit, and hands drafts and submissions to a host
 * listener. onViewCreated finds the views, reads the launch arguments and asks an
 * AssessmentItemPresenter for the item details; the presenter answers through showItem, which
 * binds the item, or through showLoadError. While the user types, the TextWatcher callbacks
 * refresh the counter and scroll toward the submit button. Leaving through isBusy or back saves a
 * draft for editable items or asks the host to save progress for read-only ones. The typed text
 * survives recreation through the saved instance state.
 */
package app.conversation;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dratetia.assessment.R;
import com.dratetia.assessment.citeassessment.model.feedback.AnswerResponse;
import com.dratetia.assessment.citeassessment.model.feedback.Comment;
import com.dratetia.assessment.citeassessment.model.feedback.PostBodyRequest;
import com.dratetia.assessment.citeassessment.model.feedback.SubmissionContentItem;
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAnswerResponse;
import com.dratetia.assessment.citesharedwritingassessment.model.CiteWritingDisplayItem;
import com.dratetia.assessment.citesharedwritingassessment.viewcontroller.CiteConversationActivity;
import com.dratetia.assessment.citesharedwritingassessment.viewcontroller.CiteJournalActivity;
import com.dratetia.assessment.common.widget.model.CiteGAEventData;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.writing.ConversationItem;
import com.dratetia.assessment.writing.view.MediaView;

import assessment.presenter.AssessmentItemPresenter;
import assessment.presenter.AssessmentPresenter;
import assessment.ui.AssessmentRouterActivity;
import assessment.ui.BaseAssessmentFragment;
import assessment.ui2.AddLogger;
import assessment.ui2.DisplayUtils;
import assessment.ui2.SpanTextBuilder;
import assessment.ui2.ThemeState;
import assessment.ui2.ViewUtils2;
import app.assessment.display.QuestionContentHelper;
import app.callbacks.ActionType;
import app.callbacks.AssessmentType;
import app.di2.AssessmentSdk;
import app.writing.SharedWritingFragment;
import app.ui.utils2.ContextUtils;
import writing.presenter.WritingMode;

import submission.SubmissionListener;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class WritingFragment extends BaseAssessmentFragment
        implements TextWatcher, AssessmentPresenter.AssessmentView {

    private static final String LOG_TAG = "m";
    /**
     * Bundle key under which onSaveInstanceState stores the typed text and onViewCreated reads it
     * back.
     */
    private static String USER_INPUT_KEY = "userInput";

    TextView titleView;
    TextView pointsView;
    MediaView problemStatementView;
    View questionSeparator;
    TextView instructorToggleView;
    Button submitButton;
    LinearLayout writingView;
    TextView instructorMessageView;
    EditText responseEditText;
    private String editorHint;
    /**
     * Lower character limit, taken from the item's getItemIndex in bindItem; values below 1 mean
     * no minimum is enforced.
     */
    private int minCount;
    TextView responseCountView;
    TextView autoSaveView;
    TextView journalResponseView;
    TextView earnedPointsView;
    TextView submittedAtView;
    ScrollView scrollView;
    LinearLayout questionLayout;
    CardView journalResponseLayout;
    LinearLayout writeResponseLayout;

    /**
     * Text length at the last counter refresh, compared in updateCountText to skip repeat work
     * when the length is unchanged.
     */
    private int lastLength = 0;
    /**
     * True when the arguments carried a REPLY_TO item; onResume then scrolls toward the submit
     * button.
     */
    private boolean hasReplyTo = false;
    /**
     * Read-only mode disables the editor, hides the writing area and submit button, and shows the
     * stored entry instead.
     */
    private boolean isReadOnly = false;
    private AssignmentAsset assignment;
    /**
     * Set while a details request is outstanding so onViewCreated does not start a second one;
     * showItem and showLoadError clear it.
     */
    private boolean loading = false;
    /**
     * Current state of the instructions panel; updateInstructionsVisibility reads it before
     * toggleInstructions flips it.
     */
    private boolean instructionsVisible = true;
    /**
     * Upper character limit from the item's getItemCount; the default -1 means no maximum until an
     * item is bound.
     */
    private int maxCount = -1;

    /**
     * Item last delivered by the presenter; onResume only refreshes the counter once this is set.
     */
    CiteWritingDisplayItem displayItem = null;
    /**
     * Presenter created with this fragment as its view, so detail results come back through
     * showItem or showLoadError.
     */
    private AssessmentPresenter submitter;
    private Activity hostActivity;
    private boolean isJournal;
    RelativeLayout progressLayout;
    /**
     * Entry text shown in the read-only journal response view when it is not empty.
     */
    private String defaultEntry;
    /**
     * Set when the fragment is recreated with saved state, so bindItem puts savedResponse in the
     * editor instead of the item's hint text.
     */
    private boolean restoringState = false;
    private String savedResponse = null;
    /**
     * Host that receives drafts, submissions and progress saves; onActivityCreated resolves it
     * from the container fragment or the activity, and it stays null if neither implements
     * SubmissionListener.
     */
    private SubmissionListener callback;

    /**
     * Stops audio and gives the text to the host, then posts the same text to the server as a
     * "savedraft" request. The host is told first, so it gets the text even when the server save
     * is skipped.
     */
    private void submitDraft(String response) {
        stopMedia();

        // notify the host
        if (callback != null) {
            callback.onFinishWithEntry(response);
        }

        // During maintenance the user sees a toast and no server draft is sent.
        if (AssessmentSdk.getInstance().hasMaintenanceDowntime()) {
            Toast.makeText(
                    requireContext(),
                    requireContext().getResources().getString(R.string.under_maintenance_message),
                    Toast.LENGTH_LONG
            ).show();
            return;
        }

        // Only shared-writing assignments send a server draft; the other early returns also cover
        // a fragment with no activity and no network connection.
        if (!WritingMode.SHARED_WRITING.name()
                .equalsIgnoreCase(assignment.getAssessmentType())) {
            return;
        }
        if (getActivity() == null || !DisplayUtils.isNetworkConnected(getActivity())) {
            return;
        }
        // A separate presenter is used here, created without this fragment as its view, unlike
        // submitter.
        AssessmentPresenter draftSubmitter = new AssessmentItemPresenter();
        PostBodyRequest postBody = new PostBodyRequest();
        postBody.setType("savedraft");

        SubmissionContentItem contentItem = new SubmissionContentItem();

        // The content item carries the bound item's id only when one exists; without a loaded item
        // the draft goes out with no id.
        if ((displayItem != null) && (displayItem.getId() != null)) {
            contentItem.setId(displayItem.getId());
        }
        // Journal questions are tagged "journalInteraction"; any other question type, compared
        // case-insensitively, is tagged "sharedWritingInteraction".
        contentItem.setType("journal".equalsIgnoreCase(assignment.getQuestionType()) ?
                "journalInteraction" : "sharedWritingInteraction");
        contentItem.setUserResponse(response);

        List<SubmissionContentItem> contentItems = new ArrayList<>();
        contentItems.add(contentItem);
        postBody.setContentItems(new ArrayList<Object>(contentItems));
        draftSubmitter.saveResponse(assignment, postBody);
    }

    /**
     * Makes the button both look and act disabled: disabled drawable and theme text color, no
     * clicks, slightly faded at alpha 0.9. enableSubmitButton undoes each of these steps.
     */
    private void disableSubmitButton(Button button) {
        button.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.assessment_submit_button_disabled));
        button.setTextColor(QuestionContentHelper.getThemeColor(requireContext(), R.attr.assessmentPrimaryButtonDisabledTextColor));
        button.setAllCaps(false);
        button.setEnabled(false);
        button.setClickable(false);
        button.setAlpha(0.9f);
    }

    private void enableSubmitButton(Button button) {
        button.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.cite_assessment_quiz_button));
        button.setTextColor(ContextCompat.getColor(requireContext(), R.color.assessment_button_text_color));
        button.setAllCaps(false);
        button.setEnabled(true);
        button.setClickable(true);
        button.setAlpha(1.0f);
    }

    /**
     * Scrolls so the top of the viewport sits at the submit button's bottom edge, then puts focus
     * back in the editor; it does nothing when the scroll view was never found.
     */
    private void scrollToSubmitButton() {
        if (scrollView != null) {
            scrollView.smoothScrollTo(0, submitButton.getBottom());
            responseEditText.requestFocus();
        }
    }

    /**
     * updateInstructionsVisibility acts on the current flag before it flips, so a click while the
     * instructions are visible hides them and sets the label to "show".
     */
    private void toggleInstructions(View view) {
        updateInstructionsVisibility();
        instructionsVisible = !instructionsVisible;
    }

    /**
     * Hides the keyboard, shows the progress overlay and passes the assignment, the live editor
     * text and the launch arguments to the host; the overlay stays up until the host or a later
     * load hides it.
     */
    private void onSubmitClicked(Bundle args, View v) {
        ViewUtils2.hideKeyboard(hostActivity);
        progressLayout.setVisibility(View.VISIBLE);
        callback.onSubmit(assignment, responseEditText.getText(), args);

    }

    private void scrollToBottom() {
        if (scrollView != null) {
            scrollView.smoothScrollTo(0, submitButton.getBottom());
        }
    }

    /**
     * On finger lift in an editable item, focuses the editor, shows the keyboard and scrolls to
     * the bottom after 500 ms so the keyboard has time to open. Returning false lets the EditText
     * handle the touch as usual.
     */
    private boolean onResponseTouched(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && !isReadOnly) {
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            responseEditText.requestFocus();
            responseEditText.setCursorVisible(true);
            ViewUtils2.showKeyboard(activity);
            scrollView.postDelayed(this::scrollToBottom, 500);
        }
        return false;
    }

    /**
     * Copies the caller's entries into a fresh Bundle, so null args still give the fragment a
     * non-null, empty argument bundle. In dialog mode onCreateView inflates no layout.
     */
    public static WritingFragment newInstance(boolean dialog, Bundle args) {
        Bundle mArgs = new Bundle();
        if (args != null) {
            mArgs.putAll(args);
        }
        WritingFragment fragment = new WritingFragment();
        fragment.setArguments(mArgs);
        fragment.setShowsDialog(dialog);
        return fragment;
    }

    /**
     * Used for shared-writing load errors when the host is not an AssessmentRouterActivity; it
     * requires the host to be a CiteConversationActivity and only logs when the activity is gone.
     */
    private void showServerError() {
        CiteConversationActivity activity = (CiteConversationActivity) getActivity();
        if (activity != null && !activity.isDestroyed()) {
            activity.showErrorDialog(R.string.label_server_error, R.string.message_server_error);
        } else {
            AddLogger.logError(LOG_TAG, "Parent activity seems to be destroyed");
        }
    }

    private void scrollToSubmitDelayed() {
        scrollView.postDelayed(this::scrollToSubmitButton, 500);
    }

    @Override
    public void showComments(List<Comment> comments) {
    }

    @Override
    public void showAnswerResult(WritingMode mode, AnswerResponse response, AssignmentAsset assignment) {
    }

    /**
     * Ends the loading state, hides the progress overlay and sends the error to the surface that
     * fits the mode: a status on the journal activity, or a server-error dialog on the
     * conversation host fragment or activity. Other modes only clear the loading state.
     */
    @Override
    public void showLoadError(WritingMode mode) {
        loading = false;
        progressLayout.setVisibility(View.GONE);

        if (WritingMode.JOURNAL == mode) {
            // Journal mode expects a CiteJournalActivity host; the cast fails for any other
            // activity type.
            CiteJournalActivity activity = (CiteJournalActivity) getActivity();
            if (activity != null && !activity.isDestroyed()) {
                activity.showStatus(R.string.error_unable_to_fetch_journal);
            } else {
                AddLogger.logError(LOG_TAG, "Parent activity seems to be destroyed");
            }
        } else if (WritingMode.SHARED_WRITING == mode) {
            FragmentActivity activity = (AppCompatActivity) getActivity();
            // Under the router activity the error dialog belongs to the ConversationHostFragment
            // in the container; any other fragment there gets no dialog.
            if (activity instanceof AssessmentRouterActivity) {
                Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
                if (fragment instanceof ConversationHostFragment) {
                    ((ConversationHostFragment)fragment).showErrorDialog(R.string.label_server_error, R.string.message_server_error);
                }

            } else {
                showServerError();
            }
        }
    }

    @Override
    public void showSubmitError(WritingMode mode) {
    }

    @Override
    public void showDraftError() {
    }

    @Override
    public void showCommentError() {
    }

    @Override
    public void showDraftSaved() {
    }

    @Override
    public void trackEvent(ActionType actionType, AssessmentType assessmentType, AssignmentAsset assignment, CiteGAEventData gaEventData) {
    }

    /**
     * Clears focus and hides the keyboard, then saves a draft for editable items and returns true,
     * or stops audio and asks the host to save progress for read-only items and returns false.
     */
    @Override
    public boolean isBusy() {
        boolean busy = false;
        responseEditText.clearFocus();
        ViewUtils2.hideKeyboard(getActivity());
        String response = responseEditText.getText().toString();
        if (!isReadOnly) {
            // save a draft response
            submitDraft(response);
            busy = true;
        } else {
            stopMedia();
            // notify the host
            if (callback != null) {
                callback.saveProgress();
            }
        }
        return busy;
    }

    /**
     * Back navigation runs the same save path as isBusy, so pressing back on an editable item
     * always triggers a draft save.
     */
    @Override
    public boolean isBackHandled() {
        return isBusy();
    }


    public void stopMedia() {
        if (problemStatementView != null) {
            problemStatementView.stopAudio();
        }
    }

    /**
     * The accessibility description is the toggle's current label followed by a "button" suffix
     * string, so it must run again after each label change.
     */
    private void updateInstructionsDescription() {
        String desc = instructorToggleView.getText().toString() + getResources().getString(R.string.text_button);
        instructorToggleView.setContentDescription(desc);
    }

    /**
     * Fills every view from the item and sets up the editor, counter and click handlers. It is
     * called from showItem, so it can run again when another item arrives. The item getters feed
     * fields as they stand: getActivityUrn gives the title, getItemIndex and getItemCount the
     * limits, getColumnCount the points, getTertiaryText the instructions, and getHint the
     * starting text.
     */
    private void bindItem(CiteWritingDisplayItem item, Bundle args) {

        ViewUtils2.show(writingView);

        if (item.getActivityUrn() != null) {
            titleView.setText(HtmlCompat.fromHtml(item.getActivityUrn(), HtmlCompat.FROM_HTML_MODE_LEGACY));
        }

        minCount = item.getItemIndex();
        maxCount = item.getItemCount();

        String points;
        if (isJournal) {
            points = null;
        } else {
            points = getString(R.string.shared_writing_points, item.getColumnCount());
        }
        // The visibility set for journal mode is then overridden by the graded check below. For
        // example, a source URL of "nongraded" or a column count of 0 hides the points, and
        // anything else shows them.
        pointsView.setText(points);
        pointsView.setVisibility(isJournal ? View.GONE : View.VISIBLE);
        if (!"nongraded".equalsIgnoreCase(item.getSourceUrl())
                && item.getColumnCount() > 0) {
            ViewUtils2.show(pointsView);
        } else {
            ViewUtils2.hide(pointsView);
        }

        problemStatementView.renderData(item.getActivities(), false);
        // remove the padding from the child view of MediaView component
        ViewGroup.MarginLayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        p.setMargins(0, 0, 0, 0);
        if (problemStatementView.getChildCount() > 0) {
            View v = problemStatementView.getChildAt(0);
            v.setPadding(0, 0, 0, 0);
            v.setLayoutParams(p);
        }
        Object instructions = item.getTertiaryText();
        // Plain-string instructions are shown as given, but journal items always show the default
        // journal instruction text instead.
        if (instructions instanceof String) {
            String instructionText = (String) instructions;
            instructorMessageView.setText(isJournal ? getString(R.string.default_journal_instruction)
                    : instructionText);
        } else if (instructions instanceof SpanTextBuilder ||
                instructions instanceof SpannableStringBuilder) {
            SpannableStringBuilder instructionText;
            // A SpanTextBuilder is built into a SpannableStringBuilder first; both kinds then get
            // the sticker color filter, and the link movement method makes their clickable spans
            // respond to taps.
            if (instructions instanceof SpannableStringBuilder) {
                instructionText = (SpannableStringBuilder) instructions;
            } else {
                instructionText = ((SpanTextBuilder) instructions).build();
            }
            QuestionContentHelper.applyStickerColorFilter(instructionText, getContext(), QuestionContentHelper.getPrimaryTextColorRes());
            instructorMessageView.setText(
                    TextUtils.isEmpty(instructionText) ? "" : instructionText,
                    TextView.BufferType.SPANNABLE);
            instructorMessageView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // Any other instruction value, null included, hides the message, its toggle and the
            // separator.
            ViewUtils2.hideAll(instructorMessageView, instructorToggleView, questionSeparator);
        }

        // Set user response
        if(!isJournal) {
            responseEditText.setHint(editorHint);
        }
        // Restored text wins over the item's hint text; when neither applies, the editor keeps
        // whatever it already holds.
        if (restoringState) {
            responseEditText.setText(savedResponse);
        } else if (!TextUtils.isEmpty(item.getHint())){
            responseEditText.setText(item.getHint(), EditText.BufferType.EDITABLE);
        }

        // text class with filter variation, multi-line
        responseEditText.setInputType(131249);
        responseEditText.setSingleLine(false);
        // In read-only mode the editor can neither be edited nor focused, which matches the touch
        // handler's guard on isReadOnly.
        responseEditText.setEnabled(!isReadOnly);
        responseEditText.setFocusable(!isReadOnly);
        responseEditText.addTextChangedListener(this);

        // update the views
        responseCountView.setText(getResources().getString(R.string.journal_input_count_min, 0, minCount));
        // Submit starts disabled with a 0-of-minimum counter until updateCountText measures the
        // real text.
        disableSubmitButton(submitButton);

        if (isReadOnly) {
            ViewUtils2.hideAll(pointsView, writeResponseLayout, submitButton);
            ViewUtils2.show(journalResponseLayout);
            if (!TextUtils.isEmpty(defaultEntry)) {
                journalResponseView.setText(defaultEntry);
            }
            ViewUtils2.show(journalResponseView);
        }
        // Handlers are attached on each bind; submit passes along the argument bundle that
        // bindItem received.
        instructorToggleView.setOnClickListener(this::toggleInstructions);
        submitButton.setOnClickListener(v -> onSubmitClicked(args, v));
        responseEditText.setOnTouchListener(this::onResponseTouched);
    }

    private void updateInstructionsVisibility() {
        if (instructionsVisible) {
            ViewUtils2.hide(instructorMessageView);
            ViewUtils2.hide(questionSeparator);
            instructorToggleView.setText(getResources().getString(R.string.show_instructions));
        } else {
            ViewUtils2.showAll(instructorMessageView, questionSeparator);
            instructorToggleView.setText(getResources().getString(R.string.hide_instructions));
        }
        updateInstructionsDescription();
    }

    /**
     * Updates the counter text and submit state from the editor length, announces the count for
     * accessibility, and shows the autosave note once text exists. An unchanged non-zero length
     * skips the whole update; a length of 0 is always handled, so clearing the field refreshes the
     * views.
     */
    private void updateCountText() {
        if (!isResumed()) {
            return;
        }
        int count = responseEditText.getText().toString().length();
        // skip the update when the length hasn't changed
        if (count > 0 && count == lastLength) {
            return;
        }

        // Example with minCount 50 and maxCount 200: 10 characters shows "10 of 50", disables
        // submit and announces; 120 characters shows the max counter, enables submit and caps
        // input at 200 characters. A count above maxCount matches neither inner branch and leaves
        // the counter and button unchanged.
        if (minCount >= 1 || maxCount >= 1) {
            if (count < minCount) {
                responseCountView.setText(getResources().getString(R.string.journal_input_count_min, count, minCount));
                disableSubmitButton(submitButton);
                if (count > 0) {
                    // The slash in the counter text is replaced with the word "slash" before the
                    // screen reader announcement.
                    ContextUtils.announceForAccessibility(
                            AssessmentSdk.getInstance().getContext(),
                            getResources().
                            getString(R.string.journal_input_count_min, count, minCount)
                            .replace("/", "slash"));
                }
            } else if (maxCount > 0) {
                if (count <= maxCount) {
                    responseCountView.setText(getResources().getString(R.string.journal_input_count_max, count, maxCount));
                    if (count > 0) {
                        enableSubmitButton(submitButton);
                        ContextUtils.announceForAccessibility(
                                AssessmentSdk.getInstance().getContext(),
                                getResources().
                                getString(R.string.journal_input_count_max, count, maxCount)
                                .replace("/", "slash"));
                    } else {
                        disableSubmitButton(submitButton);
                    }
                    // The length filter is set only on this path, so it is applied only when a
                    // positive maximum exists and the count has reached the minimum without
                    // passing the maximum.
                    responseEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCount)});
                }
            } else {
                // A minimum with no positive maximum: once the count reaches minCount, submit is
                // enabled. For example, minCount 5 and 7 characters shows "7 of 5" and enables
                // submit.
                responseCountView.setText(getResources().getString(R.string.journal_input_count_min, count, minCount));
                enableSubmitButton(submitButton);
                if (count > 0) {
                    ContextUtils.announceForAccessibility(
                            AssessmentSdk.getInstance().getContext(),
                            getResources().
                            getString(R.string.journal_input_count_min, count, minCount)
                            .replace("/", "slash"));
                }
            }
        } else {
            // Neither limit is at least 1, for example the default maxCount of -1 with minCount 0:
            // any non-empty text enables submit.
            responseCountView.setText(getResources().getString(R.string.journal_input_count_min_max, count));
            if (count > 0) {
                enableSubmitButton(submitButton);
                ContextUtils.announceForAccessibility(
                        AssessmentSdk.getInstance().getContext(),
                        getResources().
                        getString(R.string.journal_input_count_min_max, count)
                        .replace("/", "slash"));
            } else {
                disableSubmitButton(submitButton);
            }
        }
        lastLength = count;
        autoSaveView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Stores the item even when the fragment is detached, but binds only when it is added and has
     * arguments; it binds with getArguments rather than the args passed in, then refreshes the
     * counter at once.
     */
    @Override
    public void showItem(CiteWritingDisplayItem item, WritingMode itemType, Bundle args) {
        loading = false;
        progressLayout.setVisibility(View.GONE);
        displayItem = item;
        if (getArguments() != null && isAdded()) {
            bindItem(displayItem, getArguments());
            updateCountText();
        }
    }

    @Override
    public void showPufAnswerResult(WritingMode mode, PufAnswerResponse response, AssignmentAsset assignment) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    /**
     * Every edit schedules the 500 ms scroll to the submit button, so the button stays in view as
     * text grows.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        scrollToSubmitDelayed();
    }

    @Override
    public void afterTextChanged(Editable editable) {
        updateCountText();
    }

    /**
     * The container fragment is preferred as the listener when it is a ConversationHostFragment;
     * otherwise the activity is used if it implements SubmissionListener.
     */
    @Override
    public void onActivityCreated(Bundle args) {
        super.onActivityCreated(args);
        FragmentActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof ConversationHostFragment) {
                this.callback = (SubmissionListener) fragment;
            } else if (activity instanceof SubmissionListener) {
                this.callback = (SubmissionListener) activity;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cloned inflater wraps the activity in the assessment style for the current primary
        // theme, so the layout picks up themed attributes.
        LayoutInflater viewInflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(),
                QuestionContentHelper.getAssessmentsViewStyle(ThemeState.INSTANCE.getPrimaryTheme())));
        return getShowsDialog() ? null : viewInflater.inflate(R.layout.pxe_fragment_writers, container, false);
    }

    @Override
    public void onDetach() {
        stopMedia();
        super.onDetach();
    }

    /**
     * Refreshes the counter and re-attaches the watcher that onStop removed, once an item is
     * loaded. For editable items the keyboard is hidden when a SharedWritingFragment fills the
     * container, and shown only when the host activity is a SubmissionListener.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (displayItem != null) {
            updateCountText();
            responseEditText.addTextChangedListener(this);
        }

        // Bring up the keyboard if not read only
        if (!isReadOnly) {
            FragmentActivity activity = (AppCompatActivity) getActivity();
            if (activity != null) {
                Fragment topScreen = activity.getSupportFragmentManager().findFragmentById(R.id.container);
                if (topScreen instanceof SharedWritingFragment) {
                    responseEditText.clearFocus();
                    responseEditText.setCursorVisible(false);
                    ViewUtils2.hideKeyboard(getActivity());
                } else {
                    if (activity instanceof SubmissionListener) {
                        responseEditText.requestFocus();
                        responseEditText.setCursorVisible(true);
                        ViewUtils2.showKeyboard(getActivity());
                    }
                }
            }
        }
        if (hasReplyTo) {
            scrollToSubmitDelayed();
        }
    }

    /**
     * Saves the live editor text; onViewCreated reads it back into savedResponse, and bindItem
     * puts it in the editor.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putString(USER_INPUT_KEY, responseEditText.getText().toString());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detaches the watcher so counter updates and scrolls stop while the fragment is not
        // visible; onResume re-attaches it.
        responseEditText.removeTextChangedListener(this);
    }

    @Override
    public void onViewCreated(@NotNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The activity is kept for onSubmitClicked to hide the keyboard.
        hostActivity = getActivity();

        scrollView = view.findViewById(R.id.writerLayoutParent);

        // question view
        writingView = view.findViewById(R.id.writingView);
        titleView = view.findViewById(R.id.title);
        pointsView = view.findViewById(R.id.pointsTitle);

        problemStatementView = view.findViewById(R.id.problemStatement);
        questionSeparator = view.findViewById(R.id.questionSeparator);

        instructorToggleView = view.findViewById(R.id.instructorMessageToggle);
        instructorMessageView = view.findViewById(R.id.instructorMessage);

        // write response view
        responseEditText = view.findViewById(R.id.userResponse);
        responseCountView = view.findViewById(R.id.responseCount);
        autoSaveView = view.findViewById(R.id.autoSaveText);
        submitButton = view.findViewById(R.id.submit);

        // journal response view
        journalResponseView = view.findViewById(R.id.pxeJournalResponse);

        earnedPointsView = view.findViewById(R.id.earnedPoints);
        submittedAtView = view.findViewById(R.id.submittedAt);

        questionLayout = view.findViewById(R.id.questionLayout);
        writeResponseLayout = view.findViewById(R.id.writeResponseLayout);
        journalResponseLayout = view.findViewById(R.id.pxeJournalResponseLayout);

        progressLayout = view.findViewById(R.id.progressLayout);

        // load model
        Bundle args = getArguments();
        if (args != null) {
            ConversationItem replyTo = args.getParcelable("REPLY_TO");
            assignment = args.getParcelable("ASSIGNMENT");
            hasReplyTo = (replyTo != null);
            defaultEntry = args.getString("DEFAULT_ENTRY");
            // Falls back to the default shared-writing hint when no EDITOR_HINT is given.
            editorHint = args.getString("EDITOR_HINT",
                    getString(R.string.cite_shared_writing_editor_hint));
            isReadOnly = args.getBoolean("IS_READ_ONLY", false);
            isJournal = args.getBoolean("isJournal", false);

            // The presenter is created before the maintenance and network checks, so isBusy and
            // other paths can run even when no load request is made.
            submitter = AssessmentItemPresenter.create(this);

            // Returning here also skips the accessibility description update and the saved-text
            // restore below.
            if (AssessmentSdk.getInstance().hasMaintenanceDowntime()) {
                Toast.makeText(
                        requireContext(),
                        requireContext().getResources().getString(R.string.under_maintenance_message),
                        Toast.LENGTH_LONG
                ).show();
                return;
            }

            // Offline, no request is made and the progress overlay stays hidden. The mode sent
            // follows isJournal, and the whole argument bundle goes along to the presenter.
            if (DisplayUtils.isNetworkConnected(requireContext()) && !loading) {
                // original request
                loading = true;
                progressLayout.setVisibility(View.VISIBLE);
                submitter.loadDetails(
                        assignment.getCourseId(),
                        assignment.getAssignmentId(),
                        assignment.getActivityId(),
                        assignment.getPlatformType(),
                        isJournal ? WritingMode.JOURNAL : WritingMode.SHARED_WRITING,
                        args);
            }
        }
        updateInstructionsDescription();

        // bindItem reads these two fields, which are set here only after the details request has
        // been issued.
        restoringState = savedInstanceState != null;
        if (restoringState) {
            savedResponse = savedInstanceState.getString(USER_INPUT_KEY);
        }

    }
}
