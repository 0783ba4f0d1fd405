/*
 * Shows a conversation thread, with the replied-to item first and its replies after it, above a
 * comment box, and lets the user post a reply through a SubmissionListener that is resolved when
 * the activity is created. Each text edit may invalidate the options menu, and
 * onPrepareOptionsMenu then enables or dims the send action based on the trimmed text. At most one
 * of three suggestion chips is selected at a time, and its label plus a space is put in front of
 * the text passed to onSubmit. Leaving with non-blank text in an editable composer raises a
 * confirmation dialog, and whether that dialog is showing is kept across recreation in the saved
 * state.
 */
package app.conversation;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.assessment.R;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.writing.ConversationItem;

import app.callbacks.ScreenName;
import submission.SubmissionListener;
import app.writing.SharedWritingFragment;
import assessment.ui.AssessmentBaseActivity;
import assessment.ui.BaseAssessmentFragment;
import assessment.ui2.DialogManager;
import assessment.ui2.DisplayUtils;
import assessment.ui2.ViewUtils2;
import conversationview.CommentAdapter;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Fragment with on screen keyboard support that is used to enable users to post comments
 * in a conversation style of assessment
 */
public class CommentComposerFragment extends BaseAssessmentFragment implements TextWatcher, DialogInterface.OnClickListener, View.OnClickListener {

    /**
     * These views are bound in onViewCreated and stay null until then, which is why onResume,
     * onStop and onPrepareOptionsMenu null-check commentInput.
     */
    EditText commentInput;
    HorizontalScrollView suggestionLayout;
    TextView agreeButton;
    TextView disagreeButton;
    TextView questionButton;

    /**
     * Set from the IS_READ_ONLY argument; when true, isBusy never blocks leaving.
     */
    private boolean readOnly;
    private AssignmentAsset assignment;
    private SubmissionListener callback;
    /**
     * The exit confirmation currently built, kept so onSaveInstanceState can record whether it is
     * showing and onDetach can dismiss it.
     */
    private AlertDialog confirmDialog;
    private String exitConfirmHeader;

    /**
     * The one chip currently marked selected; null until the first tap, and selectSuggestion only
     * swaps it, never clears it.
     */
    private TextView selectedSuggestion;
    /**
     * Text length seen at the last menu refresh, starting at 0; updateSendButton compares against
     * it to skip needless invalidations.
     */
    private int lastCommentLength;
    /**
     * When true, the suggestion row stays hidden even while the comment box has focus.
     */
    private boolean hideCommentPrompt;

