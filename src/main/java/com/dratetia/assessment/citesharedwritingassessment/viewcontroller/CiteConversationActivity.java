/*
 * Hosts the shared writing flow for one assignment. It reads the AssignmentAsset from the
 * launching intent and keeps a retained WritingSubmissionFragment that fetches the writing item
 * and submits responses. Results come back through showWritingFragment and showErrorDialog, and
 * both hide the progress bar that was shown while work was pending. Editor callbacks from
 * SubmissionListener route text to the holder. onDone, back and home each put the course,
 * assessment and activity ids in the result intent before finishing.
 */
package com.dratetia.assessment.citesharedwritingassessment.viewcontroller;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dratetia.assessment.R;
import com.dratetia.assessment.citesharedwritingassessment.model.CiteWritingDisplayItem;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;

import app.writing.ConversationFragment;

import app.conversation.WritingFragment;
import app.conversation.WritingSubmissionFragment;

import assessment.ui.AssessmentScreen;
import assessment.ui.FinishingAssessmentActivity;

import assessment.ui2.DialogManager;
import assessment.ui2.ThemeState;
import assessment.ui2.ViewUtils2;

import app.assessment.display.QuestionContentHelper;

import writing.presenter.WritingMode;

import submission.SubmissionListener;

/**
 * Activity for Writer
 */
public class CiteConversationActivity extends FinishingAssessmentActivity implements SubmissionListener {

    private TextView commentsView;
    private ProgressBar progressBar;

    /**
     * Retained, UI-less fragment tagged WRITER_DATA_HOLDER; it outlives configuration changes, so
     * a running fetch or submission and the loaded display item survive recreation of the
     * activity.
     */
    private WritingSubmissionFragment writerDataHolder;

    // Contains all values used for generating this assessment
    private AssignmentAsset assignment;

    /**
     * Initializes required data and setups up up the views and listeners
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(QuestionContentHelper.getAssessmentsViewStyle(ThemeState.INSTANCE.getPrimaryTheme()));
        // Init View
        setContentView(R.layout.activity_conversation);

        commentsView = (TextView) findViewById(R.id.comments);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // Extract the assignment from the intent.
        Intent intent = getIntent();
        if (intent != null) {
            assignment = intent.getParcelableExtra("ASSIGNMENT");
        }
        if (null != assignment) {
            setCourseId(assignment.getCourseId());
        }

        setupToolbar();
        // Creating a data holder fragment to interact with the presenter.
        FragmentManager fragmentManager = getSupportFragmentManager();
        // On a first start the holder is created with the assignment in its arguments and
        // retained; on recreation the existing instance is looked up by tag instead, so a second
        // holder is not added.
        if (savedInstanceState == null) {
            // Process is being started
            writerDataHolder = new WritingSubmissionFragment();
            Bundle args = new Bundle();
            args.putParcelable("ASSIGNMENT", assignment);
            writerDataHolder.setArguments(args);
            // We need to retain fragment for information exchange between Activity and UI
            writerDataHolder.setRetainInstance(true);
            fragmentManager.beginTransaction().add(writerDataHolder, "WRITER_DATA_HOLDER").commit();
        }
        // Process is being resumed
        else {
            writerDataHolder = (WritingSubmissionFragment) fragmentManager
                    .findFragmentByTag("WRITER_DATA_HOLDER");
        }

        // Fetch Data
        if (null == writerDataHolder.displayItem && !writerDataHolder.fetchInProgress) {
            // Runs only when no display item is loaded and no fetch is running, so a recreated
            // activity does not start a duplicate request; the progress bar stays visible until
            // showWritingFragment or showErrorDialog hides it.
            ViewUtils2.show(progressBar);
            writerDataHolder.fetchWriting(assignment.getCourseId(),
                    assignment.getAssignmentId(), assignment.getAssessmentId(), assignment.getPlatformType(), WritingMode.SHARED_WRITING,
                    writerDataHolder.getArguments());

        }

        // Tapping the comments view gives it focus and opens the soft keyboard.
        commentsView.setOnClickListener(view -> focusViewAndHideKeyboard(view));

    }

    /**
     * Focuses the view and shows the keyboard.
     *
     * @param view
     */
    private void focusViewAndHideKeyboard(View view) {
        view.requestFocus();
        ViewUtils2.showKeyboard(this);
    }

    @Override
    public void onFinishWithEntry(String errorTitle) {
    }

    @Override
    public void onDone() {
        // Sends the unload event and sets the result before finishing, so the caller receives the
        // ids when the screen closes through this callback.
        saveProgress();
        returnResult();
        finish();
    }

    @Override
    public void saveProgress() {
        writerDataHolder.sendUnloadEvent(assignment.getCourseId(), assignment.getAssessmentId(), assignment.getActivityId());
    }

