/*
 * Runs a journal entry screen. A caller builds the launch intent with createIntent, and onCreate
 * reads the assignment, attempt id and item id from it. A retained WritingSubmissionFragment
 * fetches the journal item and submits entries in JOURNAL mode. Fetched items arrive in
 * showJournalEditor, which puts a WritingFragment in the container. Submissions end in
 * onSubmissionResult, which either returns the ids to the caller or shows an error dialog.
 * onSaveInstanceState records a submission in progress and onCreate restores its progress dialog,
 * so the dialog matches the holder's state across recreation.
 */
package com.dratetia.assessment.citesharedwritingassessment.viewcontroller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dratetia.assessment.R;
import com.dratetia.assessment.citesharedwritingassessment.model.CiteWritingDisplayItem;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;

import app.conversation.WritingFragment;
import app.conversation.WritingSubmissionFragment;

import assessment.ui.AssessmentScreen;
import assessment.ui.FinishingAssessmentActivity;

import assessment.ui2.ActivityUtils;
import assessment.ui2.AddLogger;
import assessment.ui2.DialogManager;
import assessment.ui2.DisplayUtils;
import assessment.ui2.ThemeState;
import assessment.ui2.ViewUtils2;

import app.assessment.display.QuestionContentHelper;

import app.callbacks.ActionType;
import app.callbacks.AssessmentType;
import app.callbacks.ScreenName;

import writing.presenter.WritingMode;

import submission.SubmissionListener;

/**
 * Activity for Writer
 */
public class CiteJournalActivity extends FinishingAssessmentActivity implements SubmissionListener {
    private static final String TAG = CiteJournalActivity.class.getSimpleName();
    Toolbar toolbar;
    ProgressBar progressBar;
    TextView statusView;
    // Contains all values used for generating this assessment
    private AssignmentAsset assignment;
    private WritingSubmissionFragment writerDataHolder;
    /**
     * Course id taken from the assignment at creation; together with attemptId and itemId it keys
     * the fetch, the unload event and the result intent.
     */
    private String courseId2;
    private String itemId;
    private String attemptId;

    /**
     * Activity factory method
     */
    public static Intent createIntent(Context context,
                                      AssignmentAsset assignment,
                                      String attemptId,
                                      String entryIndex,
                                      String status) {
        Intent intent = new Intent(context, CiteJournalActivity.class);
        // The keys written here are the ones onCreate reads back, with entryIndex stored under
        // itemId.
        intent.putExtra("ASSETS", assignment);
        intent.putExtra("attemptId", attemptId);
        intent.putExtra("itemId",entryIndex);
        intent.putExtra("BOOK_STATUS", status);
        return intent;
    }


