/*
 * Hosts a shared-writing assessment: onCreate reads the assignment and book status from the
 * launching intent. It attaches a UI-less WritingFetchFragment that loads the writing activity.
 * When showFragmentForActivity receives the loaded activity, it shows a WriterFragment for an
 * unstarted item or a ConversationFragment for one with a last submission. Text typed by the
 * writer goes back to the fetch fragment for submission through onEntryChanged. Back and home
 * exits first check that the current screen is not busy. Those exits, and the done and
 * finish-with-entry callbacks, call saveProgress and set an OK result before finishing.
 */
package com.dratetia.assessment.writing.view;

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
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.revelassessment.model.quiz.Activity;
import com.dratetia.assessment.revelassessment.model.quiz.QuizStatus;

import app.callbacks.ActionType;
import app.callbacks.AssessmentType;
import app.callbacks.ScreenName;
import app.assessment.display.QuestionContentHelper;
import writing.presenter.WritingMode;
import submission.SubmissionListener;
import assessment.ui.AssessmentScreen;
import assessment.ui.FinishingAssessmentActivity;
import assessment.ui2.DialogManager;
import assessment.ui2.ThemeState;
import assessment.ui2.ViewUtils2;
import app.writing.ConversationFragment;
import app.writing.WriterFragment;
import app.writing.WritingFetchFragment;