    public CommentComposerFragment() {
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // In dialog mode no content view is inflated, so onViewCreated is not called and the view
        // fields stay null.
        if (getShowsDialog()) return null;
        // Inflates through the activity's inflater rather than the one passed in; attachToRoot is
        // false because the fragment manager adds the view to the container.
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.writing_view_comment_layout, container, false);
        return view;

    }

    @Override
    public void onViewCreated(@NotNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        RecyclerView commentListView = view.findViewById(R.id.commentListView);
        commentInput = view.findViewById(R.id.userComment);
        suggestionLayout = view.findViewById(R.id.suggestionLayout);
        agreeButton = view.findViewById(R.id.suggestionAgree);
        disagreeButton = view.findViewById(R.id.suggestionDisagree);
        questionButton = view.findViewById(R.id.suggestionQuestion);
        // Focus changes drive the visibility of the suggestion row; see onCommentFocusChanged.
        commentInput.setOnFocusChangeListener(this::onCommentFocusChanged);
        agreeButton.setOnClickListener(this);
        disagreeButton.setOnClickListener(this);
        questionButton.setOnClickListener(this);
        // Stays null when there are no arguments or no REPLY_TO entry, which leaves the comment
        // list empty.
        ConversationItem conversation = null;
        final Bundle args = getArguments();
        if (args != null) {
            conversation = args.getParcelable("REPLY_TO");
            assignment = args.getParcelable("ASSIGNMENT");
            // Falls back to the leave_conversation_confirm_header string when no header argument
            // was given.
            exitConfirmHeader = args.getString("EXIT_CONFIRMATION_HEADER", getString(R.string.leave_conversation_confirm_header));
            readOnly = args.getBoolean("IS_READ_ONLY", false);
            hideCommentPrompt = args.getBoolean("CITE_HIDE_COMMENT_PROMPT");
        }

        //Set up comment list
        final List comments = new ArrayList<>();
        if (conversation != null) {
            if (conversation.getReplies() != null) {
                comments.addAll(conversation.getReplies());
            }
            // Inserting at index 0 after the replies are added puts the replied-to item on top,
            // e.g. replies [r1, r2] give [conversation, r1, r2]; with null replies the list holds
            // the conversation alone.
            comments.add(0, conversation);
        }
        // The list gets its layout manager and adapter only while attached to an activity.
        if (activity != null) {
            commentListView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
            final CommentAdapter adapter = new CommentAdapter(activity);
            commentListView.setAdapter(adapter);
            adapter.setItems(comments);
        }
        // Re-opens the exit dialog after recreation if it was showing when state was saved.
        if (savedInstanceState != null) {
            final boolean showConfirmation = savedInstanceState.getBoolean("SHOW_DISMISS_DIALOG");
            if (showConfirmation) {
                showExitConfirmDialog();
            }
        }
        if (activity instanceof AssessmentBaseActivity) {
            ((AssessmentBaseActivity) activity).logScreenView(ScreenName.WriterFragment.getName(), assignment);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back under the same key in onViewCreated to decide whether to re-show the dialog.
        outState.putBoolean("SHOW_DISMISS_DIALOG", confirmDialog != null && confirmDialog.isShowing());
    }

    @Override
    public void onDetach() {
        // Dismissing here keeps the dialog window from outliving the activity it was shown in; the
        // reference is then dropped so no later callback sees a stale dialog.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        confirmDialog = null;
        super.onDetach();
    }

    /**
     * Returns true when leaving must wait for the user. Focus and keyboard are cleared first.
     * Read-only mode, or text that trims to nothing (for example only spaces), saves progress
     * through the callback and allows leaving; otherwise the confirmation dialog is shown and
     * leaving is held back.
     */
    @Override
    public boolean isBusy() {
        commentInput.clearFocus();
        ViewUtils2.hideKeyboard(getActivity());
        Editable mComposeResponse = commentInput.getText();
        if (readOnly || TextUtils.getTrimmedLength(mComposeResponse) <= 0) {
            if (callback != null) {
                callback.saveProgress();
            }
            return false;
        }
        showExitConfirmDialog();
        return true;
    }

    @Override
    public boolean isBackHandled() {
        return isBusy();
    }

    private void showExitConfirmDialog() {
        final Activity activity = getActivity();
        if (activity != null) {
            // The themed wrapper styles the dialog; Leave routes to this fragment's
            // onClick(DialogInterface, int), and Cancel has no listener, so it only closes the
            // dialog.
            confirmDialog = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AssessmentAppCompatAlertDialogStyle))
                    .setTitle(exitConfirmHeader)
                    .setMessage(R.string.leave_conversation_confirm_body)
                    .setPositiveButton(R.string.leave, this)
                    .setNegativeButton(R.string.label_cancel, null)
                    .create();
            confirmDialog.show();
        }
    }

    /**
     * Resolves the submission callback, preferring a SharedWritingFragment in R.id.container and
     * falling back to the activity when it implements SubmissionListener. If neither matches,
     * callback stays null, and posting, saving progress and Leave then do nothing.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            final Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof SharedWritingFragment) {
                callback = (SubmissionListener) fragment;
            } else if (activity instanceof SubmissionListener) {
                callback = (SubmissionListener) activity;
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the Leave button finishes the flow, by dismissing and then reporting completion to
        // the callback.
        if (which == DialogInterface.BUTTON_POSITIVE && callback != null) {
            dialog.dismiss();
            callback.onDone();
        }
    }

    /**
     * Builds the argument bundle; ASSIGNMENT is stored only when args is non-null, and putAll runs
     * after it, so an ASSIGNMENT key inside args replaces the parameter. isDialog decides whether
     * onCreateView inflates anything.
     */
    public static CommentComposerFragment newInstance(boolean isDialog, Bundle args, AssignmentAsset assignment) {
        final Bundle arguments = new Bundle();
        if (args != null) {
            arguments.putParcelable("ASSIGNMENT", assignment);
            arguments.putAll(args);
        }
        final CommentComposerFragment fragment = new CommentComposerFragment();
        fragment.setArguments(arguments);
        fragment.setShowsDialog(isDialog);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the framework calls this fragment's onCreateOptionsMenu, onPrepareOptionsMenu
        // and onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_writer_post, menu);
    }

    /**
     * Handles only items whose action view has id commentPost. When online, it passes the raw text
     * and the arguments to onEntryChanged; when offline, it shows a network error dialog. That
     * item counts as consumed even without a context or callback, and all other items go to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;
        if (item.getActionView() != null && item.getActionView().getId() == R.id.commentPost) {
            final Context context = getContext();
            if (context != null) {
                if (DisplayUtils.isNetworkConnected(context)) {
                    if (callback != null) {
                        commentInput.clearFocus();
                        ViewUtils2.hideKeyboard(getActivity());
                        final Bundle args = getArguments();
                        callback.onEntryChanged(commentInput.getText(), args);
                    }
                } else {
                    DialogManager.getInstance().showDialogWithoutListener(context, context.getString(R.string.network_error_title),
                            context.getString(R.string.network_error_message), DialogManager.DialogType.OTHERS, true);

                }
            }
            consumed = true;
        } else {
            consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Runs after each invalidateOptionsMenu from updateSendButton. The trimmed text decides
        // the state of the send view: "hi" enables it at full opacity, and "   " disables it at
        // alpha 0.3.
        super.onPrepareOptionsMenu(menu);
        if (commentInput != null) {
            final String commentText = commentInput.getText().toString().trim();
            MenuItem postMenuItem = menu.findItem(R.id.action_writer_send);
            if (postMenuItem != null) {
                TextView menuButton = (TextView) postMenuItem.getActionView();
                if (menuButton != null) {
                    if (commentText.length() > 0) {
                        menuButton.setEnabled(true);
                        menuButton.setClickable(true);
                        menuButton.setAlpha(1);
                    } else {
                        menuButton.setEnabled(false);
                        menuButton.setClickable(false);
                        menuButton.setAlpha((float) 0.3);
                    }

                    // Taps on the action view go straight to sendComment, not through
                    // onOptionsItemSelected.
                    menuButton.setOnClickListener(view -> sendComment(view));
                    // Appends the text_button string to the visible label for accessibility
                    // services.
                    menuButton.setContentDescription(menuButton.getText().toString() + getResources().getString(R.string.text_button));
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateSendButton();
    }

    /**
     * Refreshes the menu only while resumed and only when the raw length changed or is 0.
     * Replacing one letter in a 5-character text keeps length 5 and skips the refresh, while going
     * from 4 to 5 refreshes. The raw length, not the trimmed one, is compared here.
     */
    private void updateSendButton() {
        if (!isResumed()) {
            return;
        }
        final int commentLength = commentInput.getText().toString().length();
        if (commentLength > 0 && commentLength == lastCommentLength) {
            return;
        }
        final Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            // Invalidating a finishing activity's menu is skipped, but lastCommentLength is still
            // updated.
            activity.invalidateOptionsMenu();
        }
        lastCommentLength = commentLength;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (commentInput != null) {
            // The watcher is attached on resume and removed on stop, so text set while stopped
            // does not trigger menu refreshes.
            commentInput.addTextChangedListener(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (commentInput != null) {
            commentInput.removeTextChangedListener(this);
        }
    }


    /**
     * Sends the comment when online and a callback exists; otherwise it shows the network error
     * dialog or does nothing. The chips are checked in the order question, disagree, agree, and
     * since selectSuggestion keeps at most one selected, the first match is the only one. A
     * selected chip labelled L with typed text T yields "L T", and with no chip selected the text
     * is sent unchanged.
     */
    private void sendComment(View view) {
        final Context context = getContext();
        if (context != null) {
            if (DisplayUtils.isNetworkConnected(context)) {
                if (callback != null) {
                    commentInput.clearFocus();
                    ViewUtils2.hideKeyboard(getActivity());
                    final Bundle args = getArguments();
                    String instructorHint = "";
                    if (questionButton.isSelected()) {
                        instructorHint = questionButton.getText().toString() + " ";
                    } else if (disagreeButton.isSelected()) {
                        instructorHint = disagreeButton.getText().toString() + " ";
                    } else if (agreeButton.isSelected()) {
                        instructorHint = agreeButton.getText().toString() + " ";
                    }

                    String userResponse = instructorHint + commentInput.getText();
                    callback.onSubmit(assignment, userResponse, args);
                }
            } else {
                DialogManager.getInstance().showDialogWithoutListener(context, context.getString(R.string.network_error_title),
                        context.getString(R.string.network_error_message), DialogManager.DialogType.OTHERS, true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the three suggestion chips are handled; other views are ignored.
        if (v.getId() == R.id.suggestionAgree || v.getId() == R.id.suggestionDisagree || v.getId() == R.id.suggestionQuestion) {
            selectSuggestion((TextView) v);
        }
    }

    /**
     * Keeps a single selection: tapping the selected chip again returns early, and tapping another
     * chip moves the selection, so once a chip is chosen there is no way back to none.
     */
    private void selectSuggestion(TextView suggestionView) {
        if (selectedSuggestion != null) {
            if (selectedSuggestion.getId() == suggestionView.getId()) {
                //already selected
                return;
            }
            selectedSuggestion.setSelected(false);
        }
        suggestionView.setSelected(true);
        selectedSuggestion = suggestionView;

    }

    /**
     * On focus the row appears unless hideCommentPrompt is set; losing focus always hides it.
     */
    private void onCommentFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            if (hideCommentPrompt) {
                suggestionLayout.setVisibility(View.GONE);
            } else {
                suggestionLayout.setVisibility(View.VISIBLE);
            }
        } else {
            suggestionLayout.setVisibility(View.GONE);
        }

    }

}