    @Override
    public void onSubmit(AssignmentAsset assignmentAsset, CharSequence text, Bundle data) {
        // Empty or null text is ignored with no feedback; otherwise the response is submitted with
        // the asset the editor passes in rather than the activity's own assignment.
        if (!TextUtils.isEmpty(text)) {
            ViewUtils2.show(progressBar);
            writerDataHolder.submitResponse(assignmentAsset, text.toString(), WritingMode.SHARED_WRITING, data);
        }
    }

    @Override
    public void onEntryChanged(CharSequence text, Bundle data) {
        // Each non-empty change is submitted through the same holder call as onSubmit, here with
        // the activity's assignment, and the progress bar is shown.
        if (!TextUtils.isEmpty(text)) {
            ViewUtils2.show(progressBar);
            writerDataHolder.submitResponse(assignment, text.toString(), WritingMode.SHARED_WRITING, data);
        }
    }

    /**
     * Show writing editor fragment.
     *
     * @param displayItem
     */
    public void showWritingFragment(final CiteWritingDisplayItem displayItem, final Bundle data) {
        ViewUtils2.hide(progressBar);
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = manager.findFragmentById(R.id.container);
        // Displaying writer.
        if (null != displayItem) {
            // The editor settings go into the caller's bundle, which must be non-null whenever
            // displayItem is; the item index is passed as the minimum character count.
            data.putInt("MIN_CHARACTERS",
                    displayItem.getItemIndex());
            data.putBoolean("SHOW_CHAR_COUNT", true);
            data.putString("EDITOR_HINT",
                    getString(R.string.cite_shared_writing_editor_hint));
            data.putString("EXIT_CONFIRMATION_HEADER",
                    getString(R.string.leave_conversation_confirm_header));
            data.putString("COURSE_ID", assignment.getCourseId());
            data.putString("ASSIGNMENT_ID", assignment.getAssessmentId());
            data.putParcelable("ASSIGNMENT", assignment);

            // With no WritingFragment in the container, the editor is shown. A later call while
            // the editor is present replaces it with ConversationFragment, using the same bundle
            // plus an empty topicId and the assignment title. A null displayItem only hides the
            // progress bar.
            if (!(fragment instanceof WritingFragment)) {
                manager.beginTransaction().replace(R.id.container, WritingFragment.newInstance(false, data)).commit();
            } else { // Writer is available
                ViewUtils2.hide(progressBar);
                data.putString("topicId", "");
                data.putString("assessementTitle", assignment.getTitle());
                // Show the conversation
                manager.beginTransaction().replace(R.id.container, ConversationFragment.newInstance(data)).commit();
            }
        }
    }

    /**
     * Show error dialog.
     *
     * @param titleId
     * @param messageId
     */
    public void showErrorDialog(int titleId, int messageId) {
        ViewUtils2.hide(progressBar);
        DialogManager.getInstance().showDialog(this, getString(titleId), getString(messageId),
                null, DialogManager.DialogType.OTHERS, true);
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
            actionBar.setHomeActionContentDescription(R.string.a11y_close);

            // Falls back to an empty title when the intent carried no assignment.
            String title = (assignment != null) ? assignment.getTitle() : "";
            setToolbarTitle(title);
        }
    }

    @Override
    public void onBackPressed() {
        // If back press is not handled by the WritingFragment, finish the activity.
        if (!isBackHandledByFragment()) {
            returnResult();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        // Home acts like back but also plays the slide-out transition; it is reported as handled
        // even when a busy fragment keeps the screen open.
        if (item.getItemId() == android.R.id.home) {
            handled = true;
            // If back press is not handled by the WritingFragment, finish the activity.
            if (!isBackHandledByFragment()) {
                returnResult();
                finish();
                overridePendingTransition(R.anim.stay, R.anim.slide_in_out);
            }
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    private void returnResult() {
        Intent returnIntent = new Intent();
        // The assessment id is stored under assessmentUrl and the activity id under activityUrl.
        returnIntent.putExtra("courseId", assignment.getCourseId());
        returnIntent.putExtra("assessmentUrl", assignment.getAssessmentId());
        returnIntent.putExtra("activityUrl", assignment.getActivityId());
        setResult(RESULT_OK, returnIntent);
    }

    private boolean isBackHandledByFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // Hides the keyboard on every check. The press counts as handled only when the container
        // holds an AssessmentScreen that reports itself busy, which keeps the user on the screen
        // while it works.
        ViewUtils2.hideKeyboard(this);
        return fragment != null && fragment instanceof AssessmentScreen &&
                ((AssessmentScreen)fragment).isBusy();
    }
}