public class ConversationActivity extends FinishingAssessmentActivity
        implements SubmissionListener {

    ProgressBar progressBar;
    TextView commentsView;
    private WritingFetchFragment writerDataHolder;
    private AssignmentAsset assignment;
    /**
     * Copied from the intent extra "BOOK_STATUS" and handed on to the fetch fragment's arguments;
     * it is not read anywhere else here.
     */
    private String bookStatus;

    /**
     * True only when the container holds an AssessmentScreen reporting busy, and true blocks the
     * back and home exits. The keyboard is hidden on every call, whatever the result.
     */
    private boolean hasUnsavedFragmentChanges() {
        Fragment fragmentScreen = getSupportFragmentManager().findFragmentById(R.id.container);
        ViewUtils2.hideKeyboard(this);
        return fragmentScreen instanceof AssessmentScreen && ((AssessmentScreen) fragmentScreen).isBusy();
    }

    /**
     * Focus is requested before the keyboard is shown, so the keyboard opens for this view.
     */
    private void focusCommentsView(View view) {
        view.requestFocus();
        ViewUtils2.showKeyboard(this);
    }


    /**
     * Fills the OK result with the assignment's three ids under "courseId", "assessmentUrl" and
     * "activityUrl", plus the entry. assignment must be non-null here, since each id is read from
     * it.
     */
    private void setResultWithEntry(String userEntry) {
        Intent data = new Intent();
        data.putExtra("courseId", assignment.getCourseId());
        data.putExtra("assessmentUrl", assignment.getAssessmentId());
        data.putExtra("activityUrl", assignment.getActivityId());
        data.putExtra("user_entry", userEntry);
        setResult(RESULT_OK, data);
    }


    @Override
    public void onDone() {
        // Progress is saved and the result set before finish, so the caller receives an empty
        // "user_entry".
        saveProgress();
        setResultWithEntry("");
        finish();
    }

    @Override
    public void saveProgress() {
        writerDataHolder.notifyUnload(assignment.getCourseId(),
                assignment.getAssessmentId(), assignment.getActivityId());
    }

    /**
     * Only the progress bar is hidden when the prompt has no content data. Otherwise the caller's
     * bundle is filled in place and one fragment is chosen. With state NOT_STARTED and no
     * WriterFragment present, a WriterFragment is added and a STARTED event is logged. A repeat
     * call finds the WriterFragment and does nothing. Any other state with a last submission
     * replaces the container with a ConversationFragment, unless one is already shown. A null
     * status shows nothing.
     */
    public void showFragmentForActivity(Activity quizActivity, Bundle arguments) {
        ViewUtils2.hide(progressBar);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.container);
        Activity.ExtendedTextInteraction interaction = quizActivity.item.extendedTextInteraction;
        int minChars = interaction.minChars;
        Activity.Data[] data = interaction.prompt.content.data;
        if (data != null && data.length > 0) {
            arguments.putInt("MIN_CHARACTERS", minChars);
            arguments.putBoolean("SHOW_CHAR_COUNT", true);
            // The hint string is formatted with minChars, so a minimum of 50 puts 50 into the
            // hint.
            arguments.putString("EDITOR_HINT",
                    getString(R.string.shared_writing_editor_hint, minChars));
            arguments.putString("EXIT_CONFIRMATION_HEADER",
                    getString(R.string.leave_conversation_confirm_header));
            arguments.putParcelable("mcq_activity", quizActivity);
            arguments.putString("COURSE_ID", assignment.getCourseId());
            arguments.putString("ASSIGNMENT_ID", assignment.getAssessmentId());
            QuizStatus quizStatusModel = quizActivity.status;
            if (quizStatusModel != null &&
                    (QuizStatus.Type.NOT_STARTED == quizStatusModel.state)) {
                // The guard matters because add, unlike replace, would stack a second
                // WriterFragment on top of an existing one.
                if (!(fragment instanceof WriterFragment)) {
                    logScreenView(ScreenName.WriterFragment.getValue(), assignment);
                    fragment = WriterFragment.newInstance(false, arguments);
                    fragmentManager.beginTransaction()
                            .add(R.id.container, fragment)
                            .commit();
                    logAssessmentActivity(ScreenName.ConversationFragment.getValue(),
                            assignment, ActionType.STARTED, AssessmentType.SHARED_WRITTING);
                }
            } else if (!(fragment instanceof ConversationFragment) && quizStatusModel != null
                    && quizStatusModel.lastSubmission != null) {
                logScreenView(ScreenName.ConversationFragment.getValue(), assignment);
                // The topic id falls back to an empty string when the last submission's topicId is
                // null or empty.
                String topicId = (!TextUtils.isEmpty(quizActivity.status.lastSubmission.topicId))
                        ? quizActivity.status.lastSubmission.topicId : "";
                ViewUtils2.hide(progressBar);
                arguments.putString("topicId", topicId);
                arguments.putString("assessementTitle", (null != assignment)
                        ? assignment.getTitle() : "");
                // replace removes whatever the container held, such as a WriterFragment from an
                // earlier call.
                fragment = ConversationFragment.newInstance(arguments);
                fragmentManager.beginTransaction()
                        .replace(R.id.container, fragment)
                        .commit();
            }
        }
    }

    /**
     * Finishes without saveProgress or setResult, so the caller gets whatever result was set
     * before, or the default cancelled result if none was.
     */
    public void closeScreen() {
        finish();
    }



    @Override
    public void onFinishWithEntry(String userText) {
        saveProgress();
        setResultWithEntry(userText);
        finish();
    }

    /**
     * title and msg are string resource ids, resolved before being handed to DialogManager.
     */
    public void showDialog(int title, int msg) {
        ViewUtils2.hide(progressBar);
        DialogManager.getInstance().showDialog(ConversationActivity.this,
                getString(title), getString(msg), null, DialogManager.DialogType.OTHERS, true);
    }

    @Override
    protected void setupToolbar() {
        // Runs after onCreate has read the assignment, so the title is the assignment's title, or
        // empty when the intent had none.
        super.setupToolbar();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
            actionBar.setHomeActionContentDescription(R.string.a11y_close);
            setToolbarTitle((null != assignment) ? assignment.getTitle() : "");
        }
    }

    @Override
    public void onBackPressed() {
        // While the fragment is busy the press is swallowed: super is not called, so the default
        // finish never runs.
        if (!hasUnsavedFragmentChanges()) {
            saveProgress();
            setResultWithEntry("");
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView, so the layout inflates with the assessment
        // style.
        setTheme(QuestionContentHelper.getAssessmentsViewStyle(
                ThemeState.INSTANCE.getPrimaryTheme()));
        setContentView(R.layout.activity_conversation);
        commentsView = findViewById(R.id.comments);
        progressBar = findViewById(R.id.progressBar);

        Intent intent = getIntent();
        if (intent != null) {
            assignment = intent.getParcelableExtra("ASSIGNMENT");
            bookStatus = intent.getStringExtra("BOOK_STATUS");
        }
        if (null != assignment) {
            setCourseId(assignment.getCourseId());
        }
        setupToolbar();

        FragmentManager fragmentManager = getSupportFragmentManager();
        // On a fresh start the holder is created and added under "WRITER_DATA_HOLDER". After
        // recreation the retained instance is looked up by that same tag, so both strings must
        // match.
        if (savedInstanceState == null) {
            // Retained fragment without UI that keeps the writing data across configuration changes
            writerDataHolder = new WritingFetchFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("ASSIGNMENT", assignment);
            bundle.putString("BOOK_STATUS", bookStatus);
            writerDataHolder.setArguments(bundle);
            writerDataHolder.setRetainInstance(true);
            fragmentManager.beginTransaction()
                    .add(writerDataHolder, "WRITER_DATA_HOLDER")
                    .commit();
        } else {
            writerDataHolder = (WritingFetchFragment) fragmentManager
                    .findFragmentByTag("WRITER_DATA_HOLDER");
        }

        WritingFetchFragment fetcher = writerDataHolder;
        // A fetch starts only when no activity is loaded yet and none is in flight, so recreation
        // during a fetch does not start a second one. The progress bar stays until
        // showFragmentForActivity or showDialog hides it.
        if (fetcher.quizActivity == null && !fetcher.fetchInProgress) {
            ViewUtils2.show(progressBar);
            writerDataHolder.fetchWritingDetails(assignment.getCourseId(),
                    assignment.getAssessmentId(), assignment.getActivityId(),
                    WritingMode.SHARED_WRITING, writerDataHolder.getArguments());
        }
        commentsView.setOnClickListener(v -> focusCommentsView(v));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Same exit as back, plus a slide-out animation. It returns true even while busy, so
            // the home press counts as handled.
            if (!hasUnsavedFragmentChanges()) {
                saveProgress();
                setResultWithEntry("");
                finish();
                overridePendingTransition(R.anim.stay, R.anim.slide_in_out);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onEntryChanged(CharSequence text, Bundle bundle) {
        // Empty or null text is ignored. Otherwise progress is shown and the fetch fragment
        // submits the text in SHARED_WRITING mode with the caller's bundle.
        if (!TextUtils.isEmpty(text)) {
            ViewUtils2.show(progressBar);
            writerDataHolder.submitAsset(assignment, text.toString(), WritingMode.SHARED_WRITING, bundle);
        }
    }

    @Override
    public void onSubmit(AssignmentAsset asset, CharSequence text, Bundle bundle) { }
}