    /**
     * Initializes required data and setups up up the views and listeners
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that it takes effect for the views
        // inflated below.
        setTheme(QuestionContentHelper.getAssessmentsViewStyle(ThemeState.INSTANCE.getPrimaryTheme()));
        super.onCreate(savedInstanceState);
        // Init
        setContentView(R.layout.activity_journal);

        toolbar = (Toolbar) findViewById(R.id.assessment_toolbar_layout);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        statusView = findViewById(R.id.status);

        setupToolbar();

        // Extract construction params
        Intent intent = getIntent();
        if (intent != null) {
            // Requires the ASSETS extra that createIntent sets, since the course id is read from
            // it at once.
            assignment = (AssignmentAsset)intent.getParcelableExtra("ASSETS");
            courseId2 = assignment.getCourseId();
            setCourseId(courseId2);
            attemptId = intent.getStringExtra("attemptId");
            itemId = intent.getStringExtra("itemId");
        }
        // Creating a data holder fragment to interact with the presenter.
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A first start creates and retains a holder with empty arguments under DATA_HOLDER;
        // recreation reuses the retained instance found by that tag.
        if (savedInstanceState == null) {
            // Process is being started
            writerDataHolder = new WritingSubmissionFragment();
            Bundle args = new Bundle();
            writerDataHolder.setArguments(args);
            // We need to retain fragment for information exchange between Activity and UI
            writerDataHolder.setRetainInstance(true);
            fragmentManager.beginTransaction().add(writerDataHolder, "DATA_HOLDER")
                    .commit();
        } else { // Process is being resumed
            writerDataHolder = (WritingSubmissionFragment) fragmentManager
                    .findFragmentByTag("DATA_HOLDER");
        }
        // Restore submission progress state, if it exists
        if (savedInstanceState != null && savedInstanceState.getBoolean("IS_SUBMISSION_IN_PROGRESS", false)) {
            // Reopens the blocking progress dialog when the saved state says a submission was
            // under way; onSubmissionResult dismisses it.
            showSubmissionInProgress();
        }
        // Restore display item, if it exists
        CiteWritingDisplayItem displayItem = (null != writerDataHolder) ? writerDataHolder.displayItem : null;
        // A retained holder that already has its display item is shown at once without a refetch.
        // Otherwise a fetch starts with the course, attempt and item ids, and the progress bar
        // stays up until showJournalEditor or showStatus hides it.
        if (null != displayItem) {
            showJournalEditor(displayItem);
        } else { // Fetch Data
            Bundle args = writerDataHolder.getArguments();
            ViewUtils2.show(progressBar);
            writerDataHolder.fetchWriting(courseId2,
                    attemptId, itemId, assignment.getPlatformType(), WritingMode.JOURNAL, args);
        }
    }


    @Override
    public void onSubmit(AssignmentAsset assetMetadata, CharSequence text, Bundle data) {
        // Empty text is logged and dropped; otherwise a COMPLETED analytics event is logged before
        // the entry is submitted in JOURNAL mode.
        if (TextUtils.isEmpty(text)) {
            AddLogger.logError(TAG, "Invalid entry. Aborting journal submission");
            return;
        }
        logAssessmentActivity(ScreenName.JournalActivity.getScreenName(),
                assignment, ActionType.COMPLETED, AssessmentType.JOURNAL);
        writerDataHolder.submitResponse(assignment, text.toString(), WritingMode.JOURNAL, data);
    }

    @Override
    public void onEntryChanged(CharSequence text, Bundle data) {
        // Handled the same way as onSubmit: the same COMPLETED event is logged and the whole entry
        // is submitted, so every non-empty edit that reaches here counts as a submission.
        if (TextUtils.isEmpty(text)) {
            AddLogger.logError(TAG, "Invalid entry. Aborting journal submission");
            return;
        }
        logAssessmentActivity(ScreenName.JournalActivity.getScreenName(),
                assignment, ActionType.COMPLETED, AssessmentType.JOURNAL);
        writerDataHolder.submitResponse(assignment, text.toString(), WritingMode.JOURNAL, data);
    }

    @Override
    public void onFinishWithEntry(String errorTitle) {
    }

    @Override
    public void onDone() {
        // Sends the unload event and closes without setting a result, unlike a successful
        // submission.
        saveProgress();
        finish();
    }

    @Override
    public void saveProgress() {
        writerDataHolder.sendUnloadEvent(courseId2, attemptId, itemId);
    }

    /**
     * Callback on submission result.
     *
     * @param isSuccess
     */
    public void onSubmissionResult(boolean isSuccess) {
        // The progress dialog from showSubmissionInProgress is dismissed for both outcomes before
        // branching.
        DialogManager.getInstance().dismissProgressDialog();
        if (isSuccess) {
            // User finished with their journal.
            Intent returnIntent = new Intent();
            // On success the three ids are returned with RESULT_OK and the screen closes.
            returnIntent.putExtra("courseId",
                    courseId2);
            returnIntent.putExtra("attemptId",
                    attemptId);
            returnIntent.putExtra("itemId",
                    itemId);
            setResult(RESULT_OK, returnIntent);
            finish();
        } else {
            AddLogger.logError(TAG, "Entry submission failed!");
            // Show alert error dialog
            int dialogMessageId = DisplayUtils.isNetworkConnected(this) ?
                    R.string.error_journal_submission_failure : R.string.error_journal_submission_failure_network;
            // The failure message depends on connectivity: with a connection the generic failure
            // text is used, and without one the network failure text. The dialog's single OK
            // button only dismisses it, and the screen stays open.
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    new ContextThemeWrapper(this, R.style.AssessmentAppCompatAlertDialogStyle)
            );
            builder.setMessage(dialogMessageId)
                    .setNegativeButton(android.R.string.ok, null).show();
        }
    }

    /**
     * Shows status of the journal.
     *
     * @param status - Status of the journal.
     */
    public void showStatus(@StringRes int status) {
        // Replaces the progress bar with a status message given as a string resource id.
        ViewUtils2.hide(progressBar);
        statusView.setText(status);
        ViewUtils2.show(statusView);
    }

    /**
     * Shows submission in progress.
     */
    public void showSubmissionInProgress() {
        DialogManager.getInstance().showProgressDialog(this,
                getString(R.string.journal_submission_in_progress), false);
    }

    /**
     * Show Journal editor fragment.
     *
     * @param displayItem - Display item.
     */
    public void showJournalEditor(final CiteWritingDisplayItem displayItem) {
        // A null item is logged and ignored, and the progress bar is left as it is.
        if (null == displayItem) {
            AddLogger.logError(TAG, "Invalid journal. Aborting");
            return;
        }
        ViewUtils2.hide(progressBar);

        // Set title
        String title = displayItem.getActivityUrn();
        // A non-empty activity URN overrides the default journal title set in setupToolbar.
        if (!TextUtils.isEmpty(title)) {
            ActivityUtils.setActionBarTitle(this, title);
        }

        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = manager.findFragmentById(R.id.container);
        // Checking if writing fragment is already there.
        if (!(fragment instanceof WritingFragment)) {
            // The editor is added only once; a call while a WritingFragment is present just logs.
            // The item index becomes the minimum character count, a missing hint becomes an empty
            // string, and the character counter is off.
            String hint = displayItem.getInstructions();
            int itemIndex = displayItem.getItemIndex();

            // Displaying writer.
            Bundle data = new Bundle();
            data.putInt("MIN_CHARACTERS", itemIndex);
            data.putString("DEFAULT_ENTRY", null);
            data.putBoolean("IS_READ_ONLY", false);
            data.putBoolean("SHOW_CHAR_COUNT", false);
            data.putBoolean("isJournal", true);
            // The writer loads its item for this assignment.
            data.putParcelable("ASSIGNMENT", assignment);
            data.putString("EDITOR_HINT", TextUtils.isEmpty(hint) ? "" : hint);
            data.putString("EXIT_CONFIRMATION_HEADER",
                    getString(R.string.leave_journal_confirmation_header));
            manager.beginTransaction().replace(R.id.container, WritingFragment.newInstance(false,data)).commit();
        } else { // Writer is available
            AddLogger.logError(TAG, "Aborting. Writer already added!");
        }
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
            actionBar.setHomeActionContentDescription(R.string.a11y_close);

            String title = getString(R.string.journal_default_title);
            setToolbarTitle(title);
        }
    }

    @Override
    public void onBackPressed() {
        // If back press is not handled by the WritingFragment, finish the activity.
        if (!isBackHandledByFragment()) {
            // Uses the platform back handling only when the fragment did not consume the press.
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        if (item.getItemId() == android.R.id.home) {
            handled = true;
            // If back press is not handled by the WritingFragment, finish the activity.
            if (!isBackHandledByFragment()) {
                // Unlike onDone, the home button closes without sending the unload event or
                // setting a result.
                finish();
            }
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores whether the holder is mid-submission, so onCreate can reopen the progress dialog
        // after recreation.
        outState.putBoolean("IS_SUBMISSION_IN_PROGRESS",
                (null != writerDataHolder && writerDataHolder.submitInProgress));
    }

    private boolean isBackHandledByFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // Here the fragment's isBackHandled answer decides, not a busy check, and the keyboard is
        // left as it is.
        return fragment != null && fragment instanceof AssessmentScreen &&
                ((AssessmentScreen) fragment).isBackHandled();
    }


}
